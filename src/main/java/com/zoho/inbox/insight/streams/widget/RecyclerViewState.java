/*
 * Parcelable holder for a single int state, so it can be stored in a Parcel or Bundle. The default
 * constructor leaves the state at 0. The Parcel constructor and writeToParcel each handle that one
 * int and must stay in the same order if fields are added.
 */
package com.zoho.inbox.insight.streams.widget;

import android.os.Parcel;
import android.os.Parcelable;

public class RecyclerViewState implements Parcelable {
    private int state;

    public RecyclerViewState() {
    }

    protected RecyclerViewState(Parcel in) {
        state = in.readInt();
    }

    public static final Creator<RecyclerViewState> CREATOR = new Creator<RecyclerViewState>() {
        @Override
        public RecyclerViewState createFromParcel(Parcel in) {
            return new RecyclerViewState(in);
        }

        @Override
        public RecyclerViewState[] newArray(int size) {
            return new RecyclerViewState[size];
        }
    };

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(state);
    }
}
