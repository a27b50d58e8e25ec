/*
 * Models one private-comment row: ids, text, author, timestamp and three flags. Except for
 * getIndex and the flag getters, every getter returns an empty string in place of null. setOn
 * stores the output of Utils.onTimeLinePattern rather than the raw value. Equality and hashing use
 * the comment id with case ignored, so a set treats ids that differ only in case as the same
 * entry.
 */
package com.zoho.inbox.insight.persistance.loader;

import com.zoho.inbox.insight.utilities.Utils;

public class PrivateComment {
	String replyTo;
	
	int index;
	
	String commentId;

	String postId;
	
	String text;
	
	String via;
	
	String by;

	String name;

	String on;

	boolean isComment;
	
	boolean hasFinal;
	
	private boolean isStart;
	
	public String getPostId() {
		return postId == null ? new String() : postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getCommentId() {
		return commentId == null ? new String() : commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getText() {
		return text == null ? new String() : text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getVia() {
		return via == null ? new String() : via;
	}

	public void setVia(String via) {
		this.via = via;
	}

	public String getBy() {
		return by == null ? new String() : by;
	}

	public void setBy(String by) {
		this.by = by;
	}

	public String getName() {
		return name == null ? new String() : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOn() {
		return on == null ? new String() : on;
	}

	public void setOn(String on) {
		this.on = Utils.onTimeLinePattern(on);
	}

	public String getReplyTo() {
		return replyTo == null ? new String() : replyTo;
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	public boolean isComment() {
		return isComment;
	}

	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}

	public boolean isHasFinal() {
		return hasFinal;
	}

	public void setHasFinal(boolean hasFinal) {
		this.hasFinal = hasFinal;
	}

	public boolean getStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}
	
	@Override
	public boolean equals(Object o) {
		// Compares comment ids ignoring case; for any object that is not a PrivateComment, it
		// falls back to identity.
		return (o instanceof PrivateComment) ? ((PrivateComment) o).getCommentId().equalsIgnoreCase(commentId) : super.equals(o);
	}

	@Override
	public int hashCode() {
		// Each character is folded through upper case and then lower case to match
		// equalsIgnoreCase; "Ab" gives 31*97+98 = 3105, and an empty or null id gives 0.
		int h = 0;
		String id = getCommentId();
		for (int i = 0; i < id.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
		}
		return h;
	}
	
}
