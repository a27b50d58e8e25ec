/*
 * Carries one attachment's eight string fields between Android components by implementing
 * Parcelable. CREATOR uses the Parcel constructor, which reads the fields in exactly the order
 * writeToParcel writes them, so adding or moving a field means changing both places together.
 * Setters store values as given, including null. Every getter turns null into an empty string, so
 * reading code never has to null-check.
 */
package com.zoho.inbox.insight.streams.compose;

import android.os.Parcel;
import android.os.Parcelable;

public class Attachment implements Parcelable {

    String attachThn;
    String attachId;
    String attachU;
    String attachInline;
    String attachName;
    String attachFt;
    String attachPart;
    String attachSize;

    public Attachment() {

    }

    /**
     * Reads fields by position, because a Parcel carries no names. This sequence has to mirror
     * writeToParcel field for field, or values land in the wrong fields.
     */
    protected Attachment(Parcel in) {
        attachThn = in.readString();
        attachId = in.readString();
        attachU = in.readString();
        attachInline = in.readString();
        attachName = in.readString();
        attachFt = in.readString();
        attachPart = in.readString();
        attachSize = in.readString();
    }

    /**
     * Lets a Parcel rebuild single Attachment objects and arrays of them. Parcelable requires the
     * static field to be named CREATOR.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    /**
     * Like every getter here, returns an empty string when the field was never set or was set to
     * null.
     */
    public String getAttachThn() {
        return attachThn == null ? "" : attachThn;
    }

    public void setAttachThn(String attachThn) {
        this.attachThn = attachThn;
    }

    public String getAttachId() {
        return attachId == null ? "" : attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getAttachU() {
        return attachU == null ? "" : attachU;
    }

    public void setAttachU(String attachU) {
        this.attachU = attachU;
    }

    public String getAttachInline() {
        return attachInline == null ? "" : attachInline;
    }

    public void setAttachInline(String attachInline) {
        this.attachInline = attachInline;
    }

    public String getAttachName() {
        return attachName == null ? "" : attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getAttachFt() {
        return attachFt == null ? "" : attachFt;
    }

    public void setAttachFt(String attachFt) {
        this.attachFt = attachFt;
    }

    public String getAttachPart() {
        return attachPart == null ? "" : attachPart;
    }

    public void setAttachPart(String attachPart) {
        this.attachPart = attachPart;
    }

    public String getAttachSize() {
        return attachSize == null ? "" : attachSize;
    }

    public void setAttachSize(String attachSize) {
        this.attachSize = attachSize;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are inside, which holds because only strings are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attachThn);
        dest.writeString(attachId);
        dest.writeString(attachU);
        dest.writeString(attachInline);
        dest.writeString(attachName);
        dest.writeString(attachFt);
        dest.writeString(attachPart);
        dest.writeString(attachSize);
    }
}
