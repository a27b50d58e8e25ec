/*
 * Holds the comment table's name, its column names and its create statement, and reads and deletes
 * private-comment rows through DatabaseHandler. fetchPrivateComments turns a serialized order
 * string into a list of keys and runs one query per key. All results are combined into a single
 * list.
 */
package com.zoho.inbox.insight.persistance.loader;

import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.utilities.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class CommentsLoader {

    public static final String TABLE_COMMENT = "COMMENT_TABLE";

    /**
     * Private Comments
     */

    public static final String COMMENT_ID = "commentId";

    public static final String COMMENT_TEXT = "commentText";

    public static final String POSTER_ID = "posterId";

    public static final String POSTER_NAME = "posterName";

    public static final String LIKES = "totalLikes";

    public static final String POSTED_DATE = "postedDate";

    public static final String IS_LIKED = "isLiked";

    public static final String REPLY_TO = "replyTo";

    public static final String LINK = "linkModel";

    public static final String COMMENT_PRIVATE_POST_ORDER = "comment_post_order";

    public static final String TAGS = "tags";

    public static final String ATTACH = "attach";
    public static final String COMMENT_INDEX ="comment_index";
    public static final String IS_HAVING_PRIVATE_REPLY ="isHavingPrivateReply";

    public static final String REPLY_TO_DISPLAY_NAME ="replyToDisplayName";
    /**
     * IF NOT EXISTS makes re-running this statement harmless. Boolean flags such as isLiked are
     * stored as INTEGER columns.
     */
    public static final String CREATE_COMMENT_TABLE = "CREATE TABLE " + " IF NOT EXISTS " +
            TABLE_COMMENT + " ("
            + COMMENT_ID + " TEXT, "
            + COMMENT_TEXT + " TEXT, "
            + POSTER_ID + " TEXT, "
            + POSTER_NAME + " TEXT, "
            + LIKES + " INTEGER, "
            + POSTED_DATE + " TEXT, "
            + IS_LIKED + " INTEGER, "
            + REPLY_TO + " TEXT, "
            + IS_HAVING_PRIVATE_REPLY +" INTEGER, "
            + LINK + " TEXT, "
            + TAGS + " TEXT, "
            + ATTACH + " TEXT, "+ REPLY_TO_DISPLAY_NAME+ " TEXT)";

    /**
     * The first argument is matched against the posterId column; Comments.updateAdapter passes its
     * comment id here. The keys are reversed, so for keys [k1, k2] all rows for k2 come first,
     * then those for k1, with each group in comment_index order.
     */
    public static ArrayList<PrivateComment> fetchPrivateComments(String postId, String privateCommentsMap) {
        ArrayList<PrivateComment> privateComments = new ArrayList<PrivateComment>();
        ArrayList<String> privateCommentKeys = Utils.stringToList(privateCommentsMap);
        // If stringToList returns null, reverse throws NullPointerException, which is caught here;
        // the size check below then returns an empty list.
        try {
            Collections.reverse(privateCommentKeys);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (privateCommentKeys != null && privateCommentKeys.size()>0) {
            for (int i = 0; i < privateCommentKeys.size(); i++) {
                String replyTo = privateCommentKeys.get(i);
                ArrayList tempComments = DatabaseHandler.getInstance().getTableRows(TABLE_COMMENT, POSTER_ID + "= ? AND "+ REPLY_TO + "= ? ORDER BY "+COMMENT_INDEX+" ASC ", new String[]{postId, replyTo});
                if (tempComments != null && tempComments.size()>0) {
                    privateComments.addAll(tempComments);
                }
            }
        }

        return privateComments;
    }
    /**
     * Deletes every row whose posterId equals the argument, going through the static db handle
     * directly. Failures are printed and swallowed.
     */
    public static void onRemovePrivateComments(String postId){
        try{
            DatabaseHandler.db.delete(TABLE_COMMENT,String.format(" %s = ?",POSTER_ID),new String[]{postId});
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public static PrivateComment getLastPrivateComments(String postId, String replyTo) {
        return DatabaseHandler.getInstance().getLasPrivateComment(postId, replyTo);
    }
}
