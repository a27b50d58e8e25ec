/*
 * Builds and shows a titled alert dialog whose RecyclerView lists the given attachments through
 * AttachmentListAdapter. Any exception during setup is printed and swallowed, in which case no
 * dialog appears.
 */
package com.zoho.inbox.insight.dialogs;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.adapters.AttachmentListAdapter;

import org.json.JSONArray;

/**
 * Dialog listing the attachments of a mail.
 */
public class AttachmentDialog {

    /**
     * Both fields are overwritten on every call, so they always refer to the most recent dialog.
     */
    AlertDialog.Builder mDialogBuilder;
    AlertDialog mDialog;

    /**
     * Show attachment dialog.
     *
     * @param context the activity hosting the dialog
     * @param required the attachments to list
     */
    public void showAttachmentDialog(Activity context, JSONArray required){
        try {
            mDialogBuilder = new AlertDialog.Builder(context);
            // Inflated without a parent because the dialog supplies the container once setView is
            // called.
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_attachment,null);
            RecyclerView attachRecycler = (RecyclerView)dialogView.findViewById(R.id.attach_recycler);
            // The adapter receives the activity and the JSONArray exactly as passed in.
            attachRecycler.setAdapter(new AttachmentListAdapter(context,required));
            mDialogBuilder.setView(dialogView);
            mDialogBuilder.setTitle(context.getString(R.string.attachment_title));
            mDialog = mDialogBuilder.create();
            // show() must run on the activity's UI thread.
            mDialog.show();

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }


}
