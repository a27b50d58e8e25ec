/*
 * Holds one stream comment as a plain bean: its text, poster, like count and liked state, reply
 * target, attachments, tags and link data. The accessors set and return fields with no checks or
 * defaults, so a getter returns null for any object field that was never set. getMentions derives
 * a plain list of tag ids from the tags list.
 */
package com.zoho.inbox.insight.streams.model;

import com.zoho.inbox.insight.persistance.loader.Tag;

import java.util.ArrayList;

public class CommentsListModel {
    ArrayList<CommentAttachmentModel> attach;
    /**
     * replyToDisplayName is private, while the other fields are package-private. Code in this
     * package can reach those fields directly but must use the accessors for this one.
     */
    private String replyToDisplayName;
    String commentId;
    ArrayList<CommentTagsModel> tags;
    String commentText;
    String posterId;
    String posterName;
    /**
     * Unset counts and flags default to 0 and false, unlike the object fields, which default to
     * null.
     */
    int totalLikes;
    String postedDate;
    boolean isLiked;
    String replyTo;
    boolean isHavingPrivateReply;
    CommentsLinkModel linkModel;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getPosterId() {
        return posterId;
    }

    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }

    public String getPosterName() {
        return posterName;
    }

    public void setPosterName(String posterName) {
        this.posterName = posterName;
    }

    public int getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(int totalLikes) {
        this.totalLikes = totalLikes;
    }

    public String getPostedDate() {
        return postedDate;
    }

    public void setPostedDate(String postedDate) {
        this.postedDate = postedDate;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public boolean isHavingPrivateReply() {
        return isHavingPrivateReply;
    }

    public void setHavingPrivateReply(boolean havingPrivateReply) {
        isHavingPrivateReply = havingPrivateReply;
    }

    public CommentsLinkModel getLinkModel() {
        return linkModel;
    }

    public void setLinkModel(CommentsLinkModel linkModel) {
        this.linkModel = linkModel;
    }

    public ArrayList<CommentTagsModel> getTags() {
        return tags;
    }

    public void setTags(ArrayList<CommentTagsModel> tags) {
        this.tags = tags;
    }

    public ArrayList<CommentAttachmentModel> getAttach() {
        return attach;
    }

    public void setAttach(ArrayList<CommentAttachmentModel> attach) {
        this.attach = attach;
    }

    public String getReplyToDisplayName() {
        return replyToDisplayName;
    }

    public void setReplyToDisplayName(String replyToDisplayName) {
        this.replyToDisplayName = replyToDisplayName;
    }
    public ArrayList<Tag> getJsonTags() {
        ArrayList<Tag> tagArrayList = new ArrayList<>();

        return tagArrayList;
    }
    public ArrayList<String> getMentions() {
        // Collects getTagId of each tag in list order, keeping duplicates; for example, tags with
        // ids A, B and A give [A, B, A].
        ArrayList<String> mentionInvitesList = new ArrayList<>();
        // If tags is null, the for-each loop throws a NullPointerException that is caught here, so
        // an empty list is returned. If an exception occurs partway through the loop, the ids
        // gathered up to that point are returned.
        try {
            for(CommentTagsModel tagsModel : tags) {
                mentionInvitesList.add(tagsModel.getTagId());
            }
        }catch(Exception e){

        }
        return mentionInvitesList;
    }
}
