/*
 * Describes an attachment by its path, an upload Progress state and optional UploadAttachment
 * details, and can be written to a Parcel. Equality and hashing use only the path, so a set or
 * list lookup treats two entries with the same path as the same attachment whatever their status.
 */
package com.zoho.inbox.insight.streams.compose;

import android.os.Parcel;
import android.os.Parcelable;

public class ZAttachment implements Parcelable {

    public enum Progress {
        INIT, PROGRESS, COMPLETE, ERROR, REMOVE
    }

    public Progress status;
    public String path;
    public UploadAttachment uploadAttachment;

    public ZAttachment() {
    }

    @Override
    public String toString() {
        // Joins path and status with no separator, for example "/a.png" and COMPLETE give
        // "/a.pngCOMPLETE"; a null part is shown as "null".
        return path + status;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof ZAttachment)
        {
            // Only path decides equality; status and uploadAttachment are ignored. Two null paths
            // are equal.
            return path != null ? path.equals(((ZAttachment) o).path) : ((ZAttachment) o).path == null;
        }
        return false;
    }

    // Consistent with equals, which compares by path
    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // writeValue accepts both the enum and the Parcelable details, including null values.
        dest.writeValue(status);
        dest.writeString(path);
        dest.writeValue(uploadAttachment);
    }

    /**
     * Reads status, path and uploadAttachment in the order writeToParcel wrote them; the class
     * loaders let readValue resolve the enum and the UploadAttachment types.
     */
    public ZAttachment(Parcel in) {
        status = (Progress) in.readValue(Progress.class.getClassLoader());
        path = in.readString();
        uploadAttachment = (UploadAttachment) in.readValue(UploadAttachment.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ZAttachment> CREATOR = new Parcelable.Creator<ZAttachment>() {
        @Override
        public ZAttachment createFromParcel(Parcel in) {
            return new ZAttachment(in);
        }

        @Override
        public ZAttachment[] newArray(int size) {
            return new ZAttachment[size];
        }
    };
}
