package com.zoho.inbox.insight.glide;

import com.zoho.inbox.insight.streams.model.CommentAttachmentModel;

/**
 * Glide model for a streams attachment: the download url of the attachment, fetched with the
 * user's token by AttachmentURLLoader. Two models with the same url are the same image, so Glide's
 * caches match them.
 */
public class AttachmentURL {
    private CommentAttachmentModel attachment;
    private String url;

    public void setAttachment(CommentAttachmentModel attachment) {
        this.attachment = attachment;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttachmentURL && url != null && url.equals(((AttachmentURL) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
