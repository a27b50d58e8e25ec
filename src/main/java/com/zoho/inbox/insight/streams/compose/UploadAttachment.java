/*
 * Holds four strings describing an attachment upload, with plain getters and setters. It
 * implements Parcelable so Android can pass it between components.
 */
package com.zoho.inbox.insight.streams.compose;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadAttachment implements Parcelable {
    String sN,fP,size,uploadedPath;

    /**
     * Fields are read in the same order writeToParcel writes them: sN, fP, size, uploadedPath.
     * Changing either order alone would put values into the wrong fields.
     */
    protected UploadAttachment(Parcel in) {
        sN = in.readString();
        fP = in.readString();
        size = in.readString();
        uploadedPath = in.readString();
    }

    public UploadAttachment() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sN);
        dest.writeString(fP);
        dest.writeString(size);
        dest.writeString(uploadedPath);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Parcel uses this factory to rebuild instances and to create typed arrays of them.
     */
    public static final Creator<UploadAttachment> CREATOR = new Creator<UploadAttachment>() {
        @Override
        public UploadAttachment createFromParcel(Parcel in) {
            return new UploadAttachment(in);
        }

        @Override
        public UploadAttachment[] newArray(int size) {
            return new UploadAttachment[size];
        }
    };

    public String getsN() {
        return sN;
    }

    public void setsN(String sN) {
        this.sN = sN;
    }

    public String getfP() {
        return fP;
    }

    public void setfP(String fP) {
        this.fP = fP;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUploadedPath() {
        return uploadedPath;
    }

    public void setUploadedPath(String uploadedPath) {
        this.uploadedPath = uploadedPath;
    }
}
