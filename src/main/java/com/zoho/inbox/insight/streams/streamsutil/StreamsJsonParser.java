/*
 * Turns JSON responses from the streams service into the app's model objects: contacts, likes,
 * invitees, comments, private replies, link previews, attachments, stream details, organisation
 * groups and notifications. Most parsers expect a JSON array whose element 0 is an integer status
 * and element 1 the payload. Status 1 means success, and other values either throw
 * IllegalStateException or show a toast. Some methods look up names and mail addresses through the
 * DatabaseHandler singleton, and parseNotifications stores each kept notification through it via
 * parseZNotification. Comment parsers return one flat list in which each comment is followed by
 * its private replies.
 */
package com.zoho.inbox.insight.streams.streamsutil;

import android.widget.Toast;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.Streams;
import com.zoho.inbox.insight.streams.invitee.Invitee;
import com.zoho.inbox.insight.streams.model.CommentAttachmentModel;
import com.zoho.inbox.insight.streams.model.CommentTagsModel;
import com.zoho.inbox.insight.streams.model.CommentsLinkModel;
import com.zoho.inbox.insight.streams.model.CommentsListModel;
import com.zoho.inbox.insight.streams.model.ContactModel;
import com.zoho.inbox.insight.streams.model.LikeListModel;
import com.zoho.inbox.insight.streams.model.OrgGroup;
import com.zoho.inbox.insight.streams.model.PrivateReplyModel;
import com.zoho.inbox.insight.streams.model.StreamsNotification;
import com.zoho.inbox.insight.streams.model.StreamsResponse;
import com.zoho.inbox.insight.streams.widget.NetworkUtil;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds only static methods and no fields, so calls share no state here; shared effects go only
 * through DatabaseHandler, PreferenceUtils and toasts.
 */
public class StreamsJsonParser {

    /**
     * Reads a contact lookup reply that arrives already as a JSONObject. A "Result" key marks a
     * failed lookup and yields null. A "USER" key holds JSON text for an array of contacts, or the
     * literal "EMPTY", which yields an empty list. An object with neither key also yields null, so
     * callers must treat null and an empty list differently.
     */
    public static ArrayList<ContactModel> parseJproxyContacts(JSONObject pObj) throws Exception {

        if (pObj.has("Result")) {
            try {
                // These casts expect string values; a non-string value raises ClassCastException,
                // which this catch does not handle, so it leaves the method.
                String result = (String) pObj.get("Result");
                String errorMsg = (String) pObj.get("ErrorMsg");
                String errorCode = (String) pObj.get("ErrorCode");
                // Once the error fields have been read, null is returned whatever they contain, so
                // a reply carrying Result never produces a list.
                return null;
            } catch (JSONException e) {
                // A JSONException here means one of the three keys is missing; it is printed and
                // control falls through to the final return null.
                e.printStackTrace();
            }
        } else if (pObj.has("USER")) {
            ArrayList<ContactModel> contactModels = new ArrayList<ContactModel>();
            try {
                // USER carries the array as a string of JSON text rather than as a nested array,
                // so it has to be tokenised separately below.
                String results = (String) pObj.get("USER");
                // For "EMPTY" the loop is skipped and the empty list is returned, which tells the
                // caller the lookup succeeded with no matches.
                if (!results.equals("EMPTY")) {
                    JSONArray arr = null;
                    // nextValue returns whatever value the text starts with; if the text holds an
                    // object instead of an array, the cast throws ClassCastException, which leaves
                    // the method.
                    arr = (JSONArray) new JSONTokener(results).nextValue();
                    for (int i = 0; i < arr.length(); i++) {
                        // Each entry has its own try, so one bad entry is skipped and the rest are
                        // kept: with three entries where the second lacks FULLNAME, two contacts
                        // come back.
                        try {
                            ContactModel contact = new ContactModel();
                            contact.setZuId(arr.getJSONObject(i).getString("ZUID"));
                            contact.setDisplayName(arr.getJSONObject(i).getString("DISPLAY_NAME"));
                            contact.setFullName(arr.getJSONObject(i).getString("FULLNAME"));
                            // EMAILID is optional and becomes an empty string when absent; ZUID,
                            // DISPLAY_NAME and FULLNAME are required by the getString calls above.
                            contact.setEmailId(arr.getJSONObject(i).has("EMAILID") ? arr.getJSONObject(i).getString("EMAILID") : "");
                            contactModels.add(contact);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Returned even when every entry failed, in which case the list is empty rather
                // than null.
                return contactModels;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached when neither key is present or when a JSONException was caught in one of the
        // branches above.
        return null;
    }

    /**
     * Builds the list of users who liked an item, as LikeListModel entries holding zuid, mail and
     * name. The payload's "list" comes in two shapes: an object keyed by zuid, handled first, or
     * an array of zuids next to a "users" object, handled in the catch branch. Names and mails
     * come from the local database instead of the response. Missing values become empty strings.
     * The result is never null once the status check passes.
     */
    public static ArrayList<Object> parseLikeList(String poutPut) throws Exception {
        JSONArray job = new JSONArray(poutPut);

        // Any status other than 1 is treated as an error and thrown, so callers receive either a
        // list or an exception.
        if (job.getInt(0) != 1) {
            throw (new IllegalStateException("Network Call Returned a Error Message"));
        }
        DatabaseHandler db = DatabaseHandler.getInstance();
        ArrayList<Object> global = new ArrayList<Object>();
        JSONObject obj = job.getJSONObject(1);
        // Without a "list" key the empty list is returned.
        if (obj.has("list")) {
            try {
                // When "list" is an array, getJSONObject throws JSONException, which moves control
                // to the catch branch that reads the array shape.
                JSONObject jsobj = obj.getJSONObject("list");
                // names() returns null for an empty object; the NullPointerException on
                // array.length() then lands in the catch branch, whose getJSONArray call fails
                // too, so an empty "list" object yields an empty result.
                JSONArray array = jsobj.names();

                for (int i = 0; i < array.length(); i++) {
                    if (jsobj.has(array.getString(i))) {
                        LikeListModel like = new LikeListModel();
                        like.setZuid(array.getString(i));
                        // Mail is looked up first by zuid and later, if still null, from the
                        // cz_mailid column of contact_zuid; a final null becomes "".
                        String MailiD=db.getMailFromZuid(array.getString(i));
                        String UserName=null;
                        // A failure of this column lookup is ignored so that UserName stays null
                        // and the getNameFromZuid fallback below is used instead.
                        try {
                             UserName=db.getColumnValue("fullName", "contact_zuid", "cz_zuid",array.getString(i));
                        }catch (Exception e){
                        }
                        if (UserName==null){
                            UserName=db.getNameFromZuid(array.getString(i));
                        }

                        if (MailiD == null) {

                            // This lookup has no try of its own; if it throws, control goes to the
                            // catch branch, which fails on getJSONArray for the object shape, so
                            // only entries added before the failure are returned.
                            MailiD=db.getColumnValue("cz_mailid","contact_zuid","cz_zuid",array.getString(i));

                        }
                        if (MailiD == null) {
                            MailiD = "";
                        }
                        like.setMail(MailiD);

                        if (UserName == null) {
                            UserName = "";
                        }
                        like.setName(UserName);
                        global.add(like);
                    }
                }

            } catch (Exception e) {
                // Array shape: "list" holds zuids in order and "users" maps each zuid to a name.
                try {
                    JSONArray jsArray = obj.getJSONArray("list");
                    JSONObject jsObj = obj.getJSONObject("users");
                    for (int i = 0; i < jsArray.length(); i++) {
                        String zuid = jsArray.getString(i);
                        // getString throws if a zuid in "list" has no entry in "users"; the outer
                        // catch then ends the loop and the entries added so far are kept.
                        String username = jsObj.getString(zuid);
                        LikeListModel like = new LikeListModel();
                        like.setZuid(jsArray.getString(i));
                        String MailiD=null;
                        MailiD=db.getMailFromZuid(jsArray.getString(i));
                        String UserName=null;
                        try {
                             // This branch reads the displyName column, while the object branch
                             // reads fullName; both fall back to getNameFromZuid when the lookup
                             // throws or returns null.
                             UserName=db.getColumnValue("displyName","contact_zuid","cz_zuid",jsArray.getString(i));
                        }catch (Exception exp){
                            exp.printStackTrace();
                        }
                        if (UserName==null){
                            UserName=db.getNameFromZuid(jsArray.getString(i));
                        }


                        if (MailiD == null) {

                            MailiD=db.getColumnValue("cz_mailid","contact_zuid","cz_zuid",jsArray.getString(i));

                        }
                        if (MailiD == null) {
                            MailiD = "";
                        }
                        like.setMail(MailiD);

                        if (UserName == null) {
                            UserName = "";
                        }
                        like.setName(UserName);
                        global.add(like);
                    }
                } catch (Exception exp) {
                    // Also reached when the object branch failed and "list" turns out not to be an
                    // array, leaving the result as it stood.
                    exp.printStackTrace();
                }
            }

        }
        return global;
    }


    /**
     * Builds Invitee entries from a payload whose "list" maps each invitee id to the id of the
     * user who invited them. Names are resolved from the payload itself: "user" and "users" map
     * ids to names, and "shgroup" lists groups by id and name. Example: list {"g1":"u1"}, shgroup
     * [{id:"g1",name:"Sales"}], users {"u1":"User One"} gives one Invitee with invitee g1,
     * invitedBy u1, group true, name Sales and invitedBy name User One. Any failure after the
     * status check is swallowed and the list built so far is returned.
     */
    public static ArrayList<Object> parseInviteesList(String pOutput) throws Exception {

        JSONArray job = new JSONArray(pOutput);

        // A status other than 1 is thrown before any parsing; everything after that is caught by
        // the general catch below.
        if (job.getInt(0) != 1) {
            throw (new IllegalStateException("Network call returned error"));

        }
        ArrayList<Object> global = new ArrayList<Object>();
        DatabaseHandler.getInstance();


        try {
            JSONObject payload = job.getJSONObject(1);

            HashMap<String, String> mapuser = new HashMap<String, String>();
            // Both "user" and "users" feed the same map, so either key can supply names for
            // invitees and inviters.
            if (payload.has("user")) {
                JSONArray array = payload.getJSONObject("user").names();
                for (int i = 0; i < array.length(); i++) {
                    if (payload.getJSONObject("user").has(array.getString(i))) {
                        mapuser.put(array.getString(i), payload.getJSONObject("user").getString(array.getString(i)));
                    }
                }
            }
            // Filled after "user", so for an id present in both objects the "users" value wins.
            if (payload.has("users")) {
                JSONArray array = payload.getJSONObject("users").names();
                for (int i = 0; i < array.length(); i++) {
                    if (payload.getJSONObject("users").has(array.getString(i))) {
                        mapuser.put(array.getString(i), payload.getJSONObject("users").getString(array.getString(i)));
                    }
                }
            }
            HashMap<String, String> mapGroup = new HashMap<String, String>();
            // Each shgroup entry needs both id and name; one missing key throws and ends parsing
            // before the list loop, so the method returns an empty list.
            if (payload.has("shgroup")) {
                JSONArray array = payload.getJSONArray("shgroup");

                JSONObject obj = null;
                for (int j = 0; j < array.length(); j++) {
                    obj = array.getJSONObject(j);
                    mapGroup.put(obj.getString("id"), obj.getString("name"));
                }
            }

            if (payload.has("list")) {
                JSONObject jobject = payload.getJSONObject("list");
                JSONArray arrays = jobject.names();
                // Entries follow the order given by keys(); duplicate keys cannot occur because
                // they are object keys.
                Iterator<String> itr = jobject.keys();
                while (itr.hasNext()) {
                    String key = (String) itr.next();

                    String value = jobject.getString(key);

                    Invitee inviteeby = new Invitee();
                    inviteeby.setInvitee(key);
                    inviteeby.setInviteeBy(value);
                    // An id counts as a group only when it appears among the shgroup ids;
                    // otherwise its name comes from the user map.
                    inviteeby.setGroup(mapGroup.containsKey(key));
                    if (inviteeby.isGroup()) {
                        inviteeby.setInviteeName(mapGroup.get(key));
                    } else {
                        // Ids missing from the relevant map get a null name, not an empty string.
                        inviteeby.setInviteeName(mapuser.get(key));
                    }
                    inviteeby.setInviteeByName(mapuser.get(inviteeby.getInviteeBy()));
                    global.add(inviteeby);
                }

            }
        } catch (Exception ex) {
        }

        return global;
    }

    /**
     * Reads the boolean "st" result of a like or unlike call. A status of 0 shows a toast: a
     * generic error when the device is online, an internet-down message otherwise. It then still
     * tries to read the payload. Returns null when the payload has no "st". Because it creates
     * toasts, it has to run on a thread with a Looper, such as the main thread.
     */
    public static Boolean parseLikes(String pJosn) throws Exception {
        JSONArray job = new JSONArray(pJosn);

        // Only status 0 triggers a toast; any other non-1 status goes straight on to payload
        // parsing.
        if (job.getInt(0) == 0) {

            if (NetworkUtil.isOnline(InboxInsightApplication.getContext())) {
                Toast.makeText(InboxInsightApplication.getContext(), R.string.error_msg,Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(InboxInsightApplication.getContext(), R.string.internet_down, Toast.LENGTH_SHORT).show();
            }


        }
        // If element 1 is missing or not an object, getJSONObject throws and the exception leaves
        // the method.
        JSONObject obj = job.getJSONObject(1);
        if (obj.has("st")) {
            return obj.getBoolean("st");
        }
        return null;
    }


    /**
     * Parses the single comment returned after posting one, into a CommentsListModel with tags,
     * reply target, link preview and attachments. For statuses other than 1, any "msg" the server
     * sent is shown as a toast. Parsing then goes on from element 1 regardless of status, so a
     * reply without a "comment" object ends with a JSONException thrown to the caller. Like
     * parseLikes, it needs a Looper thread for the toasts.
     */
    public static CommentsListModel parseResponseComment(String output) throws Exception {
        JSONArray job = new JSONArray(output);
        int errorVal = job.getInt(0);
        if (errorVal == 0) {
            try {
                JSONObject jsobj = job.getJSONObject(1);
                if (jsobj.has("msg")) {
                    Toast.makeText(InboxInsightApplication.getContext(), jsobj.getString("msg"), Toast.LENGTH_SHORT).show();
                    throw (new IllegalStateException("Network call Returned a Error Message"));
                }
            } catch (Exception e) {

            }
        }
        if (errorVal == 0) {
            try {
                JSONObject jsobj = job.getJSONObject(0);
                if (jsobj.has("msg")) {
                    Toast.makeText(InboxInsightApplication.getContext(), jsobj.getString("msg"), Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {

            }
        }
        // Statuses outside 0 and 1 also surface the server message when element 1 has one.
        if (errorVal != 1 && errorVal != 0) {
            try {
                JSONObject jsobj = job.getJSONObject(1);
                if (jsobj.has("msg")) {
                    Toast.makeText(InboxInsightApplication.getContext(), jsobj.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }

        JSONObject payload = job.getJSONObject(1);
        // The comment object and its "tags" array and "link" object are required; "attachments",
        // "replyTo" and "replyToDisplayName" are optional.
        JSONObject commentJson = payload.getJSONObject("comment");
        CommentsListModel commentsListModel = new CommentsListModel();
        JSONArray tagsArray = commentJson.getJSONArray("tags");
        // An empty tags array leaves the model's tags unset, not an empty list.
        if (tagsArray.length() != 0) {
            ArrayList<CommentTagsModel> commentTagsModels = new ArrayList<CommentTagsModel>();
            CommentTagsModel tags = null;
            for (int x = 0; x < tagsArray.length(); x++) {
                JSONObject tagsObj = tagsArray.getJSONObject(x);
                tags = new CommentTagsModel();
                // Each tag keeps its from and to positions as ints, plus the tag text, stored as
                // the tag id, and the tag type.
                tags.setFromCursor(tagsObj.getInt("from"));
                tags.setToCursor(tagsObj.getInt("to"));
                tags.setTagId(tagsObj.getString("text"));
                tags.setTagType(tagsObj.getString("type"));
                commentTagsModels.add(tags);
            }
            commentsListModel.setTags(commentTagsModels);
        }
        if (commentJson.has("replyTo")) {

            commentsListModel.setReplyTo(commentJson.getString("replyTo"));

        }

        if (commentJson.has("replyToDisplayName")) {

            commentsListModel.setReplyToDisplayName(commentJson.getString("replyToDisplayName"));

        }
        // The flag is set false when the comment already carries a "private" object and true when
        // it does not.
        if (commentJson.has("private")) {
            commentsListModel.setHavingPrivateReply(false);
        } else {
            commentsListModel.setHavingPrivateReply(true);
        }
        commentsListModel.setCommentId(commentJson.getString("id"));
        commentsListModel.setCommentText(commentJson.getString("text"));
        commentsListModel.setLiked(commentJson.getBoolean("liked"));
        commentsListModel.setPostedDate(commentJson.getString("on"));
        commentsListModel.setTotalLikes(commentJson.getInt("likes"));
        commentsListModel.setPosterName(commentJson.getString("name"));
        commentsListModel.setPosterId(commentJson.getString("by"));
        // "link" must exist, but an empty object means no preview; a non-empty one must have
        // title, desc and linkUrl.
        JSONObject linkArray = commentJson.getJSONObject("link");
        if (linkArray.length() != 0) {
            CommentsLinkModel linkModel = new CommentsLinkModel();
            linkModel.setTitle(linkArray.getString("title"));
            linkModel.setDesc(linkArray.getString("desc"));
            linkModel.setLink(linkArray.getString("linkUrl"));
            commentsListModel.setLinkModel(linkModel);
        }
        if (commentJson.has("attachments")) {

            JSONArray attachments = commentJson.getJSONArray("attachments");
            // Each attachment needs id, name and size, kept as a string; the "thn" thumbnail is
            // optional.
            if (attachments.length() != 0) {
                ArrayList<CommentAttachmentModel> attachmentModels = new ArrayList<CommentAttachmentModel>();
                CommentAttachmentModel attachmentModel = null;
                for (int y = 0; y < attachments.length(); y++) {
                    JSONObject attachmentObj = attachments.getJSONObject(y);
                    attachmentModel = new CommentAttachmentModel();
                    attachmentModel.setAttachId(attachmentObj.getString("id"));
                    attachmentModel.setAttachName(attachmentObj.getString("name"));
                    attachmentModel.setAttachSize(attachmentObj.getString("size"));
                    if (attachmentObj.has("thn")){
                        attachmentModel.setAttachThumb(attachmentObj.getString("thn"));
                    }
                    attachmentModels.add(attachmentModel);
                }
                commentsListModel.setAttach(attachmentModels);
            }

        }
        return commentsListModel;
    }

    /**
     * Parses a page of comments into one flat list of CommentsListModel and PrivateReplyModel
     * objects. Comments follow the ids in "order", looked up in the "comments" map, and ids
     * missing from the map are skipped. Each comment is followed straight away by its private
     * replies. Example: order ["c1","c2"] where c1 has private {"g1":[r1,r2]} gives c1, r1, r2,
     * c2. Both replies have parent c1 and replyTo c1's poster, and only r2 has the permit flag
     * set.
     */
    public static ArrayList<Object> parseCommentsList(String pJsonResponse) throws Exception {
        JSONArray job = new JSONArray(pJsonResponse);
        // Error statuses and payloads lacking "order" or "comments" all throw
        // IllegalStateException, so a returned list always comes from a well-formed payload.
        if (job.getInt(0) != 1) {
            throw (new IllegalStateException("Network call Returned a Error Message"));
        }
        JSONObject payload = job.getJSONObject(1);
        if (!payload.has("order")) {
            throw (new IllegalStateException("Network Call returned a Error Message"));
        }
        if (!payload.has("comments")) {
            throw (new IllegalStateException("Network Call returned a Error Message"));
        }
        ArrayList<Object> commentList = new ArrayList<Object>();
        CommentsListModel model = null;
        JSONObject comments = payload.getJSONObject("comments");
        JSONArray ordr = payload.getJSONArray("order");
        for (int p = 0; p < ordr.length(); p++) {
            String commentId = ordr.getString(p);
            if (comments.has(commentId)) {
                JSONObject commentJson = comments.getJSONObject(commentId);
                model = new CommentsListModel();
                model.setCommentId(commentId);
                model.setCommentText(commentJson.getString("text"));
                model.setLiked(commentJson.getBoolean("liked"));
                model.setPostedDate(commentJson.getString("on"));
                model.setTotalLikes(commentJson.getInt("likes"));
                model.setPosterName(commentJson.getString("name"));
                model.setPosterId(commentJson.getString("by"));
                // The parent comment's poster becomes the replyTo of every private reply built
                // below.
                String ReplyTo = commentJson.getString("by");
                //Setting Link
                JSONObject linkArray = commentJson.getJSONObject("link");
                if (linkArray.length() != 0) {
                    CommentsLinkModel linkModel = new CommentsLinkModel();
                    linkModel.setTitle(linkArray.getString("title"));
                    linkModel.setDesc(linkArray.getString("desc"));
                    linkModel.setLink(linkArray.getString("linkUrl"));
                    model.setLinkModel(linkModel);
                }
                //End Setting links
                //Setting Attachment
                if (commentJson.has("attachments")) {
                    JSONArray attachments = commentJson.getJSONArray("attachments");
                    if (attachments.length() != 0) {
                        ArrayList<CommentAttachmentModel> attachmentModels = new ArrayList<CommentAttachmentModel>();
                        CommentAttachmentModel attachmentModel = null;
                        for (int y = 0; y < attachments.length(); y++) {
                            JSONObject attachmentObj = attachments.getJSONObject(y);
                            attachmentModel = new CommentAttachmentModel();
                            attachmentModel.setAttachId(attachmentObj.getString("id"));
                            attachmentModel.setAttachName(attachmentObj.getString("name"));
                            attachmentModel.setAttachSize(attachmentObj.getString("size"));
                            if (attachmentObj.has("thn")){
                                attachmentModel.setAttachThumb(attachmentObj.getString("thn"));
                            }
                            attachmentModels.add(attachmentModel);
                        }
                        model.setAttach(attachmentModels);
                    }
                }

                //End Setting Attachment
                //Setting Tags
                JSONArray tagsArray = commentJson.getJSONArray("tags");
                if (tagsArray.length() != 0) {
                    ArrayList<CommentTagsModel> commentTagsModels = new ArrayList<CommentTagsModel>();
                    CommentTagsModel tags = null;
                    for (int x = 0; x < tagsArray.length(); x++) {
                        JSONObject tagsObj = tagsArray.getJSONObject(x);
                        tags = new CommentTagsModel();
                        tags.setFromCursor(tagsObj.getInt("from"));
                        tags.setToCursor(tagsObj.getInt("to"));
                        tags.setTagId(tagsObj.getString("text"));
                        tags.setTagType(tagsObj.getString("type"));
                        commentTagsModels.add(tags);
                    }
                    model.setTags(commentTagsModels);
                }

                if (commentJson.has("replyTo")) {

                    model.setReplyTo(commentJson.getString("replyTo"));

                }

                if (commentJson.has("replyToDisplayName")) {

                    model.setReplyToDisplayName(commentJson.getString("replyToDisplayName"));

                }
                // False when private replies exist and true when they do not, as in
                // parseResponseComment.
                if (commentJson.has("private")) {
                    model.setHavingPrivateReply(false);
                } else {
                    model.setHavingPrivateReply(true);
                }
                // The parent is added before its private replies so that position in the list
                // conveys which comment they belong to.
                commentList.add(model);
                if (commentJson.has("private")) {
                    JSONObject object = commentJson.getJSONObject("private");
                    // Keys of the private object are the zuids of the private groups; each value
                    // is either an array of replies or a single reply object.
                    JSONArray array = object.names();

                    // Keys are walked from last to first, so the reply groups appear in reverse of
                    // the order names() returns.
                    for (int k = array.length()-1; k >= 0; k--) {
                        if (object.has(array.getString(k))) {
                            if (object.get(array.getString(k)) instanceof JSONArray) {
                                JSONArray replyArray=object.getJSONArray(array.getString(k));
                                for(int m=0;m<replyArray.length();m++){
                                    PrivateReplyModel privateReply=new PrivateReplyModel();
                                    privateReply.setPrivateGroupZuid(array.getString(k));
                                    privateReply.setCommentId(replyArray.getJSONObject(m).getString("id"));
                                    privateReply.setPosterId(replyArray.getJSONObject(m).getString("by"));
                                    privateReply.setPosterName(replyArray.getJSONObject(m).getString("name"));
                                    privateReply.setPostedDate(replyArray.getJSONObject(m).getString("on"));
                                    privateReply.setCommentText(replyArray.getJSONObject(m).getString("text"));
                                    // Only the last reply in an array gets the permit flag;
                                    // earlier replies keep the model's default.
                                    if(m==replyArray.length()-1){
                                        privateReply.setHavingPermitToPrivateReply(true);
                                    }
                                    privateReply.setParentId(commentId);
                                    privateReply.setReplyTo(ReplyTo);
                                    commentList.add(privateReply);
                                }
                            } else {
                                JSONObject privateObject=object.getJSONObject(array.getString(k));
                                PrivateReplyModel privateReply=new PrivateReplyModel();
                                privateReply.setPrivateGroupZuid(array.getString(k));
                                privateReply.setCommentId(privateObject.getString("id"));
                                privateReply.setPosterId(privateObject.getString("by"));
                                privateReply.setPosterName(privateObject.getString("name"));
                                privateReply.setPostedDate(privateObject.getString("on"));
                                privateReply.setCommentText(privateObject.getString("text"));
                                // A single reply object is treated as the last in its group, so it
                                // always gets the permit flag.
                                privateReply.setHavingPermitToPrivateReply(true);
                                privateReply.setParentId(commentId);
                                privateReply.setReplyTo(ReplyTo);
                                commentList.add(privateReply);
                            }
                        }
                    }

                }


            }

        }


        return commentList;
    }

    /**
     * Reads the result of uploading an attachment: "sN" becomes the attachment id, "fP" the name
     * and "size" the size. Status other than 1, or any missing key, throws to the caller.
     */
    public static CommentAttachmentModel parseJSONForAddAttachment(String pJson) throws Exception {
        JSONArray arr = new JSONArray(pJson);
        if (arr.getInt(0) != 1) {
            throw (new IllegalStateException("Network Call Returned a Error Message"));
        }
        JSONObject jsObj = arr.getJSONObject(1);
        CommentAttachmentModel model = new CommentAttachmentModel();
        model.setAttachId(jsObj.getString("sN"));
        model.setAttachName(jsObj.getString("fP"));
        model.setAttachSize(jsObj.getString("size"));
        return model;
    }

    /**
     * Builds a link preview model from a fetched page description; every field is optional, and
     * only the first entry of "imageUrls" is kept, as the fav URL. Fields that are absent stay at
     * the model's defaults.
     */
    public static CommentsLinkModel parseLinkDesc(String pJson) throws Exception {
        JSONArray arr = new JSONArray(pJson);
         if (arr.getInt(0) != 1) {
            throw (new IllegalStateException("Network Call Returned a Error Message"));
        }
        JSONObject jsObj = arr.getJSONObject(1);
        CommentsLinkModel linkModel = new CommentsLinkModel();
        if (jsObj.has("title")) {
            linkModel.setTitle(jsObj.getString("title"));
        }
        if (jsObj.has("linkUrl")) {
            linkModel.setLink(jsObj.getString("linkUrl"));
        }
        if (jsObj.has("desc")) {
            linkModel.setDesc(jsObj.getString("desc"));
        }
        if (jsObj.has("imageUrls")) {
            JSONArray imgArr = jsObj.getJSONArray("imageUrls");
            if (imgArr != null && imgArr.length() > 0) {
                linkModel.setFavUrl(imgArr.getString(0));
            }
        }
        return linkModel;
    }

    /**
     * Builds the PrivateReplyModel for a private reply just posted. The group zuid, parent comment
     * id and replyTo value come from the caller, and the rest comes from the response's "comment".
     * The permit flag is always set. A JSONException is swallowed: it returns null if it occurs
     * before the model is created, or a partly filled model after. The IllegalStateException for a
     * bad status is unchecked and is not caught here, so it reaches the caller.
     */
    public static PrivateReplyModel parseResponsePrivateReplyComment(String output,String parentId,String privateGroupZuid,String yourzuid) {
        PrivateReplyModel privateReplyModel=null;
        try {
            JSONArray job = new JSONArray(output);
            if (job.getInt(0) != 1) {
                throw (new IllegalStateException("Network call Returned a Error Message"));
            }
             JSONObject payload = job.getJSONObject(1);
            JSONObject commentJson = payload.getJSONObject("comment");
            privateReplyModel = new PrivateReplyModel();
            privateReplyModel.setPrivateGroupZuid(privateGroupZuid);
            privateReplyModel.setCommentId(commentJson.getString("id"));
            privateReplyModel.setPosterId(commentJson.getString("by"));
            privateReplyModel.setPosterName(commentJson.getString("name"));
            privateReplyModel.setPostedDate(commentJson.getString("on"));
            privateReplyModel.setCommentText(commentJson.getString("text"));
            privateReplyModel.setHavingPermitToPrivateReply(true);
            privateReplyModel.setParentId(parentId);
            // The caller's own zuid is stored as replyTo here, whereas parsed reply lists use the
            // parent comment's poster.
            privateReplyModel.setReplyTo(yourzuid);
        }catch(JSONException e)
        {

        }
        return privateReplyModel;
    }

    /**
     * Builds a Streams model for one shared mail from up to eight optional sections of the
     * payload: gnrl, mail, cntnt, sharedMailIds, pvtcmts, act, myact and cmnt. The model is
     * created only when "gnrl" is present, so every later section depends on gnrl having been
     * parsed first. A JSONException stops parsing and returns whatever was built, or null if gnrl
     * was never reached. A bad status throws IllegalStateException, which is not caught here.
     */
    public static Streams parseResponseMailResponse(String pOutput) {
        Streams stModel = null;
        try {
            JSONArray job = new JSONArray(pOutput);
            if (job.getInt(0) != 1) {
                throw (new IllegalStateException("Network call Returned a Error Message"));
            }
            JSONObject obj = job.getJSONObject(1);
            // id, owner, allowComments, on, by, cdate and type are required once gnrl exists;
            // lockInvites, group, accId, threadCount, conversation and lastmsg are optional.
            if (obj.has("gnrl")) {
                stModel = new Streams();
                JSONObject gnrlObj = obj.getJSONObject("gnrl");
                stModel.setId(gnrlObj.getString("id"));
                String via = gnrlObj.getString("via");
                stModel.setOwner(gnrlObj.getBoolean("owner"));
                stModel.setAllowComments(gnrlObj.getBoolean("allowComments"));
                if (gnrlObj.has("lockInvites")) {
                    stModel.setLockInvites(gnrlObj.getBoolean("lockInvites"));
                }
                stModel.setOn(gnrlObj.getString("on"));
                stModel.setBy(gnrlObj.getString("by"));
                // A group needs id and isGroup; name is optional and stays unset when absent.
                if (gnrlObj.has("group")) {
                    OrgGroup grp = new OrgGroup();
                    JSONObject grlObj = gnrlObj.getJSONObject("group");
                    grp.setId(grlObj.getString("id"));
                    if (grlObj.has("name")) {
                        grp.setName(grlObj.getString("name"));
                    }
                    grp.setIsGroup(grlObj.getBoolean("isGroup"));
                    stModel.setGroup(grp);
                }
                stModel.setCdate(gnrlObj.getString("cdate"));
                stModel.setType(gnrlObj.getString("type"));
                if (gnrlObj.has("accId")) {
                    stModel.setAccid(gnrlObj.getString("accId"));

                }
                if (gnrlObj.has("threadCount")) {
                    stModel.setThreadCount(gnrlObj.getInt("threadCount"));
                }
                if (gnrlObj.has("conversation")) {
                    stModel.setHasConversation(gnrlObj.getBoolean("conversation"));
                }
                if (gnrlObj.has("lastmsg")) {
                    stModel.setLastMsgID(gnrlObj.getString("lastmsg"));
                }
            }

            if (obj.has("mail")) {
                stModel.setMail(obj.getString("mail"));
            }
            // cntnt, when present, must hold both summary and title.
            if (obj.has("cntnt")) {
                stModel.setContentSummary(obj.getJSONObject("cntnt").getString("summary"));
                stModel.setTitle(obj.getJSONObject("cntnt").getString("title"));
            }

            // Shared mail ids are collected in order and stored as one string through
            // Utils.listToString.
            if (obj.has("sharedMailIds")) {
                ArrayList<String> model = new ArrayList<String>();
                JSONArray shaArray = obj.getJSONArray("sharedMailIds");
                if (shaArray != null) {
                    for (int x = 0; x < shaArray.length(); x++) {
                        model.add(shaArray.getString(x));
                    }
                }
                stModel.setSharedMails(Utils.listToString(model));
            }
            // Private replies to the stream itself, keyed by private group zuid, are expanded the
            // same way as private replies to comments. Their parent is the stream id and their
            // replyTo is the stream's poster.
            if (obj.has("pvtcmts")) {
                JSONObject privateJSONObject = obj.getJSONObject("pvtcmts");
                if (privateJSONObject.has("privateToPost")) {
                    JSONObject pvtPost = privateJSONObject.getJSONObject("privateToPost");
                    // names() is null for an empty object, so an empty privateToPost adds nothing.
                    if (pvtPost.names() != null) {
                        ArrayList<Object> commentList = new ArrayList<Object>();
                        JSONArray array = pvtPost.names();
                        // Keys are read from last to first, as in parseCommentsList.
                        for (int k = array.length()-1; k >= 0; k--) {
                            boolean has = pvtPost.has(array.getString(k));
                            if (has) {
                                if (pvtPost.get(array.getString(k)) instanceof JSONArray) {
                                    JSONArray replyArray=pvtPost.getJSONArray(array.getString(k));
                                    for(int m=0;m<replyArray.length();m++){
                                        PrivateReplyModel privateReply=new PrivateReplyModel();
                                        privateReply.setPrivateGroupZuid(array.getString(k));
                                        privateReply.setCommentId(replyArray.getJSONObject(m).getString("id"));
                                        privateReply.setPosterId(replyArray.getJSONObject(m).getString("by"));
                                        privateReply.setPosterName(replyArray.getJSONObject(m).getString("name"));
                                        privateReply.setPostedDate(replyArray.getJSONObject(m).getString("on"));
                                        privateReply.setCommentText(replyArray.getJSONObject(m).getString("text"));
                                        // Within an array only the last reply gets the permit
                                        // flag; a single reply object at the else branch always
                                        // does.
                                        if(m==replyArray.length()-1){
                                            privateReply.setHavingPermitToPrivateReply(true);
                                        }
                                        privateReply.setParentId(stModel.getId());
                                        privateReply.setReplyTo(stModel.getBy());
                                        commentList.add(privateReply);
                                    }
                                } else {
                                    JSONObject privateObject=pvtPost.getJSONObject(array.getString(k));
                                    PrivateReplyModel privateReply=new PrivateReplyModel();
                                    privateReply.setPrivateGroupZuid(array.getString(k));
                                    privateReply.setCommentId(privateObject.getString("id"));
                                    privateReply.setPosterId(privateObject.getString("by"));
                                    privateReply.setPosterName(privateObject.getString("name"));
                                    privateReply.setPostedDate(privateObject.getString("on"));
                                    privateReply.setCommentText(privateObject.getString("text"));
                                    privateReply.setHavingPermitToPrivateReply(true);
                                    privateReply.setParentId(stModel.getId());
                                    privateReply.setReplyTo(stModel.getBy());
                                    commentList.add(privateReply);
                                }
                            }

                        }
                        // The private comment list is set only when at least one reply was parsed,
                        // so an object holding only empty arrays leaves it unset.
                        if (!commentList.isEmpty()) {
                            stModel.setPrivateComments(commentList);
                        }

                    }
                }
            }


            if (obj.has("act")) {
                JSONObject messObj = obj.getJSONObject("act");
                // Act is an inner class of Streams, so it is created through the stModel instance.
                Streams.Act act = stModel.new Act();
                // comments, invitees and likes are required strings; likedby is optional, and its
                // absence is ignored by the catch below.
                act.setComments(messObj.getString("comments"));

                act.setInvitees(messObj.getString("invitees"));

                act.setLikes(messObj.getString("likes"));
                try {
                    act.setLikedby(messObj.getString("likedby"));
                } catch (Exception ex) {

                }
                stModel.setAct(act);
            }
            if (obj.has("myact")) {
                JSONObject myActObj = obj.getJSONObject("myact");
                Streams.MyAct mAct = stModel.new MyAct();
                // showdelete, starred, watching, unread, like, showinvite and the "label" array
                // are all required; only inviteeList is optional.
                mAct.setShowdelete(myActObj.getBoolean("showdelete"));
                mAct.setStarred(myActObj.getBoolean("starred"));
                mAct.setWatching(myActObj.getBoolean("watching"));
                mAct.setUnread(myActObj.getBoolean("unread"));
                if (myActObj.has("inviteeList")) {

                    JSONArray invArr = myActObj.getJSONArray("inviteeList");
                    if (invArr != null && invArr.length() > 0) {
                        ArrayList<String> invitees = new ArrayList<String>();
                        for (int l = 0; l < invArr.length(); l++) {
                            // Elements are turned into text with toString, so numeric ids are kept
                            // as their decimal strings.
                            invitees.add(invArr.get(l).toString());
                        }
                        mAct.setInviteeList(invitees);
                    }
                }
                JSONArray labels = myActObj.getJSONArray("label");
                // An empty label array leaves the labels unset.
                if (labels != null && labels.length() > 0) {
                    ArrayList<String> lbls = new ArrayList<String>();
                    for (int k = 0; k < labels.length(); k++) {
                        lbls.add(labels.get(k).toString());
                    }
                    mAct.setLabel(lbls);
                }
                mAct.setLike(myActObj.getBoolean("like"));
                mAct.setShowinvite(myActObj.getBoolean("showinvite"));
                stModel.setMyAct(mAct);
            }
            if (obj.has("cmnt")) {
                // Unlike parseCommentsList, "comments" and "order" are not checked first; a
                // missing one throws JSONException, which ends parsing and returns the model
                // without comments or any section after it.
                JSONObject cmntObj = obj.getJSONObject("cmnt");
                ArrayList<Object> commentList = new ArrayList<Object>();
                CommentsListModel model = null;
                JSONObject comments = cmntObj.getJSONObject("comments");
                JSONArray ordr = cmntObj.getJSONArray("order");
                // Same walk as parseCommentsList: ordered ids looked up in the map, each comment
                // followed by its private replies, with the comment's poster as their replyTo.
                for (int k = 0; k < ordr.length(); k++) {
                    String string = ordr.getString(k);

                    if (comments.has(string)) {
                        JSONObject commentJson = comments.getJSONObject(string);
                        model = new CommentsListModel();
                        model.setCommentId(string);
                        model.setCommentText(commentJson.getString("text"));
                        model.setLiked(commentJson.getBoolean("liked"));
                        model.setPostedDate(commentJson.getString("on"));
                        model.setTotalLikes(commentJson.getInt("likes"));
                        model.setPosterName(commentJson.getString("name"));
                        model.setPosterId(commentJson.getString("by"));
                        String ReplyTo=commentJson.getString("by");

                        JSONObject linkArray = commentJson.getJSONObject("link");
                        if (linkArray.length() != 0) {
                            CommentsLinkModel linkModel = new CommentsLinkModel();
                            linkModel.setTitle(linkArray.getString("title"));
                            linkModel.setDesc(linkArray.getString("desc"));
                            linkModel.setLink(linkArray.getString("linkUrl"));
                            model.setLinkModel(linkModel);
                        }
                        if (commentJson.has("attachments")) {
                            JSONArray attachments = commentJson.getJSONArray("attachments");
                            if (attachments.length() != 0) {
                                ArrayList<CommentAttachmentModel> attachmentModels = new ArrayList<CommentAttachmentModel>();
                                CommentAttachmentModel attachmentModel = null;
                                for (int y = 0; y < attachments.length(); y++) {
                                    JSONObject attachmentObj = attachments.getJSONObject(y);
                                    attachmentModel = new CommentAttachmentModel();
                                    attachmentModel.setAttachId(attachmentObj.getString("id"));
                                    attachmentModel.setAttachName(attachmentObj.getString("name"));
                                    attachmentModel.setAttachSize(attachmentObj.getString("size"));
                                    if (attachmentObj.has("thn")){
                                        attachmentModel.setAttachThumb(attachmentObj.getString("thn"));
                                    }
                                    attachmentModels.add(attachmentModel);
                                }
                                model.setAttach(attachmentModels);
                            }
                        }
                        JSONArray tagsArray = commentJson.getJSONArray("tags");
                        if (tagsArray.length() != 0) {
                            ArrayList<CommentTagsModel> commentTagsModels = new ArrayList<CommentTagsModel>();
                            CommentTagsModel tags = null;
                            for (int x = 0; x < tagsArray.length(); x++) {
                                JSONObject tagsObj = tagsArray.getJSONObject(x);
                                tags = new CommentTagsModel();
                                tags.setFromCursor(tagsObj.getInt("from"));
                                tags.setToCursor(tagsObj.getInt("to"));
                                tags.setTagId(tagsObj.getString("text"));
                                tags.setTagType(tagsObj.getString("type"));
                                commentTagsModels.add(tags);
                            }
                            model.setTags(commentTagsModels);
                        }

                        if (commentJson.has("replyTo")) {

                            model.setReplyTo(commentJson.getString("replyTo"));

                        }

                        if (commentJson.has("replyToDisplayName")) {

                            model.setReplyToDisplayName(commentJson.getString("replyToDisplayName"));

                        }
                        // False when the comment has private replies and true otherwise, matching
                        // the other comment parsers.
                        if (commentJson.has("private")) {
                            model.setHavingPrivateReply(false);
                        } else {
                            model.setHavingPrivateReply(true);
                        }
                        commentList.add(model);
                        if (commentJson.has("private")) {
                            JSONObject privateReplies = commentJson.getJSONObject("private");
                            JSONArray privateReplyOwners = privateReplies.names();
                            // Private reply groups are read last to first; only the last reply of
                            // an array, or a lone reply object, gets the permit flag.
                            for (int j = privateReplyOwners.length()-1; j >= 0; j--) {
                                boolean has = privateReplies.has(privateReplyOwners.getString(j));
                                if (has) {
                                     if (privateReplies.get(privateReplyOwners.getString(j)) instanceof JSONArray) {
                                         JSONArray replyArray=privateReplies.getJSONArray(privateReplyOwners.getString(j));
                                          for(int m=0;m<replyArray.length();m++){
                                              PrivateReplyModel privateReply=new PrivateReplyModel();
                                              privateReply.setPrivateGroupZuid(privateReplyOwners.getString(j));
                                              privateReply.setCommentId(replyArray.getJSONObject(m).getString("id"));
                                              privateReply.setPosterId(replyArray.getJSONObject(m).getString("by"));
                                              privateReply.setPosterName(replyArray.getJSONObject(m).getString("name"));
                                              privateReply.setPostedDate(replyArray.getJSONObject(m).getString("on"));
                                              privateReply.setCommentText(replyArray.getJSONObject(m).getString("text"));
                                              if(m==replyArray.length()-1){
                                                  privateReply.setHavingPermitToPrivateReply(true);
                                              }
                                              privateReply.setParentId(string);
                                              privateReply.setReplyTo(ReplyTo);
                                              commentList.add(privateReply);
                                          }
                                     } else {
                                         JSONObject privateObject=privateReplies.getJSONObject(privateReplyOwners.getString(j));
                                         PrivateReplyModel privateReply=new PrivateReplyModel();
                                         privateReply.setPrivateGroupZuid(privateReplyOwners.getString(j));
                                         privateReply.setCommentId(privateObject.getString("id"));
                                         privateReply.setPosterId(privateObject.getString("by"));
                                         privateReply.setPosterName(privateObject.getString("name"));
                                         privateReply.setPostedDate(privateObject.getString("on"));
                                         privateReply.setCommentText(privateObject.getString("text"));
                                         privateReply.setHavingPermitToPrivateReply(true);
                                         privateReply.setParentId(string);
                                         privateReply.setReplyTo(ReplyTo);
                                         commentList.add(privateReply);
                                     }
                                }
                            }
                        }
                    }

                }
                // Comments are stored even when the list is empty.
                stModel.setComments(commentList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stModel;
    }


    /**
     * Reads organisation groups with their member ids from an object-shaped reply whose
     * status.code must be 200. Each group needs name, id and a "members" array of objects with
     * "id"; emailAddress is optional. Member ids are joined into one string with
     * Utils.listToString. Any exception is printed, including the IllegalStateException for a
     * non-200 code. The groups parsed before it are returned, so an error gives an empty or
     * partial list rather than null.
     */
    public static ArrayList<OrgGroup> parseGroupsWithContacts(String response) {
        ArrayList<OrgGroup> groups = new ArrayList<OrgGroup>();
        try {
            JSONObject object = new JSONObject(response);
            if (object.getJSONObject("status").getInt("code") != 200) {
                throw (new IllegalStateException("Network call Returned a Error Message"));
            }
            JSONObject newObj = object.getJSONObject("data");
            JSONArray groupsArray = newObj.getJSONArray("groups");
            for (int i = 0; i < groupsArray.length(); i++) {
                OrgGroup group = new OrgGroup();
                JSONObject groupObj = groupsArray.getJSONObject(i);
                group.setName(groupObj.getString("name"));
                group.setId(groupObj.getString("id"));
                if (groupObj.has("emailAddress")) {

                    group.setMailId(groupObj.getString("emailAddress"));

                }
                JSONArray members = groupObj.getJSONArray("members");
                ArrayList<String> groupMembers = new ArrayList<String>();
                for (int j = 0; j < members.length(); j++) {
                    groupMembers.add(members.getJSONObject(j).getString("id"));
                }
                group.setMembers(Utils.listToString(groupMembers));
                groups.add(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * Turns a notification feed into a StreamsResponse whose feeds and order lists run in
     * parallel. Only status 1 yields a response; status 2 reads "msg" without using it, and every
     * other case returns null. The payload is either an array of notifications or an object with
     * "order" and "list". Notifications whose nby includes the zuid stored in preferences are
     * dropped. Each kept one is parsed by parseZNotification, which also stores it in the
     * database. The pHidePrivate, pRequestType and pIsFromClear arguments are not read.
     */
    public static StreamsResponse parseNotifications(JSONArray poutPut, boolean pHidePrivate, int pRequestType, boolean pIsFromClear) {
        try {
            int noti = poutPut.getInt(0);

            if (noti == 1) {
                JSONArray arr = null;
                ArrayList<String> nidList = new ArrayList<String>();

                StreamsResponse streamsResponse = new StreamsResponse();
                try {
                    // Element 1 decides the shape: an array of notification objects, or an object
                    // with an ordered id list and an id-to-notification map.
                    if (poutPut.get(1) instanceof JSONArray) {
                        arr = poutPut.getJSONArray(1);
                        if (arr != null && arr.length() > 0) {
                            // count numbers the kept notifications from 1, so skipped ones leave
                            // no gaps: with three notifications where the second was posted by the
                            // user, the others get orders 1 and 2.
                            int count = 0;
                            for (int i = 0; i < arr.length(); i++) {

                                JSONObject notificationFeed = arr.getJSONObject(i);

                                if (notificationFeed != null) {
                                    String nByOut = new String();
                                    // An nby array is kept as JSON text for the check below; an
                                    // nby that is not an array leaves nByOut empty.
                                    if (notificationFeed.has("nby")) {
                                        if (notificationFeed.get("nby") instanceof JSONArray) {
                                            nByOut = notificationFeed.get("nby").toString();
                                        }
                                    } else {
                                        // nby is absent in this branch, so getString throws and
                                        // nByOut stays empty, which means the notification is
                                        // kept.
                                        try {
                                            nByOut = notificationFeed.getString("nby").toString();
                                        } catch (Exception ex) {
                                            //EMPTY EXCEPTION
                                        }
                                    }
                                    if (!nbyHasZuid(nByOut, PreferenceUtils.getZuid(InboxInsightApplication.getContext()))) {
                                        // In the array shape the id comes from the notification's
                                        // own "nid"; a missing nid throws out of the loop through
                                        // the catch at the end of the branch.
                                        nidList.add(notificationFeed.getString("nid"));
                                        count++;
                                        StreamsNotification insertStreamsNotification = parseZNotification(notificationFeed, count);
                                        streamsResponse.feeds.add(insertStreamsNotification);
                                    }
                                }

                            }
                        }
                    } else if (poutPut.get(1) instanceof JSONObject) {

                        JSONObject notificationOutPut = poutPut.getJSONObject(1);
                        JSONArray jsonArray = notificationOutPut.getJSONArray("order");
                        JSONObject jsonObject1 = notificationOutPut.getJSONObject("list");
                        int count = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (jsonObject1.has(jsonArray.getString(i))) {
                                // In the object shape each notification has its own try, so one
                                // bad entry is skipped and the loop continues.
                                try {
                                    JSONObject notification = jsonObject1.getJSONObject(jsonArray.getString(i));
                                    String nByOut = new String();
                                    if (notification.has("nby")) {
                                        if (notification.get("nby") instanceof JSONArray) {
                                            nByOut = notification.get("nby").toString();
                                        }
                                    } else {

                                        try {
                                            nByOut = notification.getString("nby").toString();
                                        } catch (Exception ex) {
                                            //EMPTY EXCEPTION
                                        }

                                    }
                                    if (!nbyHasZuid(nByOut, PreferenceUtils.getZuid(InboxInsightApplication.getContext()))) {
                                        // Here the id recorded in order is the key from "order",
                                        // not the notification's nid field.
                                        nidList.add(jsonArray.getString(i));
                                        count++;
                                        StreamsNotification insertStreamsNotification = parseZNotification(notification, count);
                                        streamsResponse.feeds.add(insertStreamsNotification);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // order is set even when parsing failed partway, so feeds and order hold the same
                // notifications up to the failure.
                streamsResponse.order = nidList;

                return streamsResponse;
            } else if (noti == 2) {
                JSONObject messObj = poutPut.getJSONObject(1);

                String syncTime = null;
                try {
                    syncTime = messObj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (noti == 2) {

                JSONObject messObj = poutPut.getJSONObject(1);

                String syncTime = null;
                try {
                    syncTime = messObj.getString("msg");
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports whether the JSON array text in nByOut contains the given zuid, ignoring case. Empty
     * or null input and text that does not parse as an array both give false. Example:
     * "[\"11\",\"22\"]" with zuid "22" gives true, and with "33" gives false.
     */
    private static boolean nbyHasZuid(String nByOut, String zuid) {
        if (nByOut == null || nByOut.length() == 0) {
            return false;
        }
        try {
            JSONArray nbyArr = new JSONArray(nByOut);
            for (int k = 0; k < nbyArr.length(); k++) {
                if (nbyArr.getString(k).equalsIgnoreCase(zuid)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fills a StreamsNotification from one notification object and inserts it through
     * DatabaseHandler. count is stored as its order. Every exception is swallowed by the outer
     * catch: a failure skips all later fields and the insert, yet the partly filled object is
     * still returned and added to the feed. For example, a notification without "eid" keeps its
     * nCount, summary and nid, but is not inserted.
     */
    private static StreamsNotification parseZNotification(JSONObject notification, int count) {
        StreamsNotification streamsNotification = new StreamsNotification();
        try {
            if (notification.has("ncount")) {
                streamsNotification.setnCount(notification.getInt("ncount"));
            }

            // summary may be a string or an array; for an array only the first element is used,
            // and an empty array gives "".
            if (notification.has("summary")) {
                if (notification.get("summary") instanceof JSONArray) {

                    if (notification.getJSONArray("summary").length() > 0) {
                        streamsNotification.setSummary(notification.getJSONArray("summary").getString(0).toString());
                    } else {
                       streamsNotification.setSummary("");
                    }
                } else {
                    streamsNotification.setSummary(notification.getString("summary").toString());
                }
            }


            // nbyNew is stored as JSON text only when it is an array; any other form leaves it
            // unset.
            if (notification.has("nbyNew")) {
                if (notification.get("nbyNew") instanceof JSONArray) {
                    streamsNotification.setnByNew(notification.getJSONArray("nbyNew").toString());
                }
            }

            if (notification.has("sysevent")) {
                streamsNotification.setSysEvent(notification.getBoolean("sysevent"));
            }

            // nid, eid, ntype, owner, group, ctime, etype and ctimestr are required. ntype and
            // etype arrive as strings, and a non-numeric value throws NumberFormatException, which
            // the outer catch absorbs.
            streamsNotification.setNid(notification.getString("nid"));
            streamsNotification.setEid(notification.getString("eid"));
            streamsNotification.setNtype(Integer.parseInt(notification.getString("ntype")));
            streamsNotification.setOwner(notification.getString("owner"));


            if (notification.has("nby")) {
                if (notification.has("nby")) {

                    // For an nby array, the current user's zuid is removed before joining, so the
                    // stored list names only other users; an empty array stores "".
                    if (notification.get("nby") instanceof JSONArray) {
                        if (notification.getJSONArray("nby").length() > 0) {
                            try {
                                ArrayList<String> nbyList = new ArrayList<String>();
                                for (int k = 0; k < notification.getJSONArray("nby").length(); k++) {
                                    String nbyZuid = notification.getJSONArray("nby").getString(k);
                                    if (!nbyZuid.equalsIgnoreCase(PreferenceUtils.getZuid(InboxInsightApplication.getContext()))) {
                                        nbyList.add(nbyZuid);
                                    }
                                }
                                streamsNotification.setNby(Utils.listToString(nbyList));
                            } catch (Exception ex) {
                                //EMPTY EXCEPTION
                            }
                        } else {
                            streamsNotification.setNby("");
                        }
                    } else {
                        // A non-array nby is stored as its string form.
                        streamsNotification.setNby(notification.getString("nby").toString());
                    }
                }
            }

            JSONObject group = notification.getJSONObject("group");
            streamsNotification.setGroup_id(group.getString("id"));
            // Placeholder used when the group is the owner itself
            String ignoreGroupName = " {ignore:groupName} ";
            // The owner is compared with the group id ignoring case; when they match, the
            // placeholder replaces the group name whether or not a name is present.
            if (group.has("name")) {
                streamsNotification.setGroup_name(notification.getString("owner").equalsIgnoreCase(group.getString("id")) ? ignoreGroupName :group.getString("name"));
            } else {
                streamsNotification.setGroup_name(notification.getString("owner").equalsIgnoreCase(group.getString("id")) ? ignoreGroupName : new String());
            }
            streamsNotification.setGroup(group.getBoolean("isGroup"));
            // A shared group overrides the group fields: its id replaces the group id unless etype
            // is 1, and its name and isGroup replace the earlier values.
            if (notification.has("shgroup")) {
                JSONObject shgroup = notification.getJSONObject("shgroup");
                try {
                    // A missing or non-numeric etype is ignored here, so the group id is left
                    // unchanged; the same problem still ends parsing at setEtype below.
                    if (Integer.parseInt(notification.getString("etype")) != 1) {

                        streamsNotification.setGroup_id(shgroup.getString("id"));
                    }
                } catch (Exception ex) {
                    //EMPTY EXCEPTION
                }

                if (shgroup.has("name")) {
                    streamsNotification.setGroup_name(shgroup.getString("name"));
                }
                streamsNotification.setGroup(shgroup.getBoolean("isGroup"));
            }
            if (notification.has("memberzuid")) {
                streamsNotification.setMemberZuid(notification.getString("memberzuid"));
            }

            streamsNotification.setCtime(notification.getString("ctime"));
            streamsNotification.setEtype(Integer.parseInt(notification.getString("etype")));
            streamsNotification.setCtimestr(notification.getString("ctimestr"));
            streamsNotification.setOrder(count);
            // commentuuid may be an array, of which the first element is used, or a string; an
            // empty array or a missing key gives an empty string.
            if (notification.has("commentuuid")) {
                if (notification.has("commentuuid")) {
                    if (notification.get("commentuuid") instanceof JSONArray) {
                        if (notification.getJSONArray("commentuuid").length() > 0) {
                            streamsNotification.setCommentuuid(notification.getJSONArray("commentuuid").getString(0).toString());
                        } else {
                            streamsNotification.setCommentuuid(new String());
                        }

                    } else {
                        streamsNotification.setCommentuuid(notification.getString("commentuuid").toString());
                    }
                }
            } else {
                streamsNotification.setCommentuuid(new String());
            }
            // The three folder fields are each read in their own try, so a missing key leaves only
            // that field unset.
            if (notification.has("folder")) {
                if (notification.get("folder") instanceof JSONObject) {
                    try {
                        streamsNotification.setShareFolderConfirmationKey(((JSONObject) notification.get("folder")).getString("confirmationkey"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        streamsNotification.setShareFolderRole(((JSONObject) notification.get("folder")).getString("role"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        streamsNotification.setShareFolderFName(((JSONObject) notification.get("folder")).getString("fName"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            if (notification.has("shId")) {
                streamsNotification.setShareId(notification.getString("shId"));
            }

            // Runs after every field above has been filled; the object is then inserted through
            // DatabaseHandler, and an exception in either step is swallowed by the catch below.
            streamsNotification.setNotificationText();

            /**
             * Insert
             */
            DatabaseHandler.getInstance().insertStreamsNotification(streamsNotification);
        } catch (Exception ex) {

        }
        return streamsNotification;
    }



}
