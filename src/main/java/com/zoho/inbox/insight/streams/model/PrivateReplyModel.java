/*
 * Holds one private reply: its text, poster, parent id, posting date, private group id and a
 * private-reply permission flag. Plain accessors set and return each field without checks, so
 * unset strings read as null, except through getReplyTo.
 */
package com.zoho.inbox.insight.streams.model;

public class PrivateReplyModel {
    String commentId;
    String commentText;
    String posterId;
    String parentId;
    String postedDate;
    String posterName;
    String privateGroupZuid;
    /**
     * Defaults to false until set, so a model built without this flag reads as not permitted.
     */
    boolean isHavingPermitToPrivateReply;
    private String replyTo;

    public String getPosterName() {
        return posterName;
    }

    public void setPosterName(String posterName) {
        this.posterName = posterName;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getPostedDate() {
        return postedDate;
    }

    public void setPostedDate(String postedDate) {
        this.postedDate = postedDate;
    }

    public String getPosterId() {
        return posterId;
    }

    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPrivateGroupZuid() {
        return privateGroupZuid;
    }

    public void setPrivateGroupZuid(String privateGroupZuid) {
        this.privateGroupZuid = privateGroupZuid;
    }

    public boolean isHavingPermitToPrivateReply() {
        return isHavingPermitToPrivateReply;
    }

    public void setHavingPermitToPrivateReply(boolean havingPermitToPrivateReply) {
        isHavingPermitToPrivateReply = havingPermitToPrivateReply;
    }

    public String getReplyTo() {
        // Returns a new empty string when replyTo was never set, so callers can use the result
        // without a null check. Every other unset string field still reads as null.
        return replyTo==null?new String():replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }
}
