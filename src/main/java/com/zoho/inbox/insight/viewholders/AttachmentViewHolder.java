/*
 * Binds one entry of a list backed by AttachmentAdapter, showing its name and readable size. Image
 * files get a sampled preview, and other files a green file-type icon. The close control asks the
 * adapter to remove the entry at the position this holder was bound with.
 */
package com.zoho.inbox.insight.viewholders;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.adapters.AttachmentAdapter;
import com.zoho.inbox.insight.imagecache.ImageSampling;
import com.zoho.inbox.insight.pojos.AttachmentPojo;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.FileUtils;

import java.text.DecimalFormat;

public class AttachmentViewHolder extends RecyclerView.ViewHolder {

    TextView fileName;
    TextView fileSize;
    ImageView filePrev;
    AttachmentAdapter adapter;
    TextView fileClose;

    public AttachmentViewHolder(AttachmentAdapter adapter,View itemView) {
        super(itemView);
        this.adapter = adapter;
        fileName = (TextView) itemView.findViewById(R.id.fileName);
        fileSize = (TextView) itemView.findViewById(R.id.fileSize);
        filePrev = (ImageView) itemView.findViewById(R.id.imgQueue);
        fileClose = (TextView) itemView.findViewById(R.id.list_item_delete_text);
    }

    /**
     * The size is scaled by powers of 1024, with the unit index being floor(log base 1024 of
     * size). For example, 1536 gives log10(1536)/log10(1024) ≈ 1.06, so index 1, and 1536/1024 =
     * 1.5, which formats as "1.5 KB". A size of 500 gives index 0 and "500 BYTES". Zero or
     * negative sizes return a bare "0" before the logarithm is taken.
     */
    private static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[] {"BYTES", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " "
                + units[digitGroups];
    }


    public void setupView(AttachmentPojo attachmentPojo,final int position) {

        fileName.setText(attachmentPojo.getFileName());
        // The stored size is a string, and a non-numeric value makes parseLong throw here.
        long len = Long.parseLong(attachmentPojo.getSize());
        fileSize.setText(getFileSize(len));

        String type = FileUtils.getFileExtension(attachmentPojo.getFileName());

        // Only png, jpg and jpeg files get a 250x250 sampled preview. A null bitmap falls back
        // to the file type icon.
        if (type.equalsIgnoreCase("png") || type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("jpeg")) {
            Bitmap bitmap = ImageSampling.decodeSampledBitmap(attachmentPojo.getFilePath(),250,250);
            if (bitmap != null){
                filePrev.setImageBitmap(bitmap);
            } else {
                filePrev.setImageResource(CommonUtils.getFileTypeIconGreen(type));
            }
        }
        else{
            int fileIcon = CommonUtils.getFileTypeIconGreen(type);
            filePrev.setImageResource(fileIcon);
        }

        // The position is the one captured when this view was bound, not looked up at click time.
        // Any exception from removeItem is caught and only printed.
        fileClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null){
                    try {
                        adapter.removeItem(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

}
