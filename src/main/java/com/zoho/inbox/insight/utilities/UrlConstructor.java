/*
 * Builds the request URLs the app sends to its accounts, mail, contacts and proxy hosts, using
 * static string builders with no state of their own. Each URL starts from a header method, which
 * reads the data-centre settings from PreferenceUtils on every call, so a URL reflects the
 * settings in force when it is built. Builders add fixed action parameters, then caller values and
 * stored values such as the primary email id, account id or zuid. Every non-null result then
 * passes through transformUrl, which lets the OAuth SDK rewrite it and falls back to the plain URL
 * on any exception. The two push-registration builders may first fetch and store a Firebase token,
 * and they return null when the stored registration data is missing.
 */
package com.zoho.inbox.insight.utilities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.AttachmentPojo;
import com.zoho.inbox.insight.services_and_network.GcmHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static, and the only fields are static final constants, so the builders share
 * nothing but the preferences they read.
 */
@SuppressWarnings("ConstantConditions")
public class UrlConstructor {
    public static final boolean OAUTH = true;
    public static final String DOMAIN = ".zoho.";

    private static String getAccountsHeader() {
        if (PreferenceUtils.isPrefixNeeded(InboxInsightApplication.getContext())) {
            return "https://" + PreferenceUtils.getDclLocation(InboxInsightApplication.getContext()) + "-accounts." + PreferenceUtils.getDclBd(InboxInsightApplication.getContext()) + "/";
        } else {
            return "https://accounts." + PreferenceUtils.getDclBd(InboxInsightApplication.getContext()) + "/";
        }
    }

    /**
     * Mail host root, built the same way as the accounts host. The streams and MailDataAPI
     * builders use it to address the mail host directly instead of the proxy.
     */
    public static String getZohoMailHeader() {
        if (PreferenceUtils.isPrefixNeeded(InboxInsightApplication.getContext())) {
            return "https://" + PreferenceUtils.getDclLocation(InboxInsightApplication.getContext()) + "-mail." + PreferenceUtils.getDclBd(InboxInsightApplication.getContext()) + "/";
        } else {
            return "https://mail." + PreferenceUtils.getDclBd(InboxInsightApplication.getContext()) + "/";
        }
    }

    /**
     * Proxy host root that most builders here start from. The trailing slash lets callers append
     * paths such as "api/inbox/..." without adding a separator.
     */
    public static String getJproxyHeader() {
        if (PreferenceUtils.isPrefixNeeded(InboxInsightApplication.getContext())) {
            return "https://" + PreferenceUtils.getDclLocation(InboxInsightApplication.getContext()) + "-jproxy." + PreferenceUtils.getDclBd(InboxInsightApplication.getContext()) + "/";
        } else {
            return "https://jproxy." + PreferenceUtils.getDclBd(InboxInsightApplication.getContext()) + "/";
        }
    }

    /**
     * Gives exactly the same string as getZohoMailHeader for every preference state.
     */
    public static String getMailHeader() {
        if (PreferenceUtils.isPrefixNeeded(InboxInsightApplication.getContext())) {
            return "https://" + PreferenceUtils.getDclLocation(InboxInsightApplication.getContext()) + "-mail." + PreferenceUtils.getDclBd(InboxInsightApplication.getContext()) + "/";
        } else {
            return "https://mail." + PreferenceUtils.getDclBd(InboxInsightApplication.getContext()) + "/";
        }
    }

    /**
     * Contacts host root, used by the contact sync, contact photo and group photo builders.
     */
    private static String getContactsHeader() {
        if (PreferenceUtils.isPrefixNeeded(InboxInsightApplication.getContext())) {
            return "https://" + PreferenceUtils.getDclLocation(InboxInsightApplication.getContext()) + "-contacts." + PreferenceUtils.getDclBd(InboxInsightApplication.getContext()) + "/";
        } else {
            return "https://contacts." + PreferenceUtils.getDclBd(InboxInsightApplication.getContext()) + "/";
        }
    }

    /**
     * The context argument is not read here, because the host comes from the application context
     * inside the header method.
     */
    public static String getUserDetailsApi(Context context) {
        String api = getJproxyHeader() + "iam/userprofile";
        return transformUrl(api);
    }

    public static String getUserProfilePicApi(Context context) {
        String api = getJproxyHeader() + "docs/photo?urlkey=profile_pic&t=user&fs=thumb";
        return transformUrl(api);
    }

    public static String getUserAllMailDetailsApi(Context context) {
        // The primary email id from preferences is appended unencoded as the last parameter.
        String api = getJproxyHeader() + "api/inbox/mailapi?urlkey=getfromaddress&action=getAllFromAddress&includeSignature=false&getEnabled=false&includeSendMailId=true&emailid=" + PreferenceUtils.getPrimaryEmailId(context);
        return transformUrl(api);
    }

    public static String getUserMailAccountDetail(Context context) {
        String api = getJproxyHeader() + "api/inbox/mailapi?urlkey=getaccountdetails&action=getAccountDetails";
        return transformUrl(api);
    }

    public static String getUserConfig(Context context) {
        String api = getJproxyHeader() + "api/inbox/mailapi?urlkey=getuseroptions&action=getUserOptions&emailid=" + PreferenceUtils.getPrimaryEmailId(context);
        return transformUrl(api);
    }

    public static String getSignatureApi(Context context) {
        String api = getJproxyHeader() + "api/inbox/mailapi?urlkey=getsignatures&action=getSignatures";
        return transformUrl(api);
    }

    public static String getSavedSearchApi(Context context) {
        String api = getJproxyHeader() + "api/inbox/listsavedquery?urlkey=listsavedquery";
        return transformUrl(api);
    }

    /**
     * queryID and the enable flag are appended as given, and the boolean prints as "true" or
     * "false".
     */
    public static String getDeleteSearchApi(Context context, String queryID, boolean enable) {
        String api = getJproxyHeader() + "api/inbox/deletequery?urlkey=deletequery&queryID=" + queryID + "&enable=" + enable;
        return transformUrl(api);
    }

    public static String getFolderListApi(Context context) {

        String api = getJproxyHeader() + "api/inbox/v2/mailapi/fetchfolders?urlkey=getfolders&action=getFolders";
        return transformUrl(api);
    }

    public static String getLabelListApi(Context context) {
        String api = getJproxyHeader() + "api/inbox/mailapi?urlkey=getlabledetails&action=getLabelDetails";
        return transformUrl(api);
    }

    /**
     * Requests a push installation id. The register and unregister builders below return null
     * while PreferenceUtils.getPushInsid yields null.
     */
    public static String getPushInsidApi(Context context) {
        String api = getJproxyHeader() + "api/inbox/mailappapi?urlkey=getinsid&action=getInsId&scope=MailAPI";
        return transformUrl(api);
    }

    /**
     * Builds the push unregistration URL from the stored insid and FCM token. Both are read once
     * at entry, so when no token was stored this call can fetch and save one but still returns
     * null. A non-null result needs both values already present in preferences.
     */
    public static String getUnRegPushApi(Context context) {
        String insid = PreferenceUtils.getPushInsid(context);
        String nid = PreferenceUtils.getFCMToken(context);
        // With no stored token, this block asks Firebase for one, saves it when present and
        // requests an insid. Any exception from the block is swallowed so that building the URL
        // goes on.
        if (nid == null) {
            try {
                String token = FirebaseInstanceId.getInstance().getToken();
                if (token != null) {
                    PreferenceUtils.saveFCMToken(context, token);
                }
                // Here the insid request runs even when Firebase returned no token.
                GcmHelper.getPushNotificationInsid(context);
            } catch (Exception e) {
            }
        }
        if (insid != null && nid != null) {
            // Each dynamic value (device details, insid, token, Android release and package name)
            // is URL-encoded before it is appended. The other parameters are fixed literals.
            String dInfo = CommonUtils.getDeviceDetails();
            String api = getJproxyHeader() + "api/inbox/mailappapi?urlkey=unregisteruns&action=unRegisterUns&scope=MailAPI&oscode=AND&nfchannel=CNS&apnsmode=PRD&appgroup=InboxInsight&dinfo=" + URLEncoder.encode(dInfo) + "&insid=" + URLEncoder.encode(insid) + "&nfid=" + URLEncoder.encode(nid) + "&sinfo=" + URLEncoder.encode(Build.VERSION.RELEASE) + "&appid=" + URLEncoder.encode(context.getPackageName());
            return transformUrl(api);
        }
        return null;
    }

    /**
     * Builds the push registration URL with the same inputs and the same null rule as
     * getUnRegPushApi, differing in the action and in when the insid request runs.
     */
    public static String getRegPushApi(Context context) {
        String insid = PreferenceUtils.getPushInsid(context);
        String nid = PreferenceUtils.getFCMToken(context);
        if (nid == null) {
            try {
                String token = FirebaseInstanceId.getInstance().getToken();
                if (token != null) {
                    PreferenceUtils.saveFCMToken(context, token);
                    // Here the insid request runs only after Firebase returned a token and that
                    // token was saved.
                    GcmHelper.getPushNotificationInsid(context);
                }
            } catch (Exception e) {
            }
        }
        // A null insid or token at entry makes this return null, so callers must handle a missing
        // URL.
        if (insid != null && nid != null) {
            String dInfo = CommonUtils.getDeviceDetails();
            String api = getJproxyHeader() + "api/inbox/mailappapi?urlkey=registeruns&action=registerUns&scope=MailAPI&oscode=AND&nfchannel=CNS&apnsmode=PRD&appgroup=InboxInsight&dinfo=" + URLEncoder.encode(dInfo) + "&insid=" + URLEncoder.encode(insid) + "&nfid=" + URLEncoder.encode(nid) + "&sinfo=" + URLEncoder.encode(Build.VERSION.RELEASE) + "&appid=" + URLEncoder.encode(context.getPackageName());
            return transformUrl(api);
        }
        return null;
    }


    /**
     * Asks for non-organisation contacts with a fixed page size of 500 starting at index. A null
     * time leaves out updated_time: index 0 and time null end the URL at "&startIndex=0", while
     * time "12345" adds "&updated_time=12345".
     */
    public static String getNonOrgContactsApi(Context context, int index, String time) {
        String api = getContactsHeader() + "syncapi/contacts?format=3&showDeleted=true&noOfResults=500&isOrg=false&startIndex=" + index;
        if (time != null) {
            api += "&updated_time=" + time;
        }
        return transformUrl(api);
    }

    /**
     * isGroupContact picks t=group or t=user, and grpId is sent as ID for either kind.
     */
    public static String getGroupContactApi(Context context, String grpId, boolean isGroupContact) {
        String api = getContactsHeader() + "file/download?&fs=thumb" + "&t=" + (isGroupContact ? "group" : "user") + "&ID=" + grpId;
        return transformUrl(api);
    }

    /**
     * Same paging and time rule as getNonOrgContactsApi; the two differ only in isOrg=true.
     */
    public static String getOrgContactsApi(Context context, int index, String time) {
        String api = getContactsHeader() + "syncapi/contacts?format=3&showDeleted=true&noOfResults=500&isOrg=true&startIndex=" + index;
        if (time != null) {
            api += "&updated_time=" + time;
        }
        return transformUrl(api);
    }

    /**
     * When action is true this builds an advancedSearch request with whichbutton=next; when false,
     * a plain getMailList. Both carry the primary email id.
     */
    public static String getBasicSearchApi(Context context, boolean action) {
        String url;
        if (action) {
            url = getJproxyHeader() + "api/inbox/mailapi?urlkey=advancedsearch&action=advancedSearch" + "&emailid=" + PreferenceUtils.getPrimaryEmailId(context) + "&whichbutton=next";
        } else {
            url = getJproxyHeader() + "api/inbox/mailapi?urlkey=getmaillist&action=getMailList" + "&emailid=" + PreferenceUtils.getPrimaryEmailId(context);
        }
        return transformUrl(url);
    }

    public static String getMailData(Context context, String messageid) {
        // replymode and parseExtImg are fixed to true, and messageid is appended last without
        // encoding.
        String api = getJproxyHeader() + "api/inbox/mailapi?urlkey=getfiledata&action=getFileData" + "&emailid=" + PreferenceUtils.getPrimaryEmailId(context) + "&replymode=true&parseExtImg=true&messageid=" + messageid;
        return transformUrl(api);
    }

    /**
     * A non-null threadId sends the thread id together with the account id from preferences;
     * otherwise only messageId is sent. String concatenation turns a null messageId into the text
     * "null".
     */
    public static String readMailApi(Context context, String messageId, String threadId, String folderId) {
        String api = getJproxyHeader() + "api/inbox/mailapi?urlkey=markasread&action=markAsRead";
        if (threadId != null) {
            api += "&threadid=" + threadId;
            api += "&accountId=" + PreferenceUtils.getAccountId(context);
        } else {
            api += "&messageid=" + messageId;
        }
        return transformUrl(api);
    }

    /**
     * Chooses between threadid plus accountId and messageid exactly as readMailApi does.
     */
    public static String unReadMailApi(Context context, String messageId, String threadId, String folderId) {
        String api = getJproxyHeader() + "api/inbox/mailapi?urlkey=markasunread&action=markAsUnread";
        if (threadId != null) {
            api += "&threadid=" + threadId;
            api += "&accountId=" + PreferenceUtils.getAccountId(context);
        } else {
            api += "&messageid=" + messageId;
        }
        return transformUrl(api);
    }

    public static String delMailApi(Context context, String messageid) {
        String api = getJproxyHeader() + "api/inbox/mailapi?urlkey=deletemail&action=deleteMail&messageid=" + messageid;
        return transformUrl(api);
    }

    public static String delFolderMailApi(Context context, String folderId, String messageid) {
        // folderId and messageid are both appended as given.
        String api = getJproxyHeader() + "api/inbox/mailapi?urlkey=deletemailfromfolder&action=deleteMailFromFolder&folderid=" + folderId + "&messageid=" + messageid;
        return transformUrl(api);
    }

    /**
     * A null or empty groupId falls back to the zuid from preferences. This request goes to the
     * mail host rather than the proxy.
     */
    public static String delStreamsMailApi(Context context, String messageid, String groupId) {
        if (TextHelper.isNullOrEmpty(groupId)) {
            groupId = PreferenceUtils.getZuid(context);
        }
        String api = getZohoMailHeader() + "zm/PostAPI.do?actionType=delEntity&"
                + "mode=del&streamsView=true&entityType=1&"
                + "entityId=" + messageid + "&"
                + "groupId=" + groupId;
        return transformUrl(api);
    }

    public static String archiveMailApi(Context context, String messageid) {
        String api = getJproxyHeader() + "api/inbox/mailapi?action=archiveMails&urlkey=archivemails&messageids=" + messageid;
        return transformUrl(api);
    }

    /**
     * Same groupId fallback as delStreamsMailApi, but this request goes through the proxy host to
     * zm/post.do.
     */
    public static String archiveStreamsMailApi(Context context, String messageid, String groupId) {
        if (TextHelper.isNullOrEmpty(groupId)) {
            groupId = PreferenceUtils.getZuid(context);
        }
        String api = getJproxyHeader() + "zm/post.do?archive=true&mode=archive&entityType=1"
                + "&entityId=" + messageid + "&groupId=" + groupId;

        return transformUrl(api);
    }


    public static String spamMailApi(Context context, String messageid) {
        String api = getJproxyHeader() + "api/inbox/mailapi?urlkey=markasspam&action=markAsSpam&messageid=" + messageid;
        return transformUrl(api);
    }

    /**
     * flag is passed through as flagid without any check on its value.
     */
    public static String flagMailApi(Context context, String messageid, String flag) {
        String api = getJproxyHeader() + "api/inbox/mailapi?urlkey=markflag&action=markFlag&messageid=" + messageid + "&flagid=" + flag;
        return transformUrl(api);
    }

    /**
     * labelids goes in as given. undoLabelMailApi sends its value under the singular name labelid
     * instead.
     */
    public static String labelMailApi(Context context, String messageid, String labelids) {
        String api = getJproxyHeader() + "api/inbox/maillabelapi?urlkey=marklabels&action=markLabels&emailid=" + PreferenceUtils.getPrimaryEmailId(context) + "&messageid=" + messageid + "&labelids=" + labelids;
        return transformUrl(api);
    }

    public static String undoLabelMailApi(Context context, String messageid, String labelids) {
        String api = getJproxyHeader() + "api/inbox/maillabelapi?urlkey=clearlabel&action=clearLabel&emailid=" + PreferenceUtils.getPrimaryEmailId(context) + "&messageid=" + messageid + "&labelid=" + labelids;
        return transformUrl(api);
    }

    public static String addLabelMailApi(Context context, String labelid, String mailId, String groupid) {
        String api = getZohoMailHeader() + "zm/PostAPI.do?mode=tag&entityType=6&actionType=addLabel&streamsView=true" +
                "&unread=false&groupId=" + labelid + "&entityId=" + mailId + "&labelId=" + groupid;
        return transformUrl(api);
    }

    public static String removeLabelMailApi(Context context, String labelid, String mailId, String groupid) {
        String api = getZohoMailHeader() + "zm/PostAPI.do?mode=tag&entityType=6&actionType=deleteLabel&streamsView=true" +
                "&unread=false&groupId=" + labelid + "&entityId=" + mailId + "&labelId=" + groupid;
        return transformUrl(api);
    }

    /**
     * Builds the save-search request from a criteria map keyed by "status", "folder", "label",
     * "from", "to", "cc", "flagged", "withattachment", "threaded", "subject" and "attachment". A
     * missing key adds nothing, except readStatus, which is always sent. queryName and query are
     * appended unencoded.
     */
    public static String saveSearch(Context context, String queryName, String query, boolean enable, HashMap<String, List<String>> savedSearchCriteriaHash) throws Exception {
        String api = getJproxyHeader() + "api/inbox/addquery?urlkey=addsavedsearchquery&queryKey=" + queryName + "&queryVal=" + query + "&enable=" + enable;

        // readStatus is true only when the status list holds exactly "read" or "true".
        // List.contains compares whole strings, so ["unread"] gives false, and so does a missing
        // key.
        if (savedSearchCriteriaHash.containsKey("status")) {
            if (savedSearchCriteriaHash.get("status").contains("read") || savedSearchCriteriaHash.get("status").contains("true")) {
                api += "&readStatus=true";
            } else {
                api += "&readStatus=false";
            }
        } else {
            api += "&readStatus=false";
        }

        // Only the first folder name is used, mapped to an id through the DatabaseHandler
        // singleton. An empty list makes get(0) throw, and the throws clause passes that to the
        // caller.
        if (savedSearchCriteriaHash.containsKey("folder")) {

            api += "&folderId=" + DatabaseHandler.getInstance().getFolderID(savedSearchCriteriaHash.get("folder").get(0));
        }
        if (savedSearchCriteriaHash.containsKey("label")) {

            // The label works like the folder: the first name is looked up and its id is sent as
            // labelId.
            api += "&labelId=" + DatabaseHandler.getInstance().getLabelID(savedSearchCriteriaHash.get("label").get(0));
        }

        // Criteria that hold several values are joined by CommonUtils.convertListToString.
        if (savedSearchCriteriaHash.containsKey("from")) {
            api += "&from=" + CommonUtils.convertListToString(savedSearchCriteriaHash.get("from"));
        }
        if (savedSearchCriteriaHash.containsKey("to")) {
            api += "&to=" + CommonUtils.convertListToString(savedSearchCriteriaHash.get("to"));
        }
        if (savedSearchCriteriaHash.containsKey("cc")) {
            api += "&cc=" + CommonUtils.convertListToString(savedSearchCriteriaHash.get("cc"));
        }
        if (savedSearchCriteriaHash.containsKey("flagged")) {
            // The flagged, withattachment and threaded criteria send only the first element of
            // their lists.
            api += "&hasFlags=" + savedSearchCriteriaHash.get("flagged").get(0);
        }
        if (savedSearchCriteriaHash.containsKey("withattachment")) {
            api += "&hasAttachments=" + savedSearchCriteriaHash.get("withattachment").get(0);
        }
        if (savedSearchCriteriaHash.containsKey("threaded")) {
            api += "&threaded=" + savedSearchCriteriaHash.get("threaded").get(0);
        }
        if (savedSearchCriteriaHash.containsKey("subject")) {
            api += "&subject=" + CommonUtils.convertListToString(savedSearchCriteriaHash.get("subject"));
        }
        if (savedSearchCriteriaHash.containsKey("attachment")) {
            api += "&attachName=" + CommonUtils.convertListToString(savedSearchCriteriaHash.get("attachment"));
        }
        return transformUrl(api);
    }

    public static String getUnreadMailCountApi(Context context) {
        String api = getJproxyHeader() + "api/inbox/mailapi?urlkey=getunreadcount&action=getUnreadCount";
        return transformUrl(api);
    }


    /**
     * sname is URL-encoded as UTF-8 before it is appended, so "my file.pdf" becomes "my+file.pdf",
     * while mid is appended raw. The checked encoding exception is why the method declares throws
     * Exception.
     */
    public static String getDownloadAttachApi(Context context, String mid, String sname) throws Exception {
        String sn = URLEncoder.encode(sname, "utf-8");
        String url = getJproxyHeader() + "api/inbox/mailapi?urlkey=getattachment&action=getAttachment&messageid=" + mid + "&attachName=" + sn;
        return transformUrl(url);
    }

    /**
     * The accounts host plus the token-delete path, ending in '?' with no parameters.
     */
    public static String getLogoutApi(Context context) {
        return transformUrl(getAccountsHeader() + "apiauthtoken/delete?");
    }

    public static String getUploadAttachmentApi(Context context, String aname) throws Exception {
        // aname is replaced by its UTF-8 URL-encoded form before it is appended, the same encoding
        // as getDownloadAttachApi.
        aname = URLEncoder.encode(aname, "utf-8");
        String api = getJproxyHeader() + "api/inbox/mailapi?urlkey=uploadattachment&action=uploadAttachment"
                + "&emailid=" + PreferenceUtils.getPrimaryEmailId(context) + "&attachName=" + aname;
        return transformUrl(api);
    }

    public static String sendOutboxMail(Context context, String messageID) throws Exception {
        String api = getJproxyHeader() + "api/inbox/mailapi?urlkey=sendoutboxmessages&action=sendOutboxMessages"
                + "&emailid=" + PreferenceUtils.getPrimaryEmailId(context) + "&messageid=" + messageID;

        return transformUrl(api);
    }

    public static String getThreadedMailApi(Context context, String threadId, int start, int limit) throws Exception {
        // threadId goes in as tid. The page size comes from PreferenceUtils.getMailsPerPage, with
        // from fixed at 0 and folderid at all.
        String api = getJproxyHeader() + "api/inbox/mailapi?urlkey=getconversationdata&action=getConversationData"
                + "&emailid=" + PreferenceUtils.getPrimaryEmailId(context) + "&tid=" + threadId + "&folderid=all&from=0&"
                + "limit=" + PreferenceUtils.getMailsPerPage(context);

        return transformUrl(api);
    }

    /**
     * Builds a save-draft URL from a Bundle of compose fields. from is always appended; to, cc,
     * bcc and mode are appended only when their keys are present, and subject is always sent.
     * Bundle values go in unencoded; only attachment names, store names and paths are encoded.
     */
    public static String draftMail(Context context, Bundle bundle) throws Exception {
        StringBuilder api = new StringBuilder(getJproxyHeader() + "api/inbox/mailapi?urlkey=savemaildraft&action=saveDraft");

        api.append("&encoding=UTF-8");
        api.append("&fromAddress=");
        api.append(bundle.getString("from"));

        if (bundle.containsKey("to")) {
            api.append("&toAddress=");
            api.append(bundle.getString("to"));
        }
        if (bundle.containsKey("cc")) {
            api.append("&ccAddress=");
            api.append(bundle.getString("cc"));
        }
        if (bundle.containsKey("bcc")) {
            api.append("&bccAddress=");
            api.append(bundle.getString("bcc"));
        }
        if (bundle.containsKey("mode")) {
            api.append("&mode=");
            api.append(bundle.getString("mode"));
        }
        // A subject that is present but null and a subject that is missing both give "&subject="
        // with no value.
        if (bundle.containsKey("subject")) {
            api.append("&subject=");
            api.append(bundle.getString("subject") != null ? bundle.getString("subject") : "");
        } else {
            api.append("&subject=");
        }
        // The draftedMail key acts only as a flag; the draft id itself is read from msgId.
        if (bundle.containsKey("draftedMail")) {
            api.append("&dftId=");
            api.append(bundle.getString("msgId"));
        }

        // Each forward entry is split on ':' and its first part kept, so "123:abc" gives "123". An
        // entry of just ":" splits to an empty array, and the resulting
        // ArrayIndexOutOfBoundsException is caught and printed, so the other entries still count.
        if (bundle.containsKey("forwardMails")) {

            ArrayList<String> fwdmsgs = bundle.getStringArrayList("forwardMails");
            ArrayList<String> fmwrdMailId = new ArrayList<>();
            if (fwdmsgs != null) {
                api.append("&originalMode=fwdme");
            }
            for (String fwd : fwdmsgs) {
                String[] fmwrd = fwd.split(":");
                try {
                    fmwrdMailId.add(fmwrd[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!fmwrdMailId.isEmpty()) {
                api.append("&originalMode=fwdme");
                api.append("&fwdMsgIds=");
                api.append(Utils.listToString(fmwrdMailId));
            }
        }

        // Three comma-separated lists are built side by side, with one entry per attachment for
        // its name, its store name and its file path.
        StringBuilder attAName = new StringBuilder();
        StringBuilder attSName = new StringBuilder();
        StringBuilder attIName = new StringBuilder();
        if (bundle.containsKey("attachments")) {
            ArrayList<AttachmentPojo> attArray = (ArrayList<AttachmentPojo>) bundle.getSerializable("attachments");
            for (AttachmentPojo attp : attArray) {
                attAName.append(URLEncoder.encode(attp.getServerAttachName(), "utf-8"));
                attAName.append(",");
                attSName.append(URLEncoder.encode(attp.getServerStoreName(), "utf-8"));
                attSName.append(",");
                attIName.append(URLEncoder.encode(attp.getServerFilePath(), "utf-8"));
                attIName.append(",");
            }
            // substring drops the trailing comma, so attachments "a.txt" and "b.png" give
            // "a.txt,b.png". The list must hold at least one attachment, because an empty one
            // makes substring(0, -1) throw.
            api.append("&attachName=");
            api.append(attAName.substring(0, attAName.length() - 1));
            api.append("&filePath=");
            api.append(attIName.substring(0, attIName.length() - 1));
            api.append("&storeName=");
            api.append(attSName.substring(0, attSName.length() - 1));
        }

        return transformUrl(api.toString());
    }

    /**
     * Takes the same compose fields as draftMail but builds a send-with-attachment request with
     * mailFormat=2.
     */
    public static String sendMail(Context context, Bundle props) throws Exception {

        StringBuilder api = new StringBuilder(getJproxyHeader() + "api/inbox/mailapi?urlkey=sendmailwithattachment&action=sendMailWithAttachment&mailFormat=2");
        api.append("&encoding=UTF-8");
        api.append("&fromAddress=" + props.getString("from"));
        if (props.containsKey("to")) {
            api.append("&toAddress=");
            api.append(props.getString("to"));
        }
        if (props.containsKey("cc")) {
            api.append("&ccAddress=");
            api.append(props.getString("cc"));
        }
        if (props.containsKey("bcc")) {
            api.append("&bccAddress=");
            api.append(props.getString("bcc"));
        }
        if (props.containsKey("mode")) {
            api.append("&mode=");
            api.append(props.getString("mode"));
        }
        if (props.containsKey("subject")) {
            api.append("&subject=");
            api.append(props.getString("subject") != null ? props.getString("subject") : "");
        } else {
            api.append("&subject=");
        }
        // msgId is sent as mymid whenever it is present, and repeated as dftId only when
        // draftedMail is also present.
        if (props.containsKey("msgId")) {
            api.append("&mymid=");
            api.append(props.getString("msgId"));

            if (props.containsKey("draftedMail")) {
                api.append("&dftId=");
                api.append(props.getString("msgId"));
            }
        }
        if (props.containsKey("forwardMails")) {

            ArrayList<String> fwdmsgs = props.getStringArrayList("forwardMails");
            ArrayList<String> fmwrdMailId = new ArrayList<>();
            if (fwdmsgs != null) {
                api.append("&originalMode=fwdme");
            }
            for (String fwd : fwdmsgs) {
                String[] fmwrd = fwd.split(":");
                try {
                    fmwrdMailId.add(fmwrd[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!fmwrdMailId.isEmpty()) {
                api.append("&fwdMsgIds=");
                api.append(Utils.listToString(fmwrdMailId));
            }
        }
        // These attachment lists are built by string concatenation. Null entries are skipped, and
        // an encoding failure in one entry is printed without stopping the loop.
        if (props.containsKey("attachments")) {
            String attAName = "";
            String attSName = "";
            String attIName = "";

            ArrayList<AttachmentPojo> attArray = (ArrayList<AttachmentPojo>) props.getSerializable("attachments");
            for (AttachmentPojo attp : attArray) {
                try {
                    if (attp != null) {
                        attAName += (URLEncoder.encode(attp.getServerAttachName(), "utf-8") + ",");
                        attSName += (URLEncoder.encode(attp.getServerStoreName(), "utf-8") + ",");
                        attIName += (URLEncoder.encode(attp.getServerFilePath(), "utf-8") + ",");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The attachment parameters depend on the lists being non-empty, so an empty or
            // all-null attachment list adds none of them.
            if (!TextUtils.isEmpty(attAName)) {
                api.append("&attachName=");
                api.append(attAName.substring(0, attAName.length() - 1));
            }
            if (!TextUtils.isEmpty(attSName)) {
                api.append("&filePath=");
                api.append(attIName.substring(0, attIName.length() - 1));
            }
            if (!TextUtils.isEmpty(attIName)) {
                api.append("&storeName=");
                api.append(attSName.substring(0, attSName.length() - 1));
            }
        }
        return transformUrl(api.toString());
    }

    public static String validateAuthtoken(Context context) {
        // The zuid from preferences is the only parameter.
        String api = getJproxyHeader() + "iam/validate?zuid=" + PreferenceUtils.getZuid(context);
        return transformUrl(api);
    }

    public static String getContactUserProfilePicApi(Context context) {
        String api = getContactsHeader() + "file/download";
        return transformUrl(api);
    }

    /**
     * A null or empty groupId defaults to the zuid. thId and entityId are appended only for
     * non-null, non-empty values, while accId and messageid are always appended as given, even
     * when null.
     */
    public static String getSharedMailData(Context context, String messageid, String groupId, String threadId, String sEntityId, String accId) {
        if (TextHelper.isNullOrEmpty(groupId)) {
            groupId = PreferenceUtils.getZuid(context);
        }
        String api = getZohoMailHeader() + "zm/MailDataAPI.do?actionType=viewGroupMailEntity&entityType=1&streamsView=true&accId=" + accId + "&msgId=" + messageid + "&groupId=" + groupId;
        if (threadId != null && !threadId.isEmpty()) {
            api = api + "&thId=" + threadId;
        }
        if (sEntityId != null && !sEntityId.isEmpty()) {
            api = api + "&entityId=" + sEntityId;
        }
        return transformUrl(api);
    }

    /**
     * Same groupId default and optional parameters as getSharedMailData, with extra fixed flags
     * such as markread=false and summary=true on the same viewGroupMailEntity action.
     */
    public static String getMailDetails(Context context, String messageid, String groupId, String threadId, String sEntityId, String accId) {
        if (TextHelper.isNullOrEmpty(groupId)) {
            groupId = PreferenceUtils.getZuid(context);
        }
        String api = getZohoMailHeader() + "zm/MailDataAPI.do?streamsView=true&vfc=false&actionType=viewGroupMailEntity&split=true&markread=false&summary=true&entityType=1&accId=" + accId + "&msgId=" + messageid + "&groupId=" + groupId;
        if (threadId != null && !threadId.isEmpty()) {
            api = api + "&thId=" + threadId;
        }
        if (sEntityId != null && !sEntityId.isEmpty()) {
            api = api + "&entityId=" + sEntityId;
        }
        return transformUrl(api);
    }

    /**
     * Hands the finished URL to the OAuth SDK's transformURL, using the application context. Any
     * exception, including one from getInstance, returns the input unchanged, so a failure in the
     * SDK never stops a request URL from being produced.
     */
    public static String transformUrl(String url) {
        try{
            url=IAMOAuth2SDK.getInstance(InboxInsightApplication.getContext()).transformURL(url);
            return url;}catch(Exception e){
            return url;
        }
    }

}
