/*
 * Binds one attachment row on a mail detail screen, showing a file-type icon tinted with the app
 * font color next to the file name. A tap starts the download through the host activity's detail
 * fragment when storage permission is held. Without permission, the tapped view is kept on the
 * host activity's attachViewToBeDownloaded field. Then either write-storage permission is
 * requested or an explanatory dialog is shown, depending on the system rationale flag and a stored
 * "already asked" preference.
 */
package com.zoho.inbox.insight.viewholders;

import android.Manifest;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.BaseMailDetailActivity;
import com.zoho.inbox.insight.activities.MailDetailsActivity;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.constants.NavigationConstants;
import com.zoho.inbox.insight.dialogs.DialogHelper;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.FileUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

public class AttachmentListViewHolder extends RecyclerView.ViewHolder {

    /**
     * Kept so the click listener can be set on the whole row, not only the icon or the name.
     */
    View itemView;

    ImageView attachImage;
    TextView attachName;


    public AttachmentListViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        attachImage = (ImageView) itemView.findViewById(R.id.imgQueue);
        attachName = (TextView) itemView.findViewById(R.id.fileName);

    }

    public void setupView(final Activity context, String fileName) {

        String type = FileUtils.getFileExtension(fileName);

        int fileIcon = CommonUtils.getFileTypeIcon(type);

        // The icon resource is picked from the lowercase-insensitive extension lookup in
        // CommonUtils, so unknown extensions get whatever default that helper returns.
        Drawable ic_launcher = context.getResources().getDrawable(fileIcon);
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;

        // SRC_ATOP paints the color only over the icon's opaque pixels. Because the filter is set
        // on the ImageView, it also applies to the drawable set on the next line.
        attachImage.setColorFilter(context.getResources().getColor(R.color.app_font_color), mode);

        attachImage.setImageDrawable(ic_launcher);
        attachName.setText(fileName);
        // The clicked view passed to startDownloading is this itemView, so the file name travels
        // with it under this tag key.
        itemView.setTag(R.id.TAG_FILE_NAME, fileName);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View attachViewToBeDownloaded) {
                if (CommonUtils.checkStoragePermission(context)) {
                    // With permission granted but a host that is not a BaseMailDetailActivity, the
                    // tap has no effect.
                    if (context instanceof BaseMailDetailActivity) {
                        ((BaseMailDetailActivity) context).getDetailViewFragment().startDownloading(attachViewToBeDownloaded);
                    }
                } else {
                    // Only these two activity types keep the pending view; for any other host the
                    // tapped view is not stored.
                    if (context instanceof ZMailListAndDetailsActivity)
                        ((ZMailListAndDetailsActivity) context).attachViewToBeDownloaded = attachViewToBeDownloaded;
                    else if (context instanceof MailDetailsActivity)
                        ((MailDetailsActivity) context).attachViewToBeDownloaded = attachViewToBeDownloaded;

                    // A true rationale means the user denied the permission earlier without
                    // blocking further prompts, so asking again is allowed.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // User has already denied the permissions
                        ActivityCompat.requestPermissions(context,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                NavigationConstants.DOWNLOAD_ATTACH);
                        PreferenceUtils.setPermissionAsked(context, true);
                    } else {
                        // No rationale after an earlier request is treated as a permanent denial,
                        // so a dialog replaces the system prompt. No rationale before any request
                        // means this is the first ask.
                        if (PreferenceUtils.isPermissionAsked(context)) {
                            // Show an informative dialog if needed
                            new DialogHelper().permissionDialog(context);
                        } else {
                            // Directly ask for permission
                            ActivityCompat.requestPermissions(context,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    500);
                            // Setting the flag makes a later denied tap fall into the dialog
                            // branch instead of re-prompting.
                            PreferenceUtils.setPermissionAsked(context, true);
                        }
                    }
                }

            }
        });

    }
}
