// Stands in for the analytics SDK (com.zoho.zanalytics): an image attached to feedback.
package com.zoho.zanalytics;

import android.graphics.Bitmap;

class Attachment {
    String title;
    String filePath;
    String url;
    long fileSize;
    Bitmap image;

    void setTitle(String title) {
        this.title = title;
    }

    void setImage(Bitmap image) {
        this.image = image;
    }

    void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
