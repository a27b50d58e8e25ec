/*
 * Defines the column names for private-comment rows and a create statement built from them. The
 * table name is the same string as CommentsLoader.TABLE_COMMENT, and posterId, posterName,
 * commentText, replyTo and commentId also match that class's names.
 */
package com.zoho.inbox.insight.persistance.loader;

public class PrivateCommentLoader {
    /**
     * COMMENTS Table keys
     */

    public static final String TABLE_PRIVATE_COMMENT = "COMMENT_TABLE";

    public static final String POSTER_ID = "posterId";

    public static final String POSTER_NAME = "posterName";

    public static final String INDEX = "index";

    public static final String COMMENT_TEXT = "commentText";

    public static final String VIA = "via";

    public static final String ON = "ON";

    public static final String BY = "by";

    public static final String COMMENT_REPLY_TO = "replyTo";

    public static final String IS_COMMENT = "isComment";

    public static final String COMMENT_ID = "commentId";

    public static final String HAS_FINAL = "hasFinal";

    public static final String IS_START = "isStart";

    /**
     * Columns are concatenated in declaration order, beginning with commentId and ending with
     * isStart.
     */
    public static final String CREATE_PRIVATE_COMMENT_TABLE = "CREATE TABLE "
            + TABLE_PRIVATE_COMMENT
            + COMMENT_ID + " TEXT "+
            POSTER_ID+" TEXT "+
            INDEX+" INTEGER "+
            COMMENT_TEXT+" TEXT "+
            VIA+" TEXT "+
            POSTER_NAME+ " TEXT "+
            ON+ " TEXT "+
            BY + " TEXT "+
            COMMENT_REPLY_TO + " TEXT "+
            IS_COMMENT + " INTEGER "+
            HAS_FINAL + " INTEGER "+
            IS_START +" INTEGER ";

}
