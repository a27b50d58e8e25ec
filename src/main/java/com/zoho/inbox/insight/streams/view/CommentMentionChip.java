/*
 * A blue foreground colour span that carries a CommentMentionModel, so mention text keeps its
 * model beside its styling. The Parcel constructor and writeToParcel each handle exactly one
 * value, the model, and must stay in step for the span to survive parcelling.
 */
package com.zoho.inbox.insight.streams.view;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.ForegroundColorSpan;

import com.zoho.inbox.insight.streams.model.CommentMentionModel;

public class CommentMentionChip extends ForegroundColorSpan implements Parcelable {

    public CommentMentionModel commentPojo;

    protected CommentMentionChip(Parcel in) {
        super(Color.BLUE);
        // The model is read with its own class's loader so readValue can rebuild it; the cast
        // fails if anything other than a CommentMentionModel was written.
        commentPojo = (CommentMentionModel) in.readValue(CommentMentionModel.class.getClassLoader());
    }

    public CommentMentionChip(CommentMentionModel commentPojo) {
        super(Color.BLUE);
        this.commentPojo = commentPojo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(commentPojo);
    }

    public static final Creator<CommentMentionChip> CREATOR = new Creator<CommentMentionChip>() {
        @Override
        public CommentMentionChip createFromParcel(Parcel in) {
            return new CommentMentionChip(in);
        }

        @Override
        public CommentMentionChip[] newArray(int size) {
            return new CommentMentionChip[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
