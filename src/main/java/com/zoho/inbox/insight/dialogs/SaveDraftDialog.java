/*
 * Asks whether to keep a mail being composed. Discard logs an analytics event and finishes the
 * activity. Save logs an event, closes the dialog and hands the content to the compose activity's
 * send-or-draft method.
 */
package com.zoho.inbox.insight.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.utilities.AnalyticUtils;

public class SaveDraftDialog {

    AlertDialog mDialog;
    AlertDialog.Builder mDialogBuilder;

    /**
     * The activity must be an InboxInsightCompose for the save branch; otherwise the cast fails
     * and the exception is only printed.
     */
    public void showSaveDraftDialog(final Activity activity, final String mailContent) {
        try {

            mDialogBuilder = new AlertDialog.Builder(activity);
            mDialogBuilder.setTitle("Save draft?");

            mDialogBuilder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The event is sent before the activity finishes, so it is recorded even
                    // though the screen closes right after.
                    AnalyticUtils.sendEvent("Compose Mail", "Compose Discard");
                    activity.finish();
                    mDialog.dismiss();
                }
            });

            mDialogBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    AnalyticUtils.sendEvent("Compose Mail", "Save As Draft");
                    mDialog.dismiss();
                    try {
                        ((InboxInsightCompose) activity).sendOrDraftMail(mailContent, true, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mDialog = mDialogBuilder.create();
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
