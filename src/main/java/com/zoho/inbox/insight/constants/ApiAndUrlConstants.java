/*
 * Endpoint strings for remote API calls. The login constant is a full absolute URL. Every other
 * value is a relative path that a caller has to join to a base host. Most paths already carry a
 * query string with fixed urlkey/action pairs. Because that query is already open, callers must
 * add any further parameters with "&" instead of starting a new "?".
 */
package com.zoho.inbox.insight.constants;

/*
* contains the urls and Api details required for Api calls.
* 
*/
public class ApiAndUrlConstants {
    /**
     * Joined at compile time into one string. It asks for several API scopes at once and passes
     * flags that hide parts of the login form. It also names the cookies in which the ticket and
     * token come back.
     */
    public static final String LOGIN_URL = "https://accounts.zoho.com/login?scopes=JProxy/jmobileapi," +
            "VirtualOffice/MailAPI,ZohoContacts/contactapi," +
            "ZohoContacts/photoapi,VirtualOffice/zmstreamsapi&override_css=false&ticket_cookiename=IAMAGENTTICKET" +
            "&token_cookiename=IAMAUTHTOKEN&hide_fp=true&hide_signup=true&hide_remember=true&serviceurl=https://jproxy.zoho.com/iam/nauth&getticket=true&hidegsignup=" +
            "false&hidetwitter=true&hidelinkedin=true";

    /**
     * From here on, each value is relative, with no scheme or host.
     */
    public static final String USER_PROFILE_PIC = "docs/photo?urlkey=profile_pic&t=user&fs=thumb";
    /**
     * The same path as GET_GROUP_CONTACTS, but without preset query parameters.
     */
    public static final String GET_CONTACTS_PROFILE_URL = "file/download";
    public static final String VALIDATE_AUTH = "iam/validate";
    /**
     * Ends in "?", so the caller appends the first parameter directly, with no leading "&".
     */
    public static final String LOG_OUT = "apiauthtoken/delete?";
    public static final String GET_SIGNATURE = "api/inbox/mailapi?urlkey=getsignatures&action=getSignatures";
    public static final String GET_LABELS = "api/inbox/mailapi?urlkey=getlabledetails&action=getLabelDetails";
    public static final String GET_MAIL_LIST = "api/inbox/mailapi?urlkey=getmaillist&action=getMailList";
    /**
     * Goes through a "v2" path, unlike the other mailapi constants, which use the unversioned
     * path.
     */
    public static final String GET_FOLDERS = "api/inbox/v2/mailapi/fetchfolders?urlkey=getfolders&action=getFolders";
    public static final String GET_ALL_MAIL_DETAILS = "api/inbox/mailapi?urlkey=getfromaddress&action=getAllFromAddress&includeSignature=false&getEnabled=false&includeSendMailId=true";

    /**
     * Registration and unregistration send the same fixed platform, channel, mode and app-group
     * parameters. Only urlkey and action differ, so a change to one should be mirrored in the
     * other.
     */
    public static final String PUSH_NOTIF_REG = "api/inbox/mailappapi?urlkey=registeruns&action=registerUns&scope=MailAPI&oscode=AND&nfchannel=CNS&apnsmode=PRD&appgroup=InboxInsight";
    public static final String PUSH_NOTIF_UNREG = "api/inbox/mailappapi?urlkey=unregisteruns&action=unRegisterUns&scope=MailAPI&oscode=AND&nfchannel=CNS&apnsmode=PRD&appgroup=InboxInsight";
    public static final String PUSH_NOTIF_INSID = "api/inbox/mailappapi?urlkey=getinsid&action=getInsId&scope=MailAPI";

    public static final String UPLOAD_ATTACHMENT = "api/inbox/mailapi?urlkey=uploadattachment&action=uploadAttachment";
    public static final String ADVANCED_SEARCH = "api/inbox/mailapi?urlkey=advancedsearch&action=advancedSearch";
    /**
     * mailFormat=2 is fixed into the send request. The sibling draft endpoint below carries no
     * format parameter.
     */
    public static final String SEND_MAIL = "api/inbox/mailapi?urlkey=sendmailwithattachment&action=sendMailWithAttachment&mailFormat=2";
    public static final String DRAFT_MAIL = "api/inbox/mailapi?urlkey=savemaildraft&action=saveDraft";
    /**
     * The "zm/" constants form a second endpoint family. They name their operation with actionType
     * or mode and entityType instead of urlkey/action.
     */
    public static final String GET_MAIL_DETAILS = "zm/MailDataAPI.do?streamsView=true&vfc=false&actionType=viewGroupMailEntity&split=true&markread=false&summary=true&entityType=1";
    public static final String GET_SHARED_MAIL_DATA = "zm/MailDataAPI.do?actionType=viewGroupMailEntity&entityType=1&streamsView=true";
    public static final String DELETE_STREAMS_MAIL = "zm/PostAPI.do?actionType=delEntity&mode=del&streamsView=true&entityType=1";
    public static final String ARCHIVE_STREAMS_MAIL = "zm/post.do?archive=true&mode=archive&entityType=1";
    /**
     * Adding and removing a label use identical parameters except actionType.
     */
    public static final String ADD_LABEL_MAIL = "zm/PostAPI.do?mode=tag&entityType=6&actionType=addLabel&streamsView=true&unread=false";
    public static final String REMOVE_LABEL_MAIL = "zm/PostAPI.do?mode=tag&entityType=6&actionType=deleteLabel&streamsView=true&unread=false";
    /**
     * A second labelling pair on the maillabelapi path, using urlkey/action like the mailapi
     * constants.
     */
    public static final String LABEL_MAIL = "api/inbox/maillabelapi?urlkey=marklabels&action=markLabels";
    public static final String UNDO_LABEL_MAIL = "api/inbox/maillabelapi?urlkey=clearlabel&action=clearLabel";

    public static final String READ_MAIL = "api/inbox/mailapi?urlkey=markasread&action=markAsRead";
    public static final String UNREAD_MAIL = "api/inbox/mailapi?urlkey=markasunread&action=markAsUnread";
    public static final String DELETE_MAIL = "api/inbox/mailapi?urlkey=deletemail&action=deleteMail";
    public static final String DELETE_MAIL_FOLDER = "api/inbox/mailapi?urlkey=deletemailfromfolder&action=deleteMailFromFolder";
    public static final String FLAG_MAIL = "api/inbox/mailapi?urlkey=markflag&action=markFlag";
    public static final String ARCHIVE_MAIL = "api/inbox/mailapi?action=archiveMails&urlkey=archivemails";
    public static final String SPAM_MAIL = "api/inbox/mailapi?urlkey=markasspam&action=markAsSpam";
    /**
     * Holds exactly the same text as READ_MAIL, so both constants resolve to one endpoint.
     */
    public static final String READ_ZMAIL = "api/inbox/mailapi?urlkey=markasread&action=markAsRead";
    public static final String GET_MAIL_DATA = "api/inbox/mailapi?urlkey=getfiledata&action=getFileData";
    public static final String DOWNLOAD_ATTACHMENT = "api/inbox/mailapi?urlkey=getattachment&action=getAttachment";
    /**
     * Fixes the page size at 500 results per request and asks for deleted entries too.
     */
    public static final String GET_CONTACTS = "syncapi/contacts?format=3&showDeleted=true&noOfResults=500";
    /**
     * The "?&" start leaves an empty first parameter before fs=thumb. Extra parameters still join
     * with "&".
     */
    public static final String GET_GROUP_CONTACTS = "file/download?&fs=thumb";
    public static final String GET_THREADED_MAILS = "api/inbox/mailapi?urlkey=getconversationdata&action=getConversationData";
    public static final String USER_DETAIL_URL = "iam/userprofile";
    public static final String MAIL_CONFIG = "api/inbox/mailapi?urlkey=getuseroptions&action=getUserOptions";
    public static final String MAIL_GET_ACCOUNT_DETAILS = "api/inbox/mailapi?urlkey=getaccountdetails&action=getAccountDetails";
    public static final String GET_UNREAD_COUNT = "api/inbox/mailapi?urlkey=getunreadcount&action=getUnreadCount";

    /**
     * The saved-search endpoints use their own paths and carry only a urlkey, with no action
     * parameter.
     */
    public static final String SAVE_SEARCH = "api/inbox/addquery?urlkey=addsavedsearchquery";
    public static final String GET_SAVED_SEARCH = "api/inbox/listsavedquery?urlkey=listsavedquery";
    public static final String DELETE_SAVED_SEARCH = "api/inbox/deletequery?urlkey=deletequery";
    public static final String SEND_OUTBOX_MAIL = "api/inbox/mailapi?urlkey=sendoutboxmessages&action=sendOutboxMessages";


}
