/*
 * Holds one attachment's size, local file name and path, and three server-side names, all as
 * strings, and carries them through Android Parcels and Java serialization. The Parcel constructor
 * reads the six fields in exactly the order writeToParcel writes them, so the two methods must
 * change together. Equality is decided by this object's file path when it has one, and otherwise
 * by its file name ignoring case; hashCode is a constant so that it stays consistent with both
 * rules.
 */
package com.zoho.inbox.insight.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * <h1>Attachment Pojo</h1>
 *
 */

public class AttachmentPojo implements Serializable, Parcelable {

    /**
     * A fixed serialVersionUID keeps Java deserialization from rejecting bytes written before a
     * compatible change to the class, because the id is not recomputed from the class shape.
     */
    private static final long serialVersionUID = 1l;
    public static final Parcelable.Creator<AttachmentPojo> CREATOR = new Parcelable.Creator<AttachmentPojo>() {
        public AttachmentPojo createFromParcel(Parcel in) {
            return new AttachmentPojo(in);
        }
        public AttachmentPojo[] newArray(int size) {
            return new AttachmentPojo[size];
        }
    };


    /**
     * Reads size, fileName, filePath and then the three server fields, matching writeToParcel one
     * for one. If the order differs on either side, every later value lands in the wrong field
     * without any error.
     */
    public AttachmentPojo(Parcel in) {
        size = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        serverStoreName = in.readString();
        serverFilePath = in.readString();
        serverAttachName = in.readString();
    }

    public AttachmentPojo(){

    }

    public String getServerStoreName() {
        return serverStoreName;
    }

    public void setServerStoreName(String serverStoreName) {
        this.serverStoreName = serverStoreName;
    }

    public String getServerFilePath() {
        return serverFilePath;
    }

    public void setServerFilePath(String serverFilePath) {
        this.serverFilePath = serverFilePath;
    }

    public String getServerAttachName() {
        return serverAttachName;
    }

    public void setServerAttachName(String serverAttachName) {
        this.serverAttachName = serverAttachName;
    }

    public String size;
    public String fileName;
    public String filePath;
    public String serverStoreName;
    public String serverFilePath;
    public String serverAttachName;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Only this object's path chooses the rule. When the path is non-null, the other path must be
     * equal, and a null path on the other side gives false. When the path is null, the names are
     * compared ignoring case, and a null name here never matches. Example: this with path null and
     * name "a.pdf" matches another named "A.PDF" whatever that one's path is.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof  AttachmentPojo){
            if(getFilePath() != null){
                if(getFilePath().equals(((AttachmentPojo) obj).getFilePath())){
                    return true;
                }
            }else{
                if(getFileName() != null && getFileName().equalsIgnoreCase(((AttachmentPojo) obj).getFileName())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A constant value puts every instance in one hash bucket, so HashSet and HashMap still work
     * but fall back to equals on every lookup.
     */
    @Override
    public int hashCode() {
        // equals can match by path or by name, so no field-based hash stays consistent with it.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(size);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(serverStoreName);
        dest.writeString(serverFilePath);
        dest.writeString(serverAttachName);
    }

    /**
     * Returns 0 because only strings are flattened and no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
