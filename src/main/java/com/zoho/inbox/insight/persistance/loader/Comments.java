/*
 * Models one comment and turns its raw tag, attachment and link JSON strings into Tag, Attachment
 * and Link objects when asked. getTags parses on every call, while parseAttachments and parseLink
 * store their results in fields. updateAdapter must run before getPrivateComments or
 * getPrivateCommenters return data: it reads this comment's stored private-comment order from the
 * database and then loads the matching rows through CommentsLoader. Equality and hashing use the
 * comment id with case ignored. Most string getters return an empty string in place of null.
 */
package com.zoho.inbox.insight.persistance.loader;

import android.text.SpannableStringBuilder;

import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.streams.compose.Attachment;
import com.zoho.inbox.insight.utilities.MLog;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.Utils;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comments {
	boolean isPrivate;

    boolean isPrivatePost;
    
    String name;

	String postId;
    
    String commentId;
    
    String summary;
    
    String text;
    
    String via;
    
    String by;
    
    String image;
            
    int likes;
    
    String on;
    
    String replyTo;

    boolean liked;

    /**
     * One entry read by getTags: two integer positions from the "from" and "to" keys, plus the
     * "type" and "text" strings.
     */
    public static class Tag {
        public int from;
        public int to;
        public String type;
        public String text;
    }

	Link link;

	/**
	 * A serialized list of reply-to keys read from the comment_post_order column;
	 * fetchPrivateComments splits it with Utils.stringToList to decide which rows to load.
	 */
	String privateCommentOrder;
	
	/**
	 * Raw JSON array string; getTags parses it again on every call instead of caching the result.
	 */
	@SuppressWarnings("unused")
	private String tagJson;
	
	@SuppressWarnings("unused")
	private String attachJson;
	
	@SuppressWarnings("unused")
	private String linkJson;

    ArrayList<Attachment> attachments;

	ArrayList<PrivateComment> privateCommnets;
	
	SpannableStringBuilder builder;
	
	int index;
	 
	boolean user;
	
	public String getPostId() {
		return postId == null ? new String() : postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getCommentId() {
		return commentId == null ? new String() : commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public SpannableStringBuilder getBuilder() {
		return builder;
	}

	public void setBuilder(SpannableStringBuilder builder) {
		this.builder = builder;
	}

	public String getSummary() {
		return summary == null ? new String() : summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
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

    /**
     * Appends to the given list rather than replacing it, and creates a new list when null is
     * passed, so the result is never null. Each array element becomes one Attachment, with only
     * the keys present being set. The boolean "inline" and the integer "ft" are stored as strings.
     * A malformed array, or a field of the wrong type, stops the loop at that element, and the
     * attachments already added are kept. Calling it again with the same list and JSON adds the
     * same entries a second time.
     */
    public static ArrayList<Attachment> parseAttachments(ArrayList<Attachment> attachmentList, String attachJson) {
        if (attachmentList == null) {
            attachmentList = new ArrayList<>();
        }
        try {
            if (attachJson != null && !attachJson.isEmpty()) {
                JSONArray jsonArray = new JSONArray(attachJson);
                if (jsonArray.length() > 0) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        Attachment attachment = new Attachment();
                        JSONObject attachObj = jsonArray.getJSONObject(j);
                        if (attachObj.has("id")) {
                            attachment.setAttachId(attachObj.getString("id"));
                        }
                        if (attachObj.has("u")) {
                            attachment.setAttachU(attachObj.getString("u"));
                        }
                        if (attachObj.has("inline")) {
                            attachment.setAttachInline(String.valueOf(attachObj.getBoolean("inline")));
                        }
                        if (attachObj.has("name")) {
                            attachment.setAttachName(String.valueOf(attachObj.getString("name")));
                        }
                        if (attachObj.has("ft")) {
                            attachment.setAttachFt(String.valueOf(attachObj.getInt("ft")));
                        }
                        if (attachObj.has("part")) {
                            attachment.setAttachPart(String.valueOf(attachObj.getString("part")));
                        }
                        if (attachObj.has("size")) {
                            attachment.setAttachSize(attachObj.getString("size"));
                        }
                        if (attachObj.has("thn")) {
                            attachment.setAttachThn(attachObj.getString("thn"));
                        }
                        attachmentList.add(attachment);
                    }
                }
            }
        } catch (JSONException e) {
            // malformed JSON: keep the attachments parsed so far
        }
        return attachmentList;
    }

	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<Attachment> attachments) {
		this.attachments = attachments;
	}

	public Link getLink() {
		return link;
	}

	public void setLink(Link link) {
		this.link = link;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public String getImage() {
		return image != null ? image : new String();
	}

	public void setImage(String imageUrl) {
		this.image = imageUrl;
	}

	public String getBy() {
		return by == null ? new String() : by;
	}

	public void setBy(String by) {
		this.by = by;
	}

	public boolean getIsPrivatePost() {
		return isPrivatePost;
	}

	public void setIsPrivatePost(boolean isPrivatePost) {
		this.isPrivatePost = isPrivatePost;
	}

	public String getPrivateCommentOrder() {
		return privateCommentOrder == null ? new String() : privateCommentOrder;
	}

	public void setPrivateCommentOrder(String privateCommentOrder) {
		this.privateCommentOrder = privateCommentOrder;
	}
	public boolean getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public String getName() {
		// Capitalizes only the first character, so "bob" becomes "Bob". When
		// TextHelper.isNullOrEmpty is true, the field itself is overwritten with a new empty
		// string, so this getter changes state.
		return !TextHelper.isNullOrEmpty(name) ? Character.toUpperCase(name.charAt(0)) + name.substring(1) : (this.name = new String());
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public String getOn() {
		return on;
	}

	public void setOn(String on) {
		// Stores the output of Utils.onTimeLinePattern, not the raw argument, so getOn returns the
		// converted value.
		this.on = Utils.onTimeLinePattern(on);
	}

	public boolean isUser() {
		return user;
	}

	public void setUser(boolean user) {
		this.user = user;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	public ArrayList<PrivateComment> getPrivateComments() {
		return privateCommnets;
	}

	public void setPrivateComments(ArrayList<PrivateComment> privateCommnets) {
		this.privateCommnets = privateCommnets;
	}

	@Override
	public boolean equals(Object o) {
		// Equal when the other comment's id matches this one ignoring case. For any object that is
		// not a Comments, it falls back to identity.
		return (o instanceof Comments) ? ((Comments) o).getCommentId().equalsIgnoreCase(commentId) : super.equals(o);
	}

	@Override
	public int hashCode() {
		// Each character goes through upper case and then lower case, so ids that differ only in
		// case hash the same, which keeps hashing consistent with equalsIgnoreCase. For "Ab": 'a'
		// gives 97, then 31*97+98 = 3105. A null id hashes to 0.
		int hash = 0;
		for (char c : getCommentId().toCharArray()) {
			hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(c));
		}
		return hash;
	}
	
	/**
	 * The order of steps matters: the private-comment order must be read first, because
	 * fetchPrivateComments uses getPrivateCommentOrder. If the lookup throws, including when the
	 * cast fails, the earlier order value is kept, or an empty string if none was set, and the
	 * fetch still runs.
	 */
	public void updateAdapter(){
		try{
			setPrivateCommentOrder((String)DatabaseHandler.getInstance().getColumnValue(CommentsLoader.COMMENT_PRIVATE_POST_ORDER, CommentsLoader.TABLE_COMMENT, CommentsLoader.COMMENT_ID, getCommentId(), 3));
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Only a request to the runtime; the stored order does not depend on it.
			System.gc();
		}
		setPrivateComments(CommentsLoader.fetchPrivateComments(getCommentId(), getPrivateCommentOrder()));
	}
	
	/**
	 * Creates a new Link, replacing any earlier one, whenever the link JSON is not blank, even if
	 * none of the known keys are present. A "tags" key only triggers an empty log line. The
	 * imageUrls array is joined with Utils.listToString. If a JSONException occurs partway
	 * through, link keeps the fields set before it.
	 */
	public void parseLink(){
		try {
			if (getLinkJson() != null && !getLinkJson().trim().isEmpty()) {
				JSONObject object = new JSONObject(getLinkJson());
				link = new Link();
				if(object.has("tags")){
					MLog.i(Comments.class.getCanonicalName(),new String());
				}
				if(object.has("title")){
					link.setTitle(object.getString("title"));
				}
				if(object.has("linkUrl")){
					link.setLinkUrl(object.getString("linkUrl"));
				}
				if(object.has("desc")){
					link.setDesc(object.getString("desc"));
				}
				if(object.has("imageUrls")){
					JSONArray array =(JSONArray) object.get("imageUrls");
					ArrayList<String> stringBuilder = new ArrayList<String>();
					for(int i=0;i<array.length();i++){
						stringBuilder.add(array.getString(i));
					}
					link.setImageUrls(Utils.listToString(stringBuilder));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			System.gc();
		}
	}

	public String getLinkJson() {
		return linkJson;
	}

	public void setLinkJson(String linkJson) {
		this.linkJson = linkJson;
	}

	/**
	 * Returns a new list on each call. An element missing any of "to", "from", "type" or "text",
	 * or holding a value of the wrong type, is skipped on its own. A tag string that is not a JSON
	 * array gives an empty list.
	 */
	public ArrayList<Tag> getTags(){

		ArrayList<Tag>tagList=new ArrayList<Tag>();

		if(getTagJson()!=null && !getTagJson().trim().isEmpty()) {
			try {
				JSONArray tagArray = new JSONArray(getTagJson());
				for(int i=0;i<tagArray.length();i++){
					try{
						JSONObject tagObj=tagArray.getJSONObject(i);
						Tag tag=new Tag();
						tag.to= tagObj.getInt("to");
						tag.from= tagObj.getInt("from");
						tag.type= tagObj.getString("type");
						tag.text= tagObj.getString("text");
						tagList.add(tag);
					}catch (JSONException e){
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				// malformed tag JSON yields an empty list
			}
		}
		return tagList;
	}

	public String getAttachJson() {
		return attachJson == null ? new String() : attachJson;
	}

	public void setAttachJson(String attachJson) {
		this.attachJson = attachJson;
	}

	/**
	 * Adds the parsed entries to the existing attachments field, so calling it twice doubles them.
	 */
	public void parseAttachments(){
		attachments=parseAttachments(attachments,getAttachJson());
	}

	public String getTagJson() {
		return tagJson == null ? new String() : tagJson;
	}

	public void setTagJson(String tagJson) {
		this.tagJson = tagJson;
	}

	/**
	 * Requires the private comments to be set, for example by updateAdapter; a null list throws
	 * NullPointerException. Authors are made distinct through a HashSet, so the returned order
	 * does not follow the comment order.
	 */
	public ArrayList<String> getPrivateCommenters() {
		HashSet<String> privateCommenters = new HashSet();
		for (PrivateComment privateComment : privateCommnets) {
			if (!privateCommenters.contains(privateComment.getBy())) {
				privateCommenters.add(privateComment.getBy());
			}
		}
		return new ArrayList(privateCommenters);
	}
}
