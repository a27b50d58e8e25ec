/*
 * Holds two string keys naming the compose and comments attachment lists.
 */
package com.zoho.inbox.insight.utilities;

public class TestCaseUtil {

    public static final String COMPOSE_ATTACHMENT_LIST = "ComposeAttachmentList";
    public static final String COMMENTS_ATTACHMENT_LIST = "CommentsAttachmentList";
}
