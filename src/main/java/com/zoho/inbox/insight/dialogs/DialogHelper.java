/*
 * Shows four kinds of alert dialog on a given activity. These are a non-cancelable prompt whose OK
 * restarts the activity, a dismissible notice, an OK/CANCEL alert that can call back into the
 * activity, and a prompt that opens the app's system settings page. Each method rebuilds the
 * shared builder and dialog fields, so a button handler dismisses whichever dialog was created
 * last. Exceptions are printed and swallowed.
 */
package com.zoho.inbox.insight.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.constants.NavigationConstants;
import com.zoho.inbox.insight.utilities.CommonUtils;

public class DialogHelper {
    AlertDialog.Builder mDialogBuilder;
    AlertDialog mDialog;
    /**
     * Read when OK is tapped, not when the dialog is built. Setting it to true at any point before
     * the tap makes alertDialog call onDone.
     */
    public boolean isToSignal =false;

    public void InboxLoadingDialog(final Activity activity, String message) {
        try {
            mDialogBuilder = new AlertDialog.Builder(activity);
            mDialogBuilder.setMessage(message);
            // Not cancelable, so back or an outside touch cannot close it; OK is the only exit.
            mDialogBuilder.setCancelable(false);
            mDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mDialog.dismiss();
                    // finish followed by startActivity with the same intent relaunches the
                    // activity, and the cookies are cleared after that.
                    activity.finish();
                    activity.startActivity(activity.getIntent());
                    CommonUtils.removeAllCookies();
                }
            });
            mDialog = mDialogBuilder.create();
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void InternetDialog(final Activity activity, String message) {
        try {
            mDialogBuilder = new AlertDialog.Builder(activity);
            mDialogBuilder.setMessage(message);
            mDialogBuilder.setPositiveButton("DISMISS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mDialog.dismiss();
                }
            });
            mDialog = mDialogBuilder.create();
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void alertDialog(final Activity activity, String message, String title) {
        try {
            mDialogBuilder = new AlertDialog.Builder(activity);
            // A null title leaves the dialog without a title.
            if (title != null) mDialogBuilder.setTitle(title);
            mDialogBuilder.setMessage(message);
            mDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mDialog.dismiss();
                    // The fully qualified name selects this package's DialogInterface, not
                    // android.content.DialogInterface imported above. onDone runs only if the
                    // activity implements it and isToSignal is true.
                    if(activity instanceof com.zoho.inbox.insight.dialogs.DialogInterface) {
                        if(isToSignal) ((com.zoho.inbox.insight.dialogs.DialogInterface)activity).onDone();
                    }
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
            e.printStackTrace();
        }

    }

    public void permissionDialog(final Activity activity) {
        try {
            mDialogBuilder = new AlertDialog.Builder(activity);
            mDialogBuilder.setMessage(activity.getString(R.string.explicit_permission));
            mDialogBuilder.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package" URI carrying this app's package name points the settings action
                    // at this app's own details page.
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    // Started for a result with SETTINGS_REDIRECT so the activity can recognise
                    // the return in onActivityResult.
                    activity.startActivityForResult(intent, NavigationConstants.SETTINGS_REDIRECT);
                }
            });
            mDialog = mDialogBuilder.create();
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
