package com.zoho.inbox.insight.streams.model;

/**
 * A mention or tag inside a comment's text: the span from fromCursor to toCursor refers to the
 * user or group tagId, of kind tagType.
 */
public class CommentTagsModel {
    int fromCursor;
    int toCursor;
    String tagId;
    String tagType;

    public CommentTagsModel() {
    }

    public int getFromCursor() {
        return fromCursor;
    }

    public void setFromCursor(int fromCursor) {
        this.fromCursor = fromCursor;
    }

    public int getToCursor() {
        return toCursor;
    }

    public void setToCursor(int toCursor) {
        this.toCursor = toCursor;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }
}
