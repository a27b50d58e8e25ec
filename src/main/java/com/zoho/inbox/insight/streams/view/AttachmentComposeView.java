/*
 * Pairs a RelativeLayout with one CommentAttachmentModel so code holding the view can read back
 * the attachment it shows; the constructors only pass through to RelativeLayout.
 */
package com.zoho.inbox.insight.streams.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zoho.inbox.insight.streams.model.CommentAttachmentModel;

public class AttachmentComposeView extends RelativeLayout {

    /**
     * Null until setAttachmentDetails runs; AttachmentLinearLayout.removeView reads it to drop the
     * matching entry from its shared list.
     */
    CommentAttachmentModel attachmentDetails;

    public AttachmentComposeView(Context context) {
        super(context);
    }

    public AttachmentComposeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentComposeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommentAttachmentModel getAttachmentDetails() {
        return attachmentDetails;
    }

    public void setAttachmentDetails(CommentAttachmentModel attachmentDetails) {
        this.attachmentDetails = attachmentDetails;
    }
}
