/*
 * Callbacks a streams caller implements to be told when a comment is posted, a single mail is
 * handled, or a private comment is posted. Every value arrives through the parameters, and the
 * interface keeps no state.
 */
package com.zoho.inbox.insight.streams;

import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.streams.compose.ZAttachment;
import com.zoho.inbox.insight.streams.model.CommentsLinkModel;

import java.util.ArrayList;
import java.util.List;

public interface StreamsCommentInterface {
    void onPostComment(String entityid, String commentId, List<String> groupWitMembers, List<String> notifyId, List<String> groups, List<String> toUsers, CommentsLinkModel links, ArrayList<ZAttachment> attachments, String source, int dataType);
    void onSingleMail(String mailId, String folderId, boolean isRead, MailPojo mail, boolean isReplyComment);
    void onPostPrivateComment(String groupId, String attachId, String key, String initVector, int dataType);
}
