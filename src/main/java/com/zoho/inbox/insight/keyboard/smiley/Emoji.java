/*
 * Holds one picker entry, a text key and a drawable resource id, so it can pass through an Android
 * Parcel and serve as a value in hashed collections. The Parcel constructor, reached through
 * CREATOR, reads the fields back in the order writeToParcel writes them. Both equals and hashCode
 * use exactly these two fields.
 */
package com.zoho.inbox.insight.keyboard.smiley;

import android.os.Parcel;
import android.os.Parcelable;

public class Emoji implements Parcelable{
    public int iconDrawable;
    public String key;

    public Emoji(String key, int iconDrawable) {
        this.key = key;
        this.iconDrawable = iconDrawable;
    }

    /**
     * Reads key before iconDrawable to mirror writeToParcel; changing the order on one side only
     * misreads the data.
     */
    public Emoji(Parcel in) {
        key = in.readString();
        iconDrawable = in.readInt();
    }
    /**
     * Android looks up this field by its name when unparceling; newArray returns an array whose
     * slots are null.
     */
    public static final Creator<Emoji> CREATOR = new Creator<Emoji>() {
        @Override
        public Emoji createFromParcel(Parcel in) {
            return new Emoji(in);
        }

        @Override
        public Emoji[] newArray(int size) {
            return new Emoji[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(iconDrawable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Emoji other = (Emoji) obj;
        if ((this.key == null) ? (other.key != null) : !this.key.equals(other.key)) {
            return false;
        }
        if (this.iconDrawable != other.iconDrawable) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With key null and iconDrawable 5 this gives 19*(19*3+0)+5 = 1088; equal objects hash
        // alike because both methods compare the same fields.
        int hash = 3;
        hash = 19 * hash + (this.key != null ? this.key.hashCode() : 0);
        hash = 19 * hash + this.iconDrawable;
        return hash;
    }

}
