/*
 * Shows a yes/cancel alert whose text always comes from the outbox message resource; each button
 * only dismisses the dialog, so the choice has no other effect here.
 */
package com.zoho.inbox.insight.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.zoho.inbox.insight.R;

public class OutboxConfigDialog {

    private AlertDialog mDialog;
    private AlertDialog.Builder mDialogBuilder;

    /**
     * Each call creates a fresh builder and dialog, replacing the ones held from any earlier call.
     */
    public void showOutboxConig(final Activity activity, String message, boolean showEmailId) {
        try {
            mDialogBuilder = new AlertDialog.Builder(activity);
            mDialogBuilder.setMessage(activity.getString(R.string.outbox_msg));
            mDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mDialog.dismiss();

                }
            });
            mDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mDialog.dismiss();
                }
            });
            mDialog = mDialogBuilder.create();
            mDialog.show();
        } catch (Exception e) {
        }
    }

}
