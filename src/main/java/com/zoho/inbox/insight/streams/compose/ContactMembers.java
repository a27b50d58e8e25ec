/*
 * An organisation member that can be parcelled, compared for equality and sorted. Parcel reading
 * and writing use the fixed order user id, display name, full name, gender, email. equals and
 * hashCode both cover all five fields with null-aware, case-sensitive checks, so equal objects
 * hash alike. The class is also its own Comparator, ordering by user id while ignoring case, with
 * nulls first. So two members whose ids differ only in case compare as 0 yet are not equal.
 */
package com.zoho.inbox.insight.streams.compose;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class ContactMembers implements Parcelable , Comparator<ContactMembers> {
    String fullName;
    String displayName;
    String emailId;
    String userId;
    int gender;

    public ContactMembers() {

    }

    /**
     * Must read in the same order writeToParcel writes. Gender is the only int and sits between
     * full name and email.
     */
    protected ContactMembers(Parcel in) {
        userId = in.readString();
        displayName = in.readString();
        fullName = in.readString();
        gender=in.readInt();
        emailId = in.readString();

    }

    public static final Creator<ContactMembers> CREATOR = new Creator<ContactMembers>() {
        @Override
        public ContactMembers createFromParcel(Parcel in) {
            return new ContactMembers(in);
        }

        @Override
        public ContactMembers[] newArray(int size) {
            return new ContactMembers[size];
        }
    };

    /**
     * Leaves userId null and gender 0, so under compare such a member sorts before any member that
     * has an id.
     */
    public ContactMembers(String dName, String fName, String eMailId, String oMailId) {
        this.displayName = dName;
        this.fullName = fName;
        this.emailId = oMailId;
        this.emailId = eMailId;
    }
    /**
     * Same as the four-argument form but also sets userId, which lets the member take part in
     * id-based ordering.
     */
    public ContactMembers(String dName, String fName, String eMailId, String oMailId, String uId) {
        this.displayName = dName;
        this.fullName = fName;
        this.emailId = oMailId;
        this.emailId = eMailId;
        this.userId=uId;
    }
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(userId);
        dest.writeString(displayName);
        dest.writeString(fullName);
        dest.writeInt(gender);
        dest.writeString(emailId);
    }
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ContactMembers member= (ContactMembers) obj;

        // Each check treats two nulls as a match and a null against a non-null as a mismatch, so
        // neither side throws NullPointerException.
        if (getUserId() == null ? member.getUserId() != null : !getUserId().equals(member.getUserId()))
            return false;
        if (getDisplayName() == null ? member.getDisplayName() != null : !getDisplayName().equals(member.getDisplayName()) ){
            return false;
        }
        if((getFullName() == null ? member.getFullName()!= null : !getFullName().equals(member.getFullName()))){
            return false;
        }
        if(getEmailId() == null ? member.getEmailId() != null : !getEmailId().equals(member.getEmailId())){
            return false;
        }
        if(getGender() != member.getGender()){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same five fields as equals with multiplier 47, counting null as 0. Example:
        // all strings null and gender 0 step through 5, 235, 11045, 519115 and 24398405, ending at
        // 1146725035.
        int hash = 5;
        hash = 47 * hash + (this.userId != null ? this.userId.hashCode() : 0);
        hash = 47 * hash + (this.displayName != null ? this.displayName.hashCode() : 0);
        hash = 47 * hash + (this.fullName != null ? this.fullName.hashCode() : 0);
        hash = 47 * hash + (this.emailId != null ? this.emailId.hashCode() : 0);
        hash = 47 * hash + this.gender;
        return hash;
    }
    /**
     * Alternative ordering by full name, case-sensitive. It calls getFullName on both sides
     * directly, so both members need a non-null full name.
     */
    Comparator<ContactMembers> nameCompartor = new Comparator<ContactMembers>() {
        @Override
        public int compare(ContactMembers lhs, ContactMembers rhs) {
            return lhs.getFullName().compareTo(rhs.getFullName());
        }
    };

    /**
     * A null member sorts first, then a member with a null id. Otherwise ids compare ignoring
     * case. Example: "abc" against "ABD" compares c with d and gives a negative result.
     */
    @Override
    public int compare(ContactMembers lhs, ContactMembers rhs) {
        if (lhs == null) {
            return rhs == null ? 0 : -1;
        }
        if (rhs == null) {
            return 1;
        }
        if (lhs.getUserId() == null) {
            return rhs.getUserId() == null ? 0 : -1;
        }
        if (rhs.getUserId() == null) {
            return 1;
        }
        if(lhs.getUserId().equalsIgnoreCase(rhs.getUserId())) return 0;
        return lhs.getUserId().compareToIgnoreCase(rhs.getUserId());
    }
}
