/*
 * Holds one invitee record with ids, names, an email address and a group flag. It travels between
 * Android components as a Parcelable and serves as its own Comparator for sorting. Identity rests
 * on the invitee field alone: equals, hashCode, compare and toString read only that value. So two
 * records with different names but the same invitee count as one entry in sets and maps.
 */
package com.zoho.inbox.insight.streams.invitee;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class Invitee implements Parcelable, Comparator<Invitee> {
    /**
     * Every string field may be null; neither the constructors nor the setters check or default
     * them.
     */
    String entityId,invitee,inviteeName,inviteeBy,inviteeByName,displayName,fullName,emailId;
    boolean isGroup;
    public Invitee(){

    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding or moving a field on
     * one side only would shift every later value into the wrong field.
     */
    protected Invitee(Parcel in){
        entityId = in.readString();
        invitee = in.readString();
        inviteeName = in.readString();
        inviteeBy = in.readString();
        inviteeByName = in.readString();
        displayName = in.readString();
        fullName = in.readString();
        emailId = in.readString();
        // The flag travels as one byte, and any non-zero byte reads back as true.
        isGroup = in.readByte() != 0;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getInvitee() {
        return invitee;
    }

    public void setInvitee(String invitee) {
        this.invitee = invitee;
    }

    public String getInviteeName() {
        return inviteeName;
    }

    public void setInviteeName(String inviteeName) {
        this.inviteeName = inviteeName;
    }

    public String getInviteeBy() {
        return inviteeBy;
    }

    public void setInviteeBy(String inviteeBy) {
        this.inviteeBy = inviteeBy;
    }

    public String getInviteeByName() {
        return inviteeByName;
    }

    public void setInviteeByName(String inviteeByName) {
        this.inviteeByName = inviteeByName;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only invitee is hashed, in step with equals; a null invitee gives 31 (31 * 1 + 0).
        result = prime * result + ((invitee == null) ? 0 : invitee.hashCode());
        return result;
    }

    /**
     * Orders by invitee ignoring case, with nulls first. A null Invitee comes before any other,
     * then a null invitee value before any non-null one. For example "alice" and "ALICE" give 0,
     * and "alice" against "Bob" gives a negative number, so alice sorts first.
     */
    @Override
    public int compare(Invitee o1, Invitee o2) {
        if (o1 == o2)
            return 0;
        if (o1 == null)
            return -1;
        if (o2 == null)
            return 1;
        if (o1.getInvitee() == null)
            return o2.getInvitee() == null ? 0 : -1;
        if (o2.getInvitee() == null)
            return 1;
        if(o1.getInvitee().equalsIgnoreCase(o2.getInvitee()))
            return 0;

        return o1.getInvitee().compareToIgnoreCase(o2.getInvitee());
    }

    public static final Creator<Invitee> CREATOR = new Creator<Invitee>() {
        @Override
        public Invitee createFromParcel(Parcel in) {
            return new Invitee(in);
        }

        @Override
        public Invitee[] newArray(int size) {
            return new Invitee[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entityId);
        dest.writeString(invitee);
        dest.writeString(inviteeName);
        dest.writeString(inviteeBy);
        dest.writeString(inviteeByName);
        dest.writeString(displayName);
        dest.writeString(fullName);
        dest.writeString(emailId);
        dest.writeByte((byte) (isGroup ? 1 : 0));
    }

    /**
     * Matches only another Invitee whose invitee string is equal with case included; two null
     * invitees count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Invitee){
            String other = ((Invitee)obj).getInvitee();
            return getInvitee() == null ? other == null : getInvitee().equals(other);
        }else
            return false;
    }

    @Override
    public String toString() {
        return getInvitee();
    }
}
