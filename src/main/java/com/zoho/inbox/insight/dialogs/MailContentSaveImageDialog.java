/*
 * Offers to save an image from a mail body. saveImageDialog builds a two-button alert and shows
 * it. The save button either downloads the image at the given URL or, without storage permission,
 * steers the user toward granting it. The dialog is held in a field so both button listeners can
 * dismiss it; it is assigned before show, so it is set by the time any button can be clicked.
 */
package com.zoho.inbox.insight.dialogs;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.constants.NavigationConstants;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.NetworkHelperUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

public class MailContentSaveImageDialog {

    private AlertDialog mDialog;
    private AlertDialog.Builder mDialogBuilder;

    public void saveImageDialog(final Activity context, final String url) {

        try {
            mDialogBuilder = new AlertDialog.Builder(context);
            mDialogBuilder.setMessage(context.getResources().getString(R.string.save_image_dialog_title));
            mDialogBuilder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (CommonUtils.checkStoragePermission(context)) {
                        NetworkHelperUtils.saveURLImage(context, url);
                        mDialog.dismiss();
                    } else {
                        // Once the system prompt has been shown, the in-app permission dialog is
                        // used instead of asking the system again.
                        if(PreferenceUtils.isPermissionAsked(context)) {
                            new DialogHelper().permissionDialog(context);
                        } else {
                            // The grant or denial is delivered to the activity under this request
                            // code; the image is not saved on this path.
                            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    NavigationConstants.SAVE_ATTACH_PERMISSION);
                            // Recorded right after the request so that a later tap without
                            // permission falls through to the in-app dialog.
                            PreferenceUtils.setPermissionAsked(context, true);
                        }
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
        }
    }
}
