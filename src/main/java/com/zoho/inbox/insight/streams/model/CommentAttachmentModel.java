/*
 * Holds one comment attachment as nine string fields and lets Android pass it between components,
 * either by Java serialization or as a Parcel. Most getters turn a null field into an empty string
 * so callers can use the value directly. getAttachThumb returns the stored value as is, so it may
 * be null. The Parcel constructor and writeToParcel must handle the fields in the same order,
 * because a Parcel holds no field names.
 */
package com.zoho.inbox.insight.streams.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CommentAttachmentModel implements Serializable, Parcelable {
    String attachThumb;
    String attachThn;
    String attachId;
    String attachU;
    String attachInline;
    String attachName;
    String attachFt;
    String attachPart;
    String attachSize;

    /**
     * No-argument constructor for building an instance through the setters; every field starts as
     * null.
     */
    public CommentAttachmentModel(){}
    public String getAttachThn() {
        // An unset field reads as "", so callers cannot tell an unset value from an empty one.
        return attachThn==null?"":attachThn;
    }

    public void setAttachThn(String attachThn) {
        this.attachThn = attachThn;
    }

    public String getAttachId() {
        return attachId==null?"":attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getAttachU() {
        return attachU==null?"":attachU;
    }

    public void setAttachU(String attachU) {
        this.attachU = attachU;
    }

    public String getAttachInline() {
        return attachInline==null?"":attachInline;
    }

    public void setAttachInline(String attachInline) {
        this.attachInline = attachInline;
    }

    public String getAttachName() {
        return attachName==null?"":attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getAttachFt() {
        return attachFt==null?"":attachFt;
    }

    public void setAttachFt(String attachFt) {
        this.attachFt = attachFt;
    }

    public String getAttachPart() {
        return attachPart==null?"":attachPart;
    }

    public void setAttachPart(String attachPart) {
        this.attachPart = attachPart;
    }

    public String getAttachSize() {
        return attachSize==null?"":attachSize;
    }

    public void setAttachSize(String attachSize) {
        this.attachSize = attachSize;
    }

    /**
     * Rebuilds an instance by reading nine strings in exactly the order writeToParcel writes them.
     * Adding or reordering a field in one method but not the other shifts every later value into
     * the wrong field.
     */
    protected CommentAttachmentModel(Parcel in) {
        attachThumb=in.readString();
        attachThn=in.readString();
        attachId=in.readString();
        attachU=in.readString();
        attachInline=in.readString();
        attachName=in.readString();
        attachFt=in.readString();
        attachPart=in.readString();
        attachSize=in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString carry null values, so unset fields come back as null after a
        // round trip.
        dest.writeString(attachThumb);
        dest.writeString(attachThn);
        dest.writeString(attachId);
        dest.writeString(attachU);
        dest.writeString(attachInline);
        dest.writeString(attachName);
        dest.writeString(attachFt);
        dest.writeString(attachPart);
        dest.writeString(attachSize);
    }

    @Override
    public int describeContents() {
        // Zero flags: the object carries no file descriptors.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild single objects and arrays of them when
     * unparcelling.
     */
    public static final Creator<CommentAttachmentModel> CREATOR = new Creator<CommentAttachmentModel>() {
        @Override
        public CommentAttachmentModel createFromParcel(Parcel in) {
            return new CommentAttachmentModel(in);
        }

        @Override
        public CommentAttachmentModel[] newArray(int size) {
            return new CommentAttachmentModel[size];
        }
    };

    public String getAttachThumb() {
        return attachThumb;
    }

    public void setAttachThumb(String attachThumb) {
        this.attachThumb = attachThumb;
    }
}
