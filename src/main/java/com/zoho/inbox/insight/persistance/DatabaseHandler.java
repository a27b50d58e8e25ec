/*
 * Keeps the app's local SQLite store: saved copies of read mails, contact and org-group
 * directories, saved and recent searches, folder and label lookups, the user's own addresses and
 * stream notifications. One helper is reached through getInstance, after setContext has supplied a
 * Context. Every query goes through getDatabase, which opens one writable connection on first use
 * and keeps it in the static db field; close is overridden so that connection stays open for all
 * callers. Tables are created from the CREATE strings in onCreate and partly rebuilt in onUpgrade,
 * and many readers map cursor columns by numeric position, so the column order in each CREATE
 * string is part of the contract with fetchContacts, getRows, getOfflineMailPojo and the other
 * mappers. Writers either replace a whole table from caller-built SQL, upsert by a key (message
 * id, notification id, group id or zuid), or batch-insert inside a transaction that is marked
 * successful in its finally block.
 */
package com.zoho.inbox.insight.persistance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.persistance.loader.Comments;
import com.zoho.inbox.insight.persistance.loader.CommentsLoader;
import com.zoho.inbox.insight.persistance.loader.PrivateComment;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.pojos.PrimaryContacts;
import com.zoho.inbox.insight.pojos.SecondaryContacts;
import com.zoho.inbox.insight.pojos.UserMailDetailsPojo;
import com.zoho.inbox.insight.streams.compose.ContactMembers;
import com.zoho.inbox.insight.streams.invitee.Invitee;
import com.zoho.inbox.insight.streams.model.CommentMentionModel;
import com.zoho.inbox.insight.streams.model.ContactModel;
import com.zoho.inbox.insight.streams.model.OrgGroup;
import com.zoho.inbox.insight.streams.model.StreamsNotification;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.MLog;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extends SQLiteOpenHelper, so the platform runs onCreate when the file has no schema yet and
 * onUpgrade when the stored version is below DATABASE_VERSION; both fire on the first
 * getWritableDatabase call. Through the Runnable side a background thread can do that first open
 * in run, which stores the connection in the shared static db field that getDatabase later reuses.
 */
public class DatabaseHandler extends SQLiteOpenHelper implements Runnable{

    private static final String TAG = DatabaseHandler.class.getSimpleName();

    /**
     * Singleton created lazily by getInstance. Both static accessors are synchronized on the
     * class, so two threads calling getInstance at the same moment still build only one helper.
     */
    private static DatabaseHandler instance;
    
    /**
     * Shared connection for every instance of this class. It is assigned in two places,
     * getDatabase and run, and once it is non-null getDatabase returns it without reopening, so
     * whichever of the two runs first supplies the connection the rest of the code uses.
     */
    public static SQLiteDatabase db;

    /**
     * Context used only when getInstance builds the helper. setContext has to run before the first
     * getInstance call, because changing it later has no effect on a helper that already exists.
     */
    private static Context context;

    private static final String DATABASE_NAME = "inboxinsight";
    
    /**
     * Raising this number makes Android call onUpgrade on the next open, with the stored version
     * as oldVersion. onUpgrade has branches only for 1 and 2, so a move from 3 to 4 would run no
     * statements unless a case is added for 3.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Column of contact_zuid used as the ORDER BY in getContacts. It is static and not final, so a
     * change to it affects every later getContacts call on any instance.
     */
    static String sortOrder = DatabaseHandler.CONTACT_DISPLY_NAME;

    public final static String TABLE_FOLDER = "table_folder";

    /**
     * Column names of all_email_address. The string literals are what is stored on disk, so
     * editing one changes the schema for new installs only: CREATE TABLE IF NOT EXISTS leaves an
     * existing table and its old column names alone.
     */
    private final static String ALL_EMAIL_TABLE_ID = "all_email_table_id";
    public final static String ALL_EMAIL_DISPLAY_NAME = "all_email_table_dispaly_name";
    public final static String ALL_EMAIL_SEND_ID = "all_email_table_send_id";
    public final static String ALL_EMAIL_ISALIAS = "all_email_table_isalias";
    public final static String ALL_EMAIL_SEND_EMAIL_ID = "all_email_table_send_email_id";
    public final static String ALL_EMAIL_DEFAULT = "all_email_table_default";

    /**
     * Folder columns, laid out in CREATE_TABLE_FOLDER as increment, name, id, pid, type.
     * getFolderName reads position 1, so it depends on the name staying the second column.
     */
    public final static String FOLDER_ID = "folder_id";
    public final static String FOLDER_INCREMENT = "folder_increment";
    public final static String FOLDER_NAME = "folder_name";
    public final static String FOLDER_PID = "folder_pid";
    public final static String FOLDER_TYPE = "folder_type";

    public final static String TABLE_LABEL = "table_label";

    /**
     * Label columns. getLabelID relies on LABEL_INCREMENT growing with insertion order to pick the
     * first label, while getLabelNameColor looks the name and color up by column name.
     */
    public final static String LABEL_INCREMENT = "label_increment";
    public final static String LABEL_NAME = "label_name";
    public final static String LABEL_ID = "label_id";
    public final static String LABEL_COLOR = "label_color";

    /**
     * Column names of the NOTIFICATION table, filled by insertStreamsNotification. GROUP_ID shares
     * its literal with READ_OFFLINE_GROUP_ID and is also the key column of table_groups, so
     * renaming the literal changes three tables.
     */
    public final static String CTIME = "ctime";
    public final static String SUMMARY = "summary";
    public final static String COMMENT_UUID = "comment_uuid";
    public final static String NOTIFY_ID = "notifyId";
    public final static String NOTIFY_TYPE = "notifyType";
    public final static String ISGROUP = "is_group";
    public final static String NOTIFY_OWNER = "NOTIFY_OWNER";
    public final static String NOTIFY_BY = "NOTIFY_BY";
    public final static String GROUP_ID = "groupId";
    public final static String MEMBERZUID = "memberzuid";
    public final static String GROUP_NAME = "groupName";
    public final static String ENTITY_ID = "entityId";
    public final static String ENTITY_TYPE = "entityType";
    public final static String CTIMESTR = "ctime_str";
    public final static String N_COUNT = "ncount";
    public final static String N_BY_NEW = "nbynew";
    public final static String NOTIFY_ORDER = "notify_order";
    public final static String SYSEVENT = "sysevent";
    public final static String SHARE_ID = "shareId";
    /**
     * Same literal as FOLDER_NAME. The two live in different tables, so they do not clash, but a
     * query joining NOTIFICATION with table_folder would need table prefixes.
     */
    public final static String SHARE_FOLDER_NAME = "folder_name";
    public final static String SHARE_FOLDER_ROLE = "folder_role";
    public final static String SHARE_FOLDER_CONFIRM_KEY = "confim_key";

    /**
     * Schema of the notifications table, keyed by notifyId. Most columns are NOT NULL, so SQLite
     * rejects an insert whose ContentValues carries null for any of them. The four share columns
     * at the end are nullable, and insertStreamsNotification does not write them.
     */
    public static final String CREATE_NOTIFICATION = "CREATE TABLE IF NOT EXISTS NOTIFICATION("+
            NOTIFY_ID +" TEXT PRIMARY KEY  NOT NULL ,"+SUMMARY+" TEXT  NOT NULL ,"+ COMMENT_UUID +
            " TEXT  NOT NULL ,"+NOTIFY_TYPE +" INTEGER ,"+NOTIFY_OWNER+" TEXT  NOT NULL ,"+
            NOTIFY_BY+" TEXT  NOT NULL ,"+GROUP_ID+" TEXT  NOT NULL ,"+GROUP_NAME+" TEXT"+
            "  NOT NULL ,"+ISGROUP+" BOOL ,"+CTIME+" TEXT  NOT NULL ,"+ENTITY_ID+
            " TEXT  NOT NULL ,"+ENTITY_TYPE+" INTEGER ,"+CTIMESTR+
            " TEXT  NOT NULL ,"+NOTIFY_ORDER+" INTEGER ,"+N_COUNT+" INTEGER ,"+N_BY_NEW+
            " TEXT NOT NULL ,"+SYSEVENT+" BOOL ,"+MEMBERZUID+" TEXT NOT NULL,"+SHARE_FOLDER_CONFIRM_KEY+
            " TEXT ,"+SHARE_FOLDER_ROLE+" TEXT,"+SHARE_FOLDER_NAME+" TEXT ,"+SHARE_ID+" TEXT )";

    public final static String TABLE_USER_ALL_EMAIL = "all_email_address";

    /**
     * Columns of read_off_line_mails. Their order in CREATE_TABLE_READ_OFFLINE_MAILS fixes the
     * positions that getRows and getOfflineMailPojo read: 0 attachment, 5 message id, 10 list
     * position, 14 nfg, 16 folder id, 23 priority, 24 content, 25 inline-image content, 26 inline
     * image status, 27 to 31 the thread fields, 32 thread id, 33 parent flag, 34 streamed flag, 35
     * group id.
     */
    public static final String READ_OFFLINE_ATTACHMENT = "read_offline_attachment";
    public static final String READ_OFFLINE_FROM_ADDRESS = "read_offline_from_address";
    public static final String READ_OFFLINE_SUBJECT = "read_offline_subject";
    public static final String READ_OFFLINE_SUMMARY_MAIL = "read_offline_summary_mail";
    public static final String READ_OFFLINE_DATE = "read_offline_date";
    public static final String READ_OFFLINE_MSG_ID = "read_offline_message_id";
    public static final String READ_OFFLINE_SEND_TIME = "read_offline_send_time";
    public static final String READ_OFFLINE_SIZE = "read_offline_size";
    public static final String READ_OFFLINE_SENDER_NAME = "read_offline_sender_name";
    public static final String READ_OFFLINE_READ_STATUS = "read_offline_read_status";
    public static final String READ_OFFLINE_LIST_POSITION = "read_offline_list_position";
    public static final String READ_OFFLINE_CONVERSATION_COUNT = "read_offline_conversation_count";
    public static final String READ_OFFLINE_LIST_SLIDE_SHOWN = "read_offline_list_slide_shown";
    public static final String READ_OFFLINE_LABELS_TAG = "read_offline_is_lables_tag";
    public static final String READ_OFFLINE_NFG = "read_offline_nfg";
    public static final String READ_OFFLINE_IS_SELECTED = "read_offline_is_selected";
    public static final String READ_OFFLINE_FOLDER_ID = "read_offline_folder_id";
    public static final String READ_OFFLINE_TO_ADDRESS = "read_offline_to_address";
    public static final String READ_OFFLINE_CC_ADDRESS = "read_offline_cc_address";
    public static final String READ_OFFLINE_BCC_ADDRESS = "read_offline_bcc_address";
    public static final String READ_OFFLINE_TO_EMAIL_ADDRESS = "read_offline_to_email_address";
    public static final String READ_OFFLINE_CC_EMAIL_ADDRESS = "read_offline_cc_email_address";
    public static final String READ_OFFLINE_BCC_EMAIL_ADDRESS = "read_offline_bcc_email_address";
    public static final String READ_OFFLINE_PRIORITY = "read_offline_priority";
    public static final String READ_OFFLINE_MAIL_CONTENT = "read_offline_mail_content";
    public static final String READ_OFFLINE_MAIL_CONTENT_INLINE_IMAGE = "read_offline_mail_content_inline_image";
    public static final String READ_OFFLINE_INLINE_IMAGE_CHECK_STATUS = "read_offline_inline_image_status";
    /**
     * These later columns use plain literals without the read_offline_ prefix. The literal, not
     * the constant name, is what appears in SQL and on disk.
     */
    public static final String READ_OFFLINE_THREADED_MAIL_IDS = "threaded_mail_ids";
    public static final String READ_OFFLINE_TSM = "tsm";
    public static final String READ_OFFLINE_TSN = "tsn";
    public static final String READ_OFFLINE_TSN_ADDRESS = "tsn_address";
    public static final String READ_OFFLINE_TSB = "tsb";
    public static final String READ_OFFLINE_TID = "thread_id";
    public static final String READ_OFFLINE_IS_PARENT_THREAD = "is_parent_thread";
    public static final String READ_OFFLINE_IS_STREAMED = "isStreamed";
    /**
     * Private, and it shares the literal groupId with GROUP_ID. It is position 35, the last column
     * of the mail table, and the readers fetch it inside their own try.
     */
    private static final String READ_OFFLINE_GROUP_ID = "groupId";


    /**
     * Columns of inbox_contactdetail, in table order: 0 inbox_id, 1 email, 2 is_primary_email, 3
     * firstName, 4 nickName, 5 usageCount, 6 contactId, 7 thumnailUrl, 8 lastName, 9 status, 10
     * image blob, 11 zu_id. fetchContacts and fetchInvitees read these positions.
     */
    public static final String INBOX_CONTACT_PRIMARY_ID = "inbox_id";
    public static final String INBOX_CONTACT_EMAIL = "email";
    public static final String INBOX_CONTACT_IS_PRIMARY_EMAIL = "is_primary_email";
    public static final String INBOX_CONTACT_FIRST_NAME = "firstName";
    public static final String INBOX_CONTACT_NICK_NAME = "nickName";
    public static final String INBOX_CONTACT_USAGE_COUNT = "usageCount";
    public static final String INBOX_CONTACT_ID = "contactId";
    public static final String INBOX_CONTACT_THUMNAIL_URL = "thumnailUrl";
    public static final String INBOX_CONTACT_LAST_NAME = "lastName";
    public static final String INBOX_CONTACT_STATUS = "inbox_contact_status";

    /**
     * Image blob column. addInboxContactDetail leaves this column and INBOX_CONTACT_ZUID out of
     * its INSERT, so rows it writes hold null in both.
     */
    public static final String INBOX_CONTACT_PROFILE_IMAGE_BLOB = "profile_image_blob";

    public static final String INBOX_CONTACT_ZUID = "zu_id";


    /**
     * Columns of secondary_email, in table order: 0 id, 1 primary mail id, 2 secondary email, 3
     * first name, 4 status, 5 usage count, 6 contact id. The non-inbox branch of fetchContacts
     * reads these positions.
     */
    public final static String SECONDARY_EMAIL_TABLE_ID = "secondary_table_id";
    public final static String SECONDARY_EMAIL_TABLE_PRRIMARY_MAILID = "secondary_table_primary_mail_id";
    public final static String SECONDARY_EMAIL_ID = "secondary_email_id";
    public final static String SECONDARY_EMAIL_TABLE_STATUS = "secondary_email_status";
    public final static String SECONDARY_EMAIL_TABLE_USAGE_COUNT = "secondary_usageCount";
    public final static String SECONDARY_EMAIL_TABLE_CONTACT_ID = "secondary_contact_id";
    public final static String SECONDARY_TABLE_FIRST_NAME = "secondary_first_name";

    /**
     * Private column names for the inline image, unsaved attachment and read attachment tables.
     * Each of those tables has a UNIQUE constraint with ON CONFLICT REPLACE, described at its
     * CREATE statement.
     */
    private final static String INLINE_IMAGE_ID = "inline_image_id";
    private final static String INLINE_IMAGE_MSG_ID = "inline_image_msg_id";
    private final static String INLINE_IMAGE_URL = "inline_image_url";

    private final static String UNSAVED_ATTACHMENT_ID = "unsaved_attachment_id";
    private final static String UNSAVED_ATTACHMENT_MSG_ID = "unsaved_attachment_msg_id";
    private final static String UNSAVED_ATTACHMENT_NAME = "unsaved_attachment_name";

    private final static String READ_ATTACHMENT_ID = "read_attachment_id";
    private final static String READ_ATTACHMENT_MSG_ID = "read_attachment_msg_id";
    private final static String READ_ATTACHMENT_FILE_NAME = "read_attachment_file_name";
    private final static String READ_ATTACHMENT_FILE_SIZE = "read_attachment_file_size";
    private final static String READ_ATTACHMENT_FILE_PATH = "read_attachment_file_path";
    private final static String READ_ATTACHMENT_FILE_EXTENSION = "read_attachment_file_extension";
    private final static String READ_ATTACHMENT_FILE_SAVED_NAME = "read_attachment_file_saved_name";

    public final static String TABLE_SECONDARY_EMAIL = "secondary_email";

    public final static String TABLE_INBOX_CONTACT_DETAIL = "inbox_contactdetail";

    public final static String TABLE_INBOX_CONTACT_ZUID = "contact_zuid";

    public final static String TABLE_READ_OFFLINE_MAILS = "read_off_line_mails";
    public final static String TABLE_READ_OFFLINE_ATTACHMENTS = "read_off_line_attachments";
    public final static String TABLE_INLINE_IMAGES = "ibis_mail_inline_images";
    public final static String TABLE_UNSAVED_OFFLINE_ATTACHMENTS = "unsaved_off_line_attachments";

    public final static String TABLE_ONLINE_MAILS = "online_mails";
    public final static String TABLE_SAVE_SEARCH = "savedsearch";

    public final static String TABLE_SEARCH_HISTORY = "search_history";
    public final static String TABLE_NOTIFICATION = "NOTIFICATION";

    public final static String TABLE_OFFLINE_MAILS = "offline_mails";

    /**
     * Recent search columns. addSearchHistory stores search_val under the header column and
     * userSearchHeader under the items column, and deleteRecentSearch matches on that header
     * column.
     */
    public final static String RECENT_SEARCH_ID = "recent_search_id";
    public final static String RECENT_SEARCH_HEADER = "recent_search_header";
    public final static String RECENT_SEARCH_ITEMS = "recent_search_item";
    public final static String RECENT_SEARCH_ACTION = "recent_search_action";
    public final static String RECENT_SEARCH_PARAM = "recent_search_param";
    public final static String RECENT_SEARCH_DATE = "recent_search_date";
    public final static String RECENT_SEARCH_JSON = "recent_search_json";


    /**
     * Saved search columns. addSaveSearch writes its arguments into them with a shifted mapping
     * described there; deleteSavedSearch and CheckSaveSearchContainsHeader match on
     * SAVE_SEARCH_HEADER.
     */
    public final static String SAVE_SEARCH_ID = "save_search_id";
    public static final String SAVE_SEARCH_VALUE = "save_search_value";
    public static final String SAVE_SEARCH_HEADER = "save_search_header";
    public static final String SAVE_SEARCH_USER_ZUID = "save_search_user_zuid";
    public static final String SAVE_SEARCH_DATE = "save_search_date";
    public static final String SAVE_SEARCH_STATUS = "save_search_status";
    public static final String SAVE_SEARCH_ACTION = "save_search_action";
    public static final String SAVE_SEARCH_PARAM = "save_search_param";
    public static final String SAVE_SEARCH_JSON = "save_search_json";

    /**
     * Columns of contact_zuid, in table order: 0 mail id, 1 zuid, 2 full name, 3 display name (the
     * last two are declared below). getRows, fetchOrgContacts, getContact and fetchContacts read
     * these positions.
     */
    public static final String CONTACT_Z_MAIL_ID = "cz_mailid";
    public static final String CONTACT_Z_ZUID = "cz_zuid";


    public static final String CONTACT_FULL_NAME = "fullName";
    public static final String CONTACT_DISPLY_NAME = "displyName";

    /**
     * Columns of offline_mails. The table is created from CREATE_TABLE_OFFLINE_MAIL and cleared by
     * the bulk delete helpers through dropTables.
     */
    private static final String OFFLINE_MAIL_ID = "offline_mail_id";
    private static final String OFFLINE_MAIL_USER_MAILID = "offline_mail_user_mail_id";
    private static final String OFFLINE_MAIL_TO_MAIL_ID = "offline_mail_to_mail_id";
    private static final String OFFLINE_MAIL_CC_MAIL_ID = "offline_mail_cc_mail_id";
    private static final String OFFLINE_MAIL_BCC_MAIL_ID = "offline_mail_bcc_mail_id";
    private static final String OFFLINE_MAIL_SUBJECT = "offline_mail_subject";
    private static final String OFFLINE_MAIL_CONTENT_STRING = "offline_mail_content_string";
    private static final String OFFLINE_MAIL_ATTACHMENT_RESPONSE_STRING = "offline_mail_attachment_response_string";
    private static final String OFFLINE_MAIL_API_URL = "offline_mail_api_url";
    private static final String OFFLINE_MAIL_MAIL_ACTION = "offline_mail_mail_action";
    private static final String OFFLINE_MAIL_M_MAILID = "offline_mail_m_mail_id";
    private static final String OFFLINE_MAIL_MESSAGE_ID = "offline_mail_message_id";
    private static final String OFFLINE_MAIL_IS_DRAFTED_MAIL = "offline_mail_is_drafted_mail";
    private static final String OFFLINE_MAIL_REF_HEADER = "offline_mail_ref_header";
    private static final String OFFLINE_MAIL_IN_REPLY_TO = "offline_mail_in_reply_to";
    private static final String OFFLINE_MAIL_MODE = "offline_mail_mode";
    private static final String OFFLINE_MAIL_SEND_TIME = "offline_mail_sent_time";


    /**
     * Type codes with the same values as Android's Cursor.FIELD_TYPE_* constants: null 0, integer
     * 1, float 2, string 3, blob 4. getColumnValue switches on the Cursor constants themselves.
     */
    public static final int FIELD_TYPE_NULL = 0;
    public static final int FIELD_TYPE_INTEGER = 1;
    public static final int FIELD_TYPE_FLOAT = 2;
    public static final int FIELD_TYPE_STRING = 3;
    public static final int FIELD_TYPE_BLOB = 4;

    /**
     * Instance field, not static. It is declared above createTables, and field initialisers run in
     * text order, so it is already set when that array is built. UNIQUE on the message id with ON
     * CONFLICT REPLACE makes a plain insert of an existing id delete the old row and insert the
     * new one. The five thread columns marked NOT NULL make an insert with null in any of them
     * fail.
     */
    String CREATE_TABLE_READ_OFFLINE_MAILS = "CREATE TABLE IF NOT EXISTS "+ DatabaseHandler.TABLE_READ_OFFLINE_MAILS+"("+READ_OFFLINE_ATTACHMENT+" INTEGER,"+DatabaseHandler.READ_OFFLINE_FROM_ADDRESS+" TEXT," +
            ""+DatabaseHandler.READ_OFFLINE_SUBJECT+" TEXT,"+DatabaseHandler.READ_OFFLINE_SUMMARY_MAIL+" TEXT,"+DatabaseHandler.READ_OFFLINE_DATE+ " TEXT," +
            ""+DatabaseHandler.READ_OFFLINE_MSG_ID+" TEXT,"+DatabaseHandler.READ_OFFLINE_SEND_TIME+" TEXT,"+DatabaseHandler.READ_OFFLINE_SIZE+" TEXT," +
            ""+DatabaseHandler.READ_OFFLINE_SENDER_NAME+" TEXT,"+DatabaseHandler.READ_OFFLINE_READ_STATUS+" TEXT,"+DatabaseHandler.READ_OFFLINE_LIST_POSITION+" INTEGER," +
            ""+DatabaseHandler.READ_OFFLINE_CONVERSATION_COUNT+" INTEGER,"+DatabaseHandler.READ_OFFLINE_LIST_SLIDE_SHOWN+" INTEGER," +
            ""+DatabaseHandler.READ_OFFLINE_LABELS_TAG+" TEXT,"+DatabaseHandler.READ_OFFLINE_NFG+" TEXT,"+DatabaseHandler.READ_OFFLINE_IS_SELECTED+" INTEGER," +
            ""+DatabaseHandler.READ_OFFLINE_FOLDER_ID+" TEXT,"+DatabaseHandler.READ_OFFLINE_TO_ADDRESS+" TEXT,"+DatabaseHandler.READ_OFFLINE_CC_ADDRESS+" TEXT," +
            ""+DatabaseHandler.READ_OFFLINE_BCC_ADDRESS+" TEXT,"+DatabaseHandler.READ_OFFLINE_TO_EMAIL_ADDRESS+" TEXT,"+READ_OFFLINE_CC_EMAIL_ADDRESS+"" +
            " TEXT,"+DatabaseHandler.READ_OFFLINE_BCC_EMAIL_ADDRESS+" " +
            "TEXT,"+DatabaseHandler.READ_OFFLINE_PRIORITY+" INTEGER,"+DatabaseHandler.READ_OFFLINE_MAIL_CONTENT+" " +
            "TEXT,"+DatabaseHandler.READ_OFFLINE_MAIL_CONTENT_INLINE_IMAGE+" TEXT,"+DatabaseHandler.READ_OFFLINE_INLINE_IMAGE_CHECK_STATUS+" INTEGER,"
            +READ_OFFLINE_THREADED_MAIL_IDS+" TEXT  NOT NULL,"+READ_OFFLINE_TSM+" TEXT  NOT NULL,"+READ_OFFLINE_TSN+" TEXT  NOT NULL,"
            +READ_OFFLINE_TSN_ADDRESS+" TEXT  NOT NULL,"+READ_OFFLINE_TSB+" TEXT  NOT NULL,"+READ_OFFLINE_TID+
            " TEXT  ,"+READ_OFFLINE_IS_PARENT_THREAD+" INTEGER, "+READ_OFFLINE_IS_STREAMED+" INTEGER,"+READ_OFFLINE_GROUP_ID+" TEXT"
            +"  , UNIQUE ("+
            DatabaseHandler.READ_OFFLINE_MSG_ID+") ON CONFLICT REPLACE)";

    /**
     * Every table name the bulk helpers touch. executeDeleteAllDatabase and deleteAllTable delete
     * the rows of each, leaving the tables themselves in place. TABLE_GROUPS is declared further
     * down, but as a static final constant it already has its value here.
     */
    String[] dropTables = new String[]{TABLE_SAVE_SEARCH,TABLE_SEARCH_HISTORY,TABLE_FOLDER,TABLE_LABEL,TABLE_INBOX_CONTACT_DETAIL,
            TABLE_SECONDARY_EMAIL,TABLE_USER_ALL_EMAIL,TABLE_READ_OFFLINE_MAILS,TABLE_READ_OFFLINE_ATTACHMENTS,
            TABLE_INLINE_IMAGES,TABLE_UNSAVED_OFFLINE_ATTACHMENTS,TABLE_OFFLINE_MAILS,TABLE_INBOX_CONTACT_ZUID,
          TABLE_GROUPS,TABLE_NOTIFICATION};

    /**
     * Same statements in the same order as the array onCreate builds locally. Every entry except
     * CREATE_TABLE_READ_OFFLINE_MAILS is a static constant; that one is an instance field, so
     * moving its declaration below this line would put null into the array.
     */
    String[] createTables = new String[]{CREATE_SAVE_SEARCH_TABLE,
            CREATE_SEARCH_HISTORY_TABLE,
            CREATE_TABLE_FOLDER,
            CREATE_TABLE_LABEL,
            CREATE_TABLE_INBOX_CONTACT,
            CREATE_TABLE_EMAIL_IDS,
            CREATE_TABLE_ALL_EMAILID,
            CREATE_TABLE_READ_OFFLINE_MAILS,
            CREATE_TABLE_OFFLINE_ATTACHMENTS,
            CREATE_TABLE_INLINE_IMAGES,
            CREATE_TABLE_UNSAVED_ATTACHMENTS,
            CREATE_TABLE_OFFLINE_MAIL,
            CREATE_TABLE_INBOX_CONTACT_ZUID,
            CREATE_TABLE_GROUPS,
            CREATE_NOTIFICATION};

    /**
     * Folder rows get an autoincrement key, so ordering by FOLDER_INCREMENT returns them in
     * insertion order. getFolderID uses that order for its "Folder" case.
     */
    public final static String CREATE_TABLE_FOLDER = "CREATE TABLE IF NOT EXISTS " +
            DatabaseHandler.TABLE_FOLDER + "(" + DatabaseHandler.FOLDER_INCREMENT + " INTEGER PRIMARY KEY AUTOINCREMENT," + DatabaseHandler.FOLDER_NAME + " TEXT," +
            DatabaseHandler.FOLDER_ID + " TEXT," + DatabaseHandler.FOLDER_PID + " TEXT," +  DatabaseHandler.FOLDER_TYPE + " TEXT )";

    /**
     * Same layout as the folder table: autoincrement key first, then name, id and color.
     * getLabelID uses the key order for its "Labels" case.
     */
    public final static String CREATE_TABLE_LABEL = "CREATE TABLE IF NOT EXISTS " +
            DatabaseHandler.TABLE_LABEL + "(" + DatabaseHandler.LABEL_INCREMENT + " INTEGER PRIMARY KEY AUTOINCREMENT," + DatabaseHandler.LABEL_NAME + " TEXT," +
            DatabaseHandler.LABEL_ID + " TEXT," + DatabaseHandler.LABEL_COLOR + " TEXT )";



    /**
     * Autoincrement id plus header, items, action, param, date and JSON. There is no unique
     * constraint, so each addSearchHistory call adds a row, even for a repeated search.
     */
    public static final String CREATE_SEARCH_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SEARCH_HISTORY +"("+RECENT_SEARCH_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            "" + RECENT_SEARCH_HEADER + " TEXT," + RECENT_SEARCH_ITEMS + " TEXT," + RECENT_SEARCH_ACTION+ " TEXT," + RECENT_SEARCH_PARAM + " TEXT," +
            "" + RECENT_SEARCH_DATE + " BIGINT[19]," + RECENT_SEARCH_JSON+ " TEXT)";

    /**
     * No UNIQUE constraint, so addSaveSearch can store two rows with the same header. A caller can
     * test for an existing header first with CheckSaveSearchContainsHeader.
     */
    public static final String CREATE_SAVE_SEARCH_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SAVE_SEARCH +"("+SAVE_SEARCH_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            "" + SAVE_SEARCH_VALUE + " TEXT," + SAVE_SEARCH_HEADER + " TEXT," + SAVE_SEARCH_USER_ZUID+" TEXT," +
            "" + SAVE_SEARCH_DATE + " BIGINT[19]," + SAVE_SEARCH_STATUS + " TEXT,"
            +SAVE_SEARCH_ACTION+" TEXT,"+ SAVE_SEARCH_PARAM + " TEXT," +
            SAVE_SEARCH_JSON+" TEXT)";

    /**
     * Status is declared TEXT, so SQLite stores the 1 or 0 that addSecondaryEmail binds as the
     * text "1" or "0". fetchContacts reads it back with Integer.parseInt, which accepts that text.
     */
    public static final String CREATE_TABLE_EMAIL_IDS = "CREATE TABLE IF NOT EXISTS " +
            DatabaseHandler.TABLE_SECONDARY_EMAIL + "(" + DatabaseHandler.SECONDARY_EMAIL_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            DatabaseHandler.SECONDARY_EMAIL_TABLE_PRRIMARY_MAILID + " TEXT," + DatabaseHandler.SECONDARY_EMAIL_ID + " TEXT," +
            DatabaseHandler.SECONDARY_TABLE_FIRST_NAME + " TEXT," + DatabaseHandler.SECONDARY_EMAIL_TABLE_STATUS + " TEXT," +
            DatabaseHandler.SECONDARY_EMAIL_TABLE_USAGE_COUNT + " INTEGER,"
            + DatabaseHandler.SECONDARY_EMAIL_TABLE_CONTACT_ID + " TEXT )";

    /**
     * Each saved attachment file path appears at most once. Inserting a row with an existing path
     * replaces the older row, whatever message it belonged to.
     */
    public static final String CREATE_TABLE_OFFLINE_ATTACHMENTS = "CREATE TABLE IF NOT EXISTS " +
            DatabaseHandler.TABLE_READ_OFFLINE_ATTACHMENTS + "(" + DatabaseHandler.READ_ATTACHMENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            DatabaseHandler.READ_ATTACHMENT_MSG_ID + " TEXT NOT NULL," +DatabaseHandler.READ_ATTACHMENT_FILE_NAME + " TEXT," +
            DatabaseHandler.READ_ATTACHMENT_FILE_SIZE + " TEXT," + DatabaseHandler.READ_ATTACHMENT_FILE_PATH + " TEXT,"
            + DatabaseHandler.READ_ATTACHMENT_FILE_EXTENSION + " TEXT," + DatabaseHandler.READ_ATTACHMENT_FILE_SAVED_NAME + " TEXT, UNIQUE (" +
            DatabaseHandler.READ_ATTACHMENT_FILE_PATH + ") ON CONFLICT REPLACE)";

    /**
     * A message and URL pair appears at most once. Inserting the same pair again replaces the row
     * and gives it a new id.
     */
    public static final String CREATE_TABLE_INLINE_IMAGES = "CREATE TABLE IF NOT EXISTS " +
            DatabaseHandler.TABLE_INLINE_IMAGES + "(" + DatabaseHandler.INLINE_IMAGE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            DatabaseHandler.INLINE_IMAGE_MSG_ID + " TEXT NOT NULL," +DatabaseHandler.INLINE_IMAGE_URL + " TEXT, UNIQUE (" +DatabaseHandler.INLINE_IMAGE_MSG_ID + "," +
            DatabaseHandler.INLINE_IMAGE_URL + ") ON CONFLICT REPLACE)";

    /**
     * Same replace rule, keyed on the message id and attachment name pair.
     */
    public static final String CREATE_TABLE_UNSAVED_ATTACHMENTS = "CREATE TABLE IF NOT EXISTS " +
            DatabaseHandler.TABLE_UNSAVED_OFFLINE_ATTACHMENTS + "(" + DatabaseHandler.UNSAVED_ATTACHMENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            DatabaseHandler.UNSAVED_ATTACHMENT_MSG_ID + " TEXT NOT NULL," +DatabaseHandler.UNSAVED_ATTACHMENT_NAME + " TEXT, UNIQUE (" +DatabaseHandler.UNSAVED_ATTACHMENT_MSG_ID + "," +
            DatabaseHandler.UNSAVED_ATTACHMENT_NAME + ") ON CONFLICT REPLACE)";

    /**
     * Autoincrement key and no UNIQUE constraint, so running addInboxContactDetail twice with the
     * same list stores each contact twice.
     */
    public static final String CREATE_TABLE_INBOX_CONTACT = "CREATE TABLE IF NOT EXISTS " +
            DatabaseHandler.TABLE_INBOX_CONTACT_DETAIL + "(" + DatabaseHandler.INBOX_CONTACT_PRIMARY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            DatabaseHandler.INBOX_CONTACT_EMAIL + " TEXT," +DatabaseHandler.INBOX_CONTACT_IS_PRIMARY_EMAIL + " INTEGER," +
            DatabaseHandler.INBOX_CONTACT_FIRST_NAME + " TEXT," + DatabaseHandler.INBOX_CONTACT_NICK_NAME + " TEXT,"
            + DatabaseHandler.INBOX_CONTACT_USAGE_COUNT + " INTEGER,"
            + DatabaseHandler.INBOX_CONTACT_ID + " INTEGER," + DatabaseHandler.INBOX_CONTACT_THUMNAIL_URL + " TEXT," +
            DatabaseHandler.INBOX_CONTACT_LAST_NAME + " TEXT, "+ DatabaseHandler.INBOX_CONTACT_STATUS + " INTEGER, "+
            DatabaseHandler.INBOX_CONTACT_PROFILE_IMAGE_BLOB + " BLOB, "
            + INBOX_CONTACT_ZUID + " TEXT" +
             " )";

    /**
     * The zuid is the primary key, so addContactZuid with CONFLICT_REPLACE overwrites the earlier
     * row for a repeated zuid. The join readers match contact_zuid to inbox_contactdetail on the
     * mail id.
     */
    public static final String CREATE_TABLE_INBOX_CONTACT_ZUID = "CREATE TABLE IF NOT EXISTS " +
            DatabaseHandler.TABLE_INBOX_CONTACT_ZUID + "(" + DatabaseHandler.CONTACT_Z_MAIL_ID + " TEXT," + DatabaseHandler.CONTACT_Z_ZUID + " TEXT PRIMARY KEY," +
            DatabaseHandler.CONTACT_FULL_NAME + " TEXT," + DatabaseHandler.CONTACT_DISPLY_NAME + " TEXT)";

    public static final String TABLE_GROUPS = "table_groups";

    public static final String GROUP_MEMBERS = "groupMembers";

    public static final String GROUP_MAIL_ID = "groupMailId";

    /**
     * groupId is the primary key, so addGroupsZuid replaces a group's row when the same id arrives
     * again. getRows reads the positions 0 id, 1 name, 2 members, 3 mail id.
     */
    public static final String CREATE_TABLE_GROUPS = "CREATE TABLE IF NOT EXISTS " +
            TABLE_GROUPS + "(" + DatabaseHandler.GROUP_ID + " TEXT PRIMARY KEY ," + DatabaseHandler.GROUP_NAME + " TEXT," +
            DatabaseHandler.GROUP_MEMBERS + " TEXT,"+GROUP_MAIL_ID + " TEXT)";



    /**
     * ISALIAS and DEFAULT hold the text "true" or "false" written by addCurrentUserAllEmailDetail
     * and compared as strings in getAllUserEmails. SEND_ID is written as the text of a long and
     * read back with getLong.
     */
    public static final String CREATE_TABLE_ALL_EMAILID = "CREATE TABLE IF NOT EXISTS " +
            TABLE_USER_ALL_EMAIL + "(" + ALL_EMAIL_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            ALL_EMAIL_DISPLAY_NAME + " TEXT,"+ALL_EMAIL_SEND_ID+" FLOAT,"+ALL_EMAIL_ISALIAS+" BOOLEAN,"+ALL_EMAIL_SEND_EMAIL_ID+" TEXT," +
            ALL_EMAIL_DEFAULT+" BOOLEAN )";

    public static final String CREATE_TABLE_OFFLINE_MAIL = "CREATE TABLE IF NOT EXISTS " +
            TABLE_OFFLINE_MAILS + "(" + OFFLINE_MAIL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            OFFLINE_MAIL_USER_MAILID + " TEXT,"+OFFLINE_MAIL_TO_MAIL_ID+" TEXT,"+OFFLINE_MAIL_CC_MAIL_ID+" TEXT,"+OFFLINE_MAIL_BCC_MAIL_ID+" TEXT,"
            +OFFLINE_MAIL_SUBJECT+" TEXT,"+OFFLINE_MAIL_CONTENT_STRING+" TEXT,"+OFFLINE_MAIL_ATTACHMENT_RESPONSE_STRING+" TEXT,"
            +OFFLINE_MAIL_API_URL+" TEXT,"+OFFLINE_MAIL_MAIL_ACTION+" TEXT,"+OFFLINE_MAIL_M_MAILID+" TEXT,"+OFFLINE_MAIL_MESSAGE_ID+" TEXT,"+
            OFFLINE_MAIL_IS_DRAFTED_MAIL+" BOOLEAN,"+OFFLINE_MAIL_REF_HEADER+" TEXT,"+OFFLINE_MAIL_IN_REPLY_TO+" TEXT,"+
            OFFLINE_MAIL_MODE+" TEXT,"+OFFLINE_MAIL_SEND_TIME+" TEXT )";

    /**
     * Passes a null cursor factory, so cursors are the platform default. Nothing is opened until
     * getWritableDatabase runs.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Stores the context used by the next getInstance call that has to build the helper. It shares
     * the class lock with getInstance.
     */
    public static synchronized void setContext(Context mContext) {
        context = mContext;
    }

    /**
     * The first call builds the helper and opens it writable right away, so onCreate or onUpgrade
     * runs here rather than during a later query. SQLiteOpenHelper keeps the database it opened,
     * so the later getWritableDatabase inside getDatabase returns that same connection.
     */
    public static synchronized DatabaseHandler getInstance() {
        if (instance == null) {
            instance = new DatabaseHandler(context);
            instance.getWritableDatabase();
        }

        return instance;
    }

    /**
     * db is static and shared, so if closing this helper closed the connection, every other caller
     * holding db would lose it. The empty override prevents that.
     */
    @Override
    public void close() {
        /* the shared connection is kept open */
    }

    /**
     * Synchronized on this instance, so concurrent first calls on one instance open the database
     * only once. onOpen is called on every call, not only when the connection is first opened, so
     * anything placed in an onOpen override would run before every query made through this method.
     */
    public synchronized SQLiteDatabase getDatabase() {
         if (db == null) {
             /* initialise db */
             db = getWritableDatabase();
             // Turns locking on for the shared handle, which several threads reach through this
             // method. onCreate turns it off during its own schema pass.
             db.setLockingEnabled(true);
         }
         onOpen(db);
        return db;
    }



    /**
     * Runs once, when the file has no schema. Each CREATE uses IF NOT EXISTS. A single try wraps
     * the whole loop, so an exception in one statement stops the loop and the later tables are not
     * created; only a stack trace is logged.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Local aliases of the CREATE constants. They hold the same text and only feed the array
        // below.
        String CREATE_TABLE_OFFLINE_ATTACHMENTS_TABLE = CREATE_TABLE_OFFLINE_ATTACHMENTS;
        String CREATE_TABLE_UNSAVED_ATTACHMENTS_TABLE = CREATE_TABLE_UNSAVED_ATTACHMENTS;
        String CREATE_TABLE_INLINE_IMAGES_TABLE = CREATE_TABLE_INLINE_IMAGES;
        String CREATE_TABLE_READ_OFFLINE_MAILS_TABLE = CREATE_TABLE_READ_OFFLINE_MAILS;
        String CREATE_OFFLINE_MAIL = CREATE_TABLE_OFFLINE_MAIL;
        // Locking is off for this pass on the connection being created; getDatabase turns it on
        // again for the shared handle.
        db.setLockingEnabled(false);
        // Same order as dropTables and the createTables field. No table references another, so the
        // order only decides which tables exist if a statement fails partway.
        String createTables[] = new String[]{CREATE_SAVE_SEARCH_TABLE,
                CREATE_SEARCH_HISTORY_TABLE,
                CREATE_TABLE_FOLDER,
                CREATE_TABLE_LABEL,
                CREATE_TABLE_INBOX_CONTACT,
                CREATE_TABLE_EMAIL_IDS,
                CREATE_TABLE_ALL_EMAILID,
                CREATE_TABLE_READ_OFFLINE_MAILS_TABLE,
                CREATE_TABLE_OFFLINE_ATTACHMENTS_TABLE,
                CREATE_TABLE_INLINE_IMAGES_TABLE,
                CREATE_TABLE_UNSAVED_ATTACHMENTS_TABLE,
                CREATE_OFFLINE_MAIL,
                CREATE_TABLE_INBOX_CONTACT_ZUID,
                CREATE_TABLE_GROUPS,
                CREATE_NOTIFICATION};
        try {
            for (String createQuery : createTables) {
                db.execSQL(createQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The switch has no break, so an old version of 1 runs the case 1 block and then the case 2
     * block, while an old version of 2 runs only the second. Either way the five offline mail
     * tables are dropped and rebuilt, losing their rows, and contact_zuid, table_groups and
     * NOTIFICATION are created if missing. Other tables keep their data. Any other oldVersion runs
     * nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MLog.e("", "onCreate===>upgradeTables===>onUpgrade");
        switch (oldVersion) {
            case 1:
                // Dropping first is what applies the new column layout, because the IF NOT EXISTS
                // statements in upgradeTables would leave an old table untouched.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_READ_OFFLINE_MAILS);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_READ_OFFLINE_ATTACHMENTS);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_INLINE_IMAGES);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_UNSAVED_OFFLINE_ATTACHMENTS);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE_MAILS);
                upgradeTables(db);
            // Reached directly from version 2, or by falling through from case 1, in which case
            // the tables just rebuilt are dropped and rebuilt a second time.
            case 2:
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_READ_OFFLINE_MAILS);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_READ_OFFLINE_ATTACHMENTS);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_INLINE_IMAGES);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_UNSAVED_OFFLINE_ATTACHMENTS);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE_MAILS);
                MLog.i("","Database Handler====>1");
                upgradeTables(db);
                // Each of these three creates has its own try, so a failure in one does not skip
                // the others.
                try {
                    db.execSQL(CREATE_TABLE_INBOX_CONTACT_ZUID);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    db.execSQL(CREATE_TABLE_GROUPS);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Unlike the two creates above, a failure here is swallowed without a stack trace.
                try {
                    db.execSQL(CREATE_NOTIFICATION);
                }catch (Exception e){

                }


        }
    }

    /**
     * Recreates the five offline mail tables from the current constants. Each statement has its
     * own try, so a failure in one still lets the rest run. On tables that already exist the
     * statements do nothing, because of IF NOT EXISTS.
     */
    public void upgradeTables(SQLiteDatabase db){
        MLog.i("","onCreate===>upgradeTables");
        try{
            db.execSQL(CREATE_TABLE_OFFLINE_ATTACHMENTS);
        }
        catch (Exception e){

        }
        try{
            db.execSQL(CREATE_TABLE_INLINE_IMAGES);
        }
        catch (Exception e){

        }
        try{
            db.execSQL(CREATE_TABLE_UNSAVED_ATTACHMENTS);
        }
        catch (Exception e){

        }
        try{
            db.execSQL(CREATE_TABLE_READ_OFFLINE_MAILS);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try{
            db.execSQL(CREATE_TABLE_OFFLINE_MAIL);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static final String ALTER_TABLE_READ_OFFLINE_MAILS = "ALTER TABLE "+TABLE_READ_OFFLINE_MAILS+
            " ADD COLUMN "+READ_OFFLINE_THREADED_MAIL_IDS+" TEXT  NOT NULL"+","+
            " ADD COLUMN "+READ_OFFLINE_TSM+" TEXT  NOT NULL"+","+
            " ADD COLUMN "+READ_OFFLINE_TSN+" TEXT  NOT NULL"+","+
            " ADD COLUMN "+READ_OFFLINE_TSN_ADDRESS+" TEXT  NOT NULL"+","+
            " ADD COLUMN "+READ_OFFLINE_TSB+" TEXT  NOT NULL"+","+
            " ADD COLUMN "+READ_OFFLINE_TID+" TEXT"+","+
            " ADD COLUMN "+READ_OFFLINE_IS_PARENT_THREAD+" INTEGER"+","+
            " ADD COLUMN "+READ_OFFLINE_IS_STREAMED+" INTEGER"+
            " ADD COLUMN "+READ_OFFLINE_GROUP_ID+" TEXT "+" ;";

    /**
     * Looks up a contact's thumbnail URL by zuid, joining inbox_contactdetail to contact_zuid on
     * the mail id. Returns the first joined row's URL, or null when the zuid has no contact_zuid
     * row or its mail has no contact detail row. String.valueOf turns a null zuid into the text
     * "null", which is then searched for literally.
     */
    public String getImageUrlFromZuid(String zuID){
        String selectQuery = "SELECT "+TABLE_INBOX_CONTACT_DETAIL+"."+INBOX_CONTACT_THUMNAIL_URL+" AS img FROM "+TABLE_INBOX_CONTACT_DETAIL+" INNER" +
                " JOIN "+TABLE_INBOX_CONTACT_ZUID+" ON "+TABLE_INBOX_CONTACT_DETAIL+"."+INBOX_CONTACT_EMAIL+"="+TABLE_INBOX_CONTACT_ZUID+"."+CONTACT_Z_MAIL_ID+"" +
                " WHERE "+TABLE_INBOX_CONTACT_ZUID+"."+CONTACT_Z_ZUID+"=?";
        Cursor cursor = getDatabase().rawQuery(selectQuery,new String[]{String.valueOf(zuID)});
        // Both exits close the cursor; the second branch closes an empty result.
        if(cursor!=null&&cursor.getCount()>0)
        {
            cursor.moveToFirst();
            String value = cursor.getString(0);
            cursor.close();
            return value;
        }
        if(cursor!=null)
            cursor.close();
        return null;
    }

    /**
     * Same join as getImageUrlFromZuid, returned as a Bundle under the keys "mail" and "img".
     * Following the SELECT list order, position 1 is the mail id and position 0 the URL. Returns
     * null when nothing matches.
     */
    public Bundle getContactFromZuid(String zuID){
        String selectQuery = "SELECT "+TABLE_INBOX_CONTACT_DETAIL+"."+INBOX_CONTACT_THUMNAIL_URL+" AS img, "+TABLE_INBOX_CONTACT_DETAIL+"."+INBOX_CONTACT_EMAIL+" AS mail FROM "+TABLE_INBOX_CONTACT_DETAIL+" INNER" +
                " JOIN "+TABLE_INBOX_CONTACT_ZUID+" ON "+TABLE_INBOX_CONTACT_DETAIL+"."+INBOX_CONTACT_EMAIL+"="+TABLE_INBOX_CONTACT_ZUID+"."+CONTACT_Z_MAIL_ID+"" +
                " WHERE "+TABLE_INBOX_CONTACT_ZUID+"."+CONTACT_Z_ZUID+"=?";
        Cursor cursor = getDatabase().rawQuery(selectQuery,new String[]{String.valueOf(zuID)});
        if(cursor!=null&&cursor.getCount()>0)
        {
            cursor.moveToFirst();
            Bundle contact = new Bundle();
            contact.putString("mail", cursor.getString(1));
            contact.putString("img", cursor.getString(0));
            cursor.close();
            return contact;
        }
        if(cursor!=null)
            cursor.close();
        return null;
    }



    /**
     * Returns the contact detail nickName for the zuid through the same mail join, or null when no
     * joined row exists.
     */
    public String getNameFromZuid(String zuID){
        String selectQuery = "SELECT "+TABLE_INBOX_CONTACT_DETAIL+"."+INBOX_CONTACT_NICK_NAME +" AS name FROM "+TABLE_INBOX_CONTACT_DETAIL+" INNER" +
                " JOIN "+TABLE_INBOX_CONTACT_ZUID+" ON "+TABLE_INBOX_CONTACT_DETAIL+"."+INBOX_CONTACT_EMAIL+"="+TABLE_INBOX_CONTACT_ZUID+"."+CONTACT_Z_MAIL_ID+"" +
                " WHERE "+TABLE_INBOX_CONTACT_ZUID+"."+CONTACT_Z_ZUID+"=?";
        Cursor cursor = getDatabase().rawQuery(selectQuery,new String[]{String.valueOf(zuID)});
        if(cursor!=null&&cursor.getCount()>0)
        {
            cursor.moveToFirst();
            String value = cursor.getString(0);
            cursor.close();
            return value;
        }
        if(cursor!=null)
            cursor.close();
        return null;
    }

    /**
     * Reads fullName from contact_zuid, but still through the inner join. A zuid whose mail has no
     * inbox_contactdetail row therefore returns null, even when contact_zuid holds a full name for
     * it.
     */
    public String getFullNameFromZuid(String zuID){
        String selectQuery = "SELECT "+TABLE_INBOX_CONTACT_ZUID+"."+CONTACT_FULL_NAME +" AS name FROM "+TABLE_INBOX_CONTACT_DETAIL+" INNER" +
                " JOIN "+TABLE_INBOX_CONTACT_ZUID+" ON "+TABLE_INBOX_CONTACT_DETAIL+"."+INBOX_CONTACT_EMAIL+"="+TABLE_INBOX_CONTACT_ZUID+"."+CONTACT_Z_MAIL_ID+"" +
                " WHERE "+TABLE_INBOX_CONTACT_ZUID+"."+CONTACT_Z_ZUID+"=?";
        Cursor cursor = getDatabase().rawQuery(selectQuery,new String[]{String.valueOf(zuID)});
        if(cursor!=null&&cursor.getCount()>0)
        {
            cursor.moveToFirst();
            String value = cursor.getString(0);
            cursor.close();
            return value;
        }
        if(cursor!=null)
            cursor.close();
        return null;
    }

    /**
     * Builds one CommentMentionModel per joined contact from positions 0 to 3: nickName, thumbnail
     * URL, mail and zuid. WHERE 1=1 keeps every joined row. With no rows it returns null rather
     * than an empty list, so callers have to check for null.
     */
    public ArrayList<CommentMentionModel> getCommentsMentionData(){
        String selectQuery = "SELECT "+TABLE_INBOX_CONTACT_DETAIL+"."+INBOX_CONTACT_NICK_NAME +" AS name," +
                " "+TABLE_INBOX_CONTACT_DETAIL+"."+INBOX_CONTACT_THUMNAIL_URL +" AS img, "
                +TABLE_INBOX_CONTACT_ZUID+"."+CONTACT_Z_MAIL_ID+" AS mail, "
                +TABLE_INBOX_CONTACT_ZUID+"."+CONTACT_Z_ZUID+" as zuid"+
                " FROM "+TABLE_INBOX_CONTACT_DETAIL+" INNER" +
                " JOIN "+TABLE_INBOX_CONTACT_ZUID+" ON "+TABLE_INBOX_CONTACT_DETAIL+"."+INBOX_CONTACT_EMAIL+"="+TABLE_INBOX_CONTACT_ZUID+"."+CONTACT_Z_MAIL_ID+"" +
                " WHERE 1=1";
        Cursor cursor = getDatabase().rawQuery(selectQuery,null);
        if(cursor!=null&&cursor.getCount()>0)
        {
            // The first moveToNext moves from before the first row onto row 0. The do-while then
            // reads each row until moveToNext reports the end.
            cursor.moveToNext();
            ArrayList<CommentMentionModel> contacts = new ArrayList<CommentMentionModel>();
            do {
                CommentMentionModel comment = new CommentMentionModel();
                comment.setName(cursor.getString(0));
                comment.setImageUrl(cursor.getString(1));
                comment.setEmail(cursor.getString(2));
                comment.setZuId(cursor.getString(3));
                contacts.add(comment);
            }while (cursor.moveToNext());
            cursor.close();
            return contacts;
        }
        if(cursor!=null)
            cursor.close();
        return null;
    }

    /**
     * Finds the mail id for a zuid in contact_zuid. The match uses LIKE, which without wildcards
     * acts as an equality that ignores ASCII case. A % or _ inside the zuid acts as a wildcard, so
     * "12%" matches any zuid starting with 12. Returns the first row's mail or null.
     */
    public String getMailFromZuid(String zuID){
        String[] whereparams =  new String[] { zuID };
        String[] selectCols =  new String[] { CONTACT_Z_MAIL_ID};
        Cursor resultSet = getDatabase().query(TABLE_INBOX_CONTACT_ZUID, selectCols, CONTACT_Z_ZUID +" LIKE ?", whereparams, null, null, null);
        if(resultSet!=null &&resultSet.getCount()>0)
        {
            resultSet.moveToFirst();
            String Email = resultSet.getString(resultSet.getColumnIndex(CONTACT_Z_MAIL_ID));
            resultSet.close();
            return Email;
        }
        if(resultSet!=null)
            resultSet.close();
        return null;
    }

    /**
     * Upserts org groups in one transaction; CONFLICT_REPLACE on the groupId key makes a repeated
     * id overwrite the stored group. The inner catch skips a failing row. The finally marks the
     * transaction successful in every case, so rows written before an outer exception are
     * committed, not rolled back. A null list throws inside the try after beginTransaction, so an
     * empty transaction is committed.
     */
    public void addGroupsZuid(ArrayList<OrgGroup> groups){

        try {
            getDatabase().beginTransaction();
            for (OrgGroup group:groups){
                try {
                    ContentValues values = new ContentValues();
                    values.put(GROUP_ID, group.getId());
                    values.put(GROUP_NAME, group.getName());
                    values.put(GROUP_MEMBERS, group.getMembers());
                    values.put(GROUP_MAIL_ID, group.getMailId());
                    getDatabase().insertWithOnConflict(TABLE_GROUPS,null,
                            values,SQLiteDatabase.CONFLICT_REPLACE);
                }catch (Exception e){}
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(getDatabase()!=null){
                getDatabase().setTransactionSuccessful();
                getDatabase().endTransaction();
            }
        }
    }

    /**
     * Same transaction pattern as addGroupsZuid, for contact_zuid and keyed on zuid. A later entry
     * with the same zuid replaces an earlier one, so the last one in the list wins. Each row
     * stores the mail id, zuid, full name and display name.
     */
    public void addContactZuid(ArrayList<ContactModel> contacts){

        contacts.size();
        try {
            getDatabase().beginTransaction();
            for (ContactModel contact:contacts){
                try {
                    ContentValues values = new ContentValues();
                    values.put(CONTACT_Z_MAIL_ID, contact.getEmailId());
                    values.put(CONTACT_Z_ZUID, contact.getZuId());
                    values.put(CONTACT_FULL_NAME, contact.getFullName());
                    values.put(CONTACT_DISPLY_NAME, contact.getDisplayName());
                    getDatabase().insertWithOnConflict(TABLE_INBOX_CONTACT_ZUID,null,
                            values,SQLiteDatabase.CONFLICT_REPLACE);
                }catch (Exception e){}
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(getDatabase()!=null){
                getDatabase().setTransactionSuccessful();
                getDatabase().endTransaction();
            }
        }
    }

    /**
     * Batch-inserts contacts with one compiled statement reused for each row; clearBindings first
     * resets all nine parameters to null. If a bind throws, as bindString does when given null,
     * the catch logs it and the row is still executed, with null in that position and every later
     * one. Position 8, the lastName column, receives the full-text-search value, and fetchContacts
     * reads it back into that same field.
     */
    public void addInboxContactDetail(ArrayList<PrimaryContacts> primaryContactsArrayList)
    {
        SQLiteStatement stmt = null;
        try {
            String sql = "INSERT INTO "+ TABLE_INBOX_CONTACT_DETAIL
                    +" ("+INBOX_CONTACT_EMAIL+","+INBOX_CONTACT_IS_PRIMARY_EMAIL+","+INBOX_CONTACT_FIRST_NAME+","+INBOX_CONTACT_NICK_NAME+","+
                    INBOX_CONTACT_USAGE_COUNT +","+INBOX_CONTACT_ID+","+INBOX_CONTACT_THUMNAIL_URL+","+INBOX_CONTACT_LAST_NAME+","+INBOX_CONTACT_STATUS+") VALUES (?,?,?,?,?,?,?,?,?);";
            // Compiled before beginTransaction. The statement stays valid across the transaction
            // and is closed in the finally.
            stmt = getDatabase().compileStatement(sql);

            getDatabase().beginTransaction();

            for (PrimaryContacts contacts : primaryContactsArrayList) {
                try {
                    stmt.clearBindings();
                    stmt.bindString(1, contacts.getEmail());
                    // Booleans are stored as 1 or 0; fetchContacts turns them back into booleans
                    // with > 0.
                    if (contacts.isPrimaryEmail()) {
                        stmt.bindLong(2, 1);
                    } else {
                        stmt.bindLong(2, 0);
                    }
                    stmt.bindString(3, CommonUtils.removeSingleQuote(contacts.getFirstName()));
                    stmt.bindString(4, CommonUtils.removeSingleQuote(contacts.getNickName()));
                    stmt.bindLong(5, contacts.getUsageCount());
                    stmt.bindLong(6, contacts.getContactId());
                    stmt.bindString(7, contacts.getThumnailUrl());
                    stmt.bindString(8, CommonUtils.removeSingleQuote(contacts.getFullTextSearch()));
                    if (contacts.getContactStatus()) {
                        stmt.bindLong(9, 1);
                    } else {
                        stmt.bindLong(9, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so a row is executed even if one of its binds failed.
                // An exception from execute itself leaves the loop and reaches the outer catch,
                // and the finally still commits the rows already inserted.
                stmt.execute();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            if (getDatabase() !=null) {
                getDatabase().setTransactionSuccessful();
                getDatabase().endTransaction();
            }
            if(stmt != null)
            {
                stmt.close();
            }
        }
    }

    /**
     * Removes every saved search row; errors are only logged.
     */
    public void deleteAllSavedSearch(){
        try {
            getDatabase().delete(TABLE_SAVE_SEARCH , null , null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes rows whose header equals the argument exactly. There is no try here, so a failure
     * propagates to the caller.
     */
    public void deleteSavedSearch(String searchHeader){
        getDatabase().delete(TABLE_SAVE_SEARCH , SAVE_SEARCH_HEADER+" = ?", new String[]{searchHeader});
    }

    /**
     * Replaces the saved search table with the caller's SQL text. The delete and the statement do
     * not share a transaction, so if the SQL fails the table is left empty. execSQL runs a single
     * statement, so the text has to be one statement.
     */
    public void insertSavedSearchFromAllDevices(StringBuilder save_search){
        try {
            getDatabase().delete(TABLE_SAVE_SEARCH, null, null);
            getDatabase().execSQL(save_search.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same replace pattern for table_folder. getFolderName and getFolderID read what this SQL
     * inserts, expecting the name at position 1 and the id in FOLDER_ID.
     */
    public void saveFolderName(StringBuilder save_search){
        try {
            getDatabase().delete(TABLE_FOLDER, null, null);
            getDatabase().execSQL(save_search.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the folder_name (position 1) of the first folder whose id matches, or "" when none
     * matches or the query fails. The read sits in a transaction. The return inside the try still
     * passes through the finally, which commits and closes the cursor after the value has been
     * copied out.
     */
    public String getFolderName(String folderID){
        String selectQuery = "SELECT * FROM "+DatabaseHandler.TABLE_FOLDER+ " WHERE "+DatabaseHandler.FOLDER_ID+"=?";
        Cursor cursor = null;
        try {
            getDatabase().beginTransaction();
            cursor = getDatabase().rawQuery(selectQuery, new String[]{String.valueOf(folderID)});
            if (cursor.moveToFirst()) {
                return cursor.getString(1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(getDatabase()!=null)
            {
                  getDatabase().setTransactionSuccessful();
                  getDatabase().endTransaction();
            }
            if(cursor!=null)
                cursor.close();
        }
        return "";
    }

    /**
     * "Folder", in any letter case, means the earliest stored folder, found by autoincrement
     * order; any other text is matched exactly against folder_name. The first query has no
     * placeholders, so selectionArgs stays null for it. Returns "" when nothing is found, and a
     * null folderName throws before the try.
     */
    public String getFolderID(String folderName){
        String selectQuery = "";
        String[] selectionArgs = null;
        if(folderName.equalsIgnoreCase("Folder"))
        {
            selectQuery = "SELECT "+DatabaseHandler.FOLDER_ID+ " FROM "+DatabaseHandler.TABLE_FOLDER+" order by "+DatabaseHandler.FOLDER_INCREMENT+" ASC limit 1";
        }
        else {
            selectQuery = "SELECT "+DatabaseHandler.FOLDER_ID+ " FROM "+DatabaseHandler.TABLE_FOLDER+ " WHERE "+DatabaseHandler.FOLDER_NAME+"=?";
            selectionArgs = new String[]{folderName};
        }
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(selectQuery, selectionArgs);
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return "";
    }

    /**
     * Same replace pattern for table_label, feeding getLabelID and getLabelNameColor.
     */
    public void saveLabelName(StringBuilder save_search){
        try {
            getDatabase().delete(TABLE_LABEL, null, null);
            getDatabase().execSQL(save_search.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mirror of getFolderID. "Labels" in any letter case returns the first stored label id, any
     * other name needs an exact match, and "" is returned when nothing is found.
     */
    public String getLabelID(String labelName){
        String selectQuery = "";
        String[] selectionArgs = null;
        if(labelName.equalsIgnoreCase("Labels"))
        {
            selectQuery = "SELECT "+DatabaseHandler.LABEL_ID+ " FROM "+DatabaseHandler.TABLE_LABEL+" order by "+DatabaseHandler.LABEL_INCREMENT+" ASC limit 1";
        }
        else {
            selectQuery = "SELECT "+DatabaseHandler.LABEL_ID+ " FROM "+DatabaseHandler.TABLE_LABEL+ " WHERE "+DatabaseHandler.LABEL_NAME+"=?";
            selectionArgs = new String[]{labelName};
        }

        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(selectQuery, selectionArgs);
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
            cursor.close();
        }
        return "";
    }

    /**
     * Maps label name to color for every row with the given id. A repeated name keeps the last
     * row's color. No match or a failed query gives an empty map, never null.
     */
    public HashMap<String, String> getLabelNameColor(String labelID){

        HashMap<String, String> colors = new HashMap<String, String>();

        String selectQuery = "SELECT * FROM "+DatabaseHandler.TABLE_LABEL+ " WHERE "+DatabaseHandler.LABEL_ID+"=?";
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(selectQuery, new String[]{String.valueOf(labelID)});
            if (cursor.moveToFirst()) {
                do {

                    int lab_indexName = cursor.getColumnIndex(DatabaseHandler.LABEL_NAME);
                    int lab_indexColor = cursor.getColumnIndex(DatabaseHandler.LABEL_COLOR);
                    colors.put(cursor.getString(lab_indexName), cursor.getString(lab_indexColor));

                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor!=null)
            cursor.close();
        }
        return colors;
    }

    /**
     * Runs the caller-built SQL text as given; errors are logged and dropped.
     */
    public void deleteMultipleContact(StringBuilder contacts){
        try {
            getDatabase().execSQL(contacts.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the thumbnail URL of the first contact detail row for the mail id, or null when
     * there is none or the query fails.
     */
    public String getThumburlFromMail(String emailId){
        String ItemQuery = "SELECT * FROM "+TABLE_INBOX_CONTACT_DETAIL+" WHERE "+INBOX_CONTACT_EMAIL+" = ?";
        String ThumburlFromMail = null;
        Cursor cus = null;
        try {
            cus = getDatabase().rawQuery(ItemQuery,new String[]{String.valueOf(emailId)});
            if (cus.moveToFirst()){
                int inbox_indexContactEmail = cus.getColumnIndex(DatabaseHandler.INBOX_CONTACT_THUMNAIL_URL);
                ThumburlFromMail = cus.getString(inbox_indexContactEmail);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {

            if (cus!=null)
            cus.close();

        }
        return ThumburlFromMail;

    }

    /**
     * Same statement-reuse pattern as addInboxContactDetail, for secondary_email. Each row binds
     * the primary mail id, secondary mail id, first name, status as 1 or 0, usage count, and
     * contact id as text. A failed bind leaves nulls and the row is still executed, and the
     * finally commits whatever was written.
     */
    public void addSecondaryEmail(ArrayList<SecondaryContacts> secondaryContactsArrayList)
    {
        SQLiteStatement stmt = null;
        try {
            String sql = "INSERT INTO "+ TABLE_SECONDARY_EMAIL
                    +" ("+ SECONDARY_EMAIL_TABLE_PRRIMARY_MAILID +","+ SECONDARY_EMAIL_ID +","+ SECONDARY_TABLE_FIRST_NAME +","+
                    SECONDARY_EMAIL_TABLE_STATUS +","+ SECONDARY_EMAIL_TABLE_USAGE_COUNT+","+ SECONDARY_EMAIL_TABLE_CONTACT_ID +") VALUES (?,?,?,?,?,?);";
            stmt = getDatabase().compileStatement(sql);
            getDatabase().beginTransaction();

            for (SecondaryContacts contacts : secondaryContactsArrayList) {
                try {
                    stmt.clearBindings();
                    stmt.bindString(1, contacts.getPrimaryEmailId());
                    stmt.bindString(2, contacts.getSecondaryEmailId());
                    stmt.bindString(3, contacts.getFirstName());
                    if (contacts.getEmailStatus()) {
                        stmt.bindLong(4, 1);
                    } else {
                        stmt.bindLong(4, 0);
                    }
                    stmt.bindLong(5, contacts.getUsageCount());
                    stmt.bindString(6, contacts.getContactId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stmt.execute();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            if (getDatabase() !=null)
            {
                getDatabase().setTransactionSuccessful();
                getDatabase().endTransaction();
            }
            if(stmt!=null)
            {
                stmt.close();
            }
        }
    }

    /**
     * Replaces the user's address list. The delete runs in the same transaction as the inserts,
     * and the finally always marks it successful, so an exception partway leaves only the rows
     * inserted before it. Flags are written as "true" or "false" text and the id as the text of
     * the long. Unlike the contact batch methods, a failed bind here leaves the loop.
     */
    public void addCurrentUserAllEmailDetail(ArrayList<UserMailDetailsPojo> aliesList)
    {
        SQLiteStatement stmt = null;
        try {
            String sql = "INSERT INTO "+ TABLE_USER_ALL_EMAIL
                    +" ("+ALL_EMAIL_DISPLAY_NAME+","+ALL_EMAIL_SEND_ID+","+ALL_EMAIL_ISALIAS+","+ALL_EMAIL_SEND_EMAIL_ID+","+ALL_EMAIL_DEFAULT+") VALUES (?,?,?,?,?);";
            stmt = getDatabase().compileStatement(sql);

            getDatabase().beginTransaction();

            getDatabase().delete(TABLE_USER_ALL_EMAIL, null, null);

            for (UserMailDetailsPojo pojo : aliesList) {
                stmt.clearBindings();
                stmt.bindString(1, pojo.getDisplayName());
                stmt.bindString(2, String.valueOf(pojo.getId()));
                if (pojo.isAlias()) {
                    stmt.bindString(3, "true");
                } else {
                    stmt.bindString(3, "false");
                }
                stmt.bindString(4, pojo.getEmailID());
                if (pojo.isDefault()) {
                    stmt.bindString(5, "true");
                } else {
                    stmt.bindString(5, "false");
                }
                stmt.execute();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            if (getDatabase()!=null)
            {
                getDatabase().setTransactionSuccessful();
                getDatabase().endTransaction();
            }
            if(stmt!=null)
            {
                stmt.close();
            }
        }
    }

    /**
     * Reads positions 1 to 5 in table order: display name, id, alias flag, address, default flag.
     * The alias check uses "true".equals, so null counts as not an alias. The default check calls
     * equals on the stored value, so a null there throws; the catch logs it and the list keeps
     * only the rows read before. contains relies on UserMailDetailsPojo's equals to drop repeats.
     */
    public ArrayList<UserMailDetailsPojo> getAllUserEmails()
    {
        ArrayList<UserMailDetailsPojo> alliesArrayList = new ArrayList<>();
        Cursor cursor = null;
        try{
            String query = "SELECT * FROM "+DatabaseHandler.TABLE_USER_ALL_EMAIL;
             cursor = getDatabase().rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    UserMailDetailsPojo detailsPojo = new UserMailDetailsPojo();
                    detailsPojo.setDisplayName(cursor.getString(1));
                    detailsPojo.setId(cursor.getLong(2));

                    if (!"true".equals(cursor.getString(3))) {
                        detailsPojo.setAlias(false);
                    } else {
                        detailsPojo.setAlias(true);
                    }
                    detailsPojo.setEmailID((cursor.getString(4)));
                    if(cursor.getString(5).equals("true"))
                    {
                        detailsPojo.setDefault(true);
                    }
                    else
                    {
                        detailsPojo.setDefault(false);
                    }
                    if (!alliesArrayList.contains(detailsPojo)) {
                        alliesArrayList.add(detailsPojo);
                    }
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(cursor!=null)
            cursor.close();
        }
        return alliesArrayList;
    }


    public void deleteUserAllEmail(){
        try {
            getDatabase().delete(TABLE_USER_ALL_EMAIL,null,null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true when at least one saved search row has exactly this header. The cursor is
     * closed on both paths.
     */
    public boolean CheckSaveSearchContainsHeader(String header)
    {
        String selectQuery = "SELECT * FROM "+TABLE_SAVE_SEARCH+" WHERE "+SAVE_SEARCH_HEADER+"=?";
        Cursor cursor = getDatabase().rawQuery(selectQuery, new String[]{String.valueOf(header)});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Stores or refreshes one read mail for offline use, keyed on message id. List position is
     * always written as -1 and the selected flag as 0. The same content goes into both the content
     * and inline-image content columns, with the inline status reset to 0. Booleans put into
     * ContentValues are stored as 1 or 0, which getSavedOfflineMailHelperList relies on when it
     * filters on the parent flag. Failures are logged and the method returns normally.
     */
    public void insertMarkOffLineValues(MailPojo offlineMailsPojo,String content){
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(READ_OFFLINE_ATTACHMENT, (offlineMailsPojo.getAttachment()));
            contentValues.put(READ_OFFLINE_FROM_ADDRESS, (offlineMailsPojo.getFrom()));
            contentValues.put(READ_OFFLINE_SUBJECT, (offlineMailsPojo.getSubject()));
            contentValues.put(READ_OFFLINE_SUMMARY_MAIL, (offlineMailsPojo.getSummaryMail()));
            contentValues.put(READ_OFFLINE_DATE, (offlineMailsPojo.getDateVal()));
            contentValues.put(READ_OFFLINE_MSG_ID, (offlineMailsPojo.getMessageId()));
            contentValues.put(READ_OFFLINE_SEND_TIME, (offlineMailsPojo.getSendTime()));
            contentValues.put(READ_OFFLINE_SIZE, (offlineMailsPojo.getSize()));
            contentValues.put(READ_OFFLINE_SENDER_NAME, (offlineMailsPojo.getSenderName()));
            contentValues.put(READ_OFFLINE_READ_STATUS, (offlineMailsPojo.getReadStatus()));
            contentValues.put(READ_OFFLINE_LIST_POSITION, (-1));
            contentValues.put(READ_OFFLINE_CONVERSATION_COUNT, (offlineMailsPojo.getConversationCount()));
            contentValues.put(READ_OFFLINE_LIST_SLIDE_SHOWN, offlineMailsPojo.isListSlideShown() ? 1 : 0);
            // Labels are flattened with CommonUtils.convertListToString. The readers in this class
            // set labels to null instead of parsing this text back.
            contentValues.put(READ_OFFLINE_LABELS_TAG, CommonUtils.convertListToString(offlineMailsPojo.getLablesTag()));
            contentValues.put(READ_OFFLINE_NFG, offlineMailsPojo.getNfg());
            contentValues.put(READ_OFFLINE_IS_SELECTED, 0);
            contentValues.put(READ_OFFLINE_FOLDER_ID, offlineMailsPojo.getFolderID());
            contentValues.put(READ_OFFLINE_TO_ADDRESS, offlineMailsPojo.getToAddress());
            contentValues.put(READ_OFFLINE_CC_ADDRESS, offlineMailsPojo.getCcAddress());
            contentValues.put(READ_OFFLINE_BCC_ADDRESS, offlineMailsPojo.getBccAddress());
            contentValues.put(READ_OFFLINE_TO_EMAIL_ADDRESS, offlineMailsPojo.getToEmailAddress());
            contentValues.put(READ_OFFLINE_CC_EMAIL_ADDRESS, offlineMailsPojo.getCcEmailAddress());
            contentValues.put(READ_OFFLINE_BCC_EMAIL_ADDRESS, offlineMailsPojo.getBccEmailAddress());
            contentValues.put(READ_OFFLINE_PRIORITY, offlineMailsPojo.getPriority());
            contentValues.put(READ_OFFLINE_MAIL_CONTENT, content);
            contentValues.put(READ_OFFLINE_MAIL_CONTENT_INLINE_IMAGE, content);
            contentValues.put(READ_OFFLINE_INLINE_IMAGE_CHECK_STATUS, 0);
            contentValues.put(READ_OFFLINE_THREADED_MAIL_IDS,offlineMailsPojo.getThreadMailIds());
            contentValues.put(READ_OFFLINE_TSM,offlineMailsPojo.getTSM());
            contentValues.put(READ_OFFLINE_TSN,offlineMailsPojo.getTSN());
            contentValues.put(READ_OFFLINE_TSN_ADDRESS,offlineMailsPojo.getTSNADDR());
            contentValues.put(READ_OFFLINE_TSB,offlineMailsPojo.getTSB());
            contentValues.put(READ_OFFLINE_TID,offlineMailsPojo.getTid());
            contentValues.put(READ_OFFLINE_IS_PARENT_THREAD,offlineMailsPojo.isParentThread());
            contentValues.put(READ_OFFLINE_IS_STREAMED,offlineMailsPojo.isStreamed());
            contentValues.put(READ_OFFLINE_GROUP_ID,offlineMailsPojo.getGroupId());
            // Checks for an existing row so an update can be used. A plain insert of an existing
            // id would also succeed, but the table's ON CONFLICT REPLACE would delete the row and
            // reinsert it with a new rowid.
            Cursor existing = getDatabase().rawQuery(String.format("SELECT %s FROM %s WHERE %s=?", DatabaseHandler.READ_OFFLINE_MSG_ID,
                    DatabaseHandler.TABLE_READ_OFFLINE_MAILS,DatabaseHandler.READ_OFFLINE_MSG_ID),
                    new String[]{String.valueOf(offlineMailsPojo.getMessageId())});
            boolean exists = existing.getCount() > 0;
            existing.close();
            if (exists) {
                getDatabase().update(DatabaseHandler.TABLE_READ_OFFLINE_MAILS, contentValues,
                        String.format("%s=?", DatabaseHandler.READ_OFFLINE_MSG_ID),
                        new String[]{String.valueOf(offlineMailsPojo.getMessageId())});
            } else {
                getDatabase().insert(DatabaseHandler.TABLE_READ_OFFLINE_MAILS, null, contentValues);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads every stored mail whose parent-thread flag is 1, one MailPojo per row. Column
     * positions are looked up by name once before the loop, so this method keeps working if
     * columns move. List position comes from the cursor position in this filtered result: the
     * third parent row gets 2, whatever was stored. Labels are set to null and selection to false.
     */
    public ArrayList<Object> getSavedOfflineMailHelperList(){
        ArrayList<Object> offlineMailsPojos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("SELECT * FROM " + DatabaseHandler.TABLE_READ_OFFLINE_MAILS+" where "+DatabaseHandler.READ_OFFLINE_IS_PARENT_THREAD+" = 1", null);
            if (cursor.moveToFirst()) {
                final int attachmentPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_ATTACHMENT);
                final int fromPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_FROM_ADDRESS);
                final int subjectPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_SUBJECT);
                final int summaryMailPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_SUMMARY_MAIL);
                final int datePosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_DATE);
                final int messageIdPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_MSG_ID);
                final int sendTimePosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_SEND_TIME);
                final int sizePosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_SIZE);
                final int senderNamePosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_SENDER_NAME);
                final int readStatusPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_READ_STATUS);
                final int conversationCountPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_CONVERSATION_COUNT);
                final int nfgPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_NFG);
                final int folderIdPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_FOLDER_ID);
                final int toAddressPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_TO_ADDRESS);
                final int ccAddressPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_CC_ADDRESS);
                final int bccAddressPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_BCC_ADDRESS);
                final int toEmailAddressPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_TO_EMAIL_ADDRESS);
                final int ccEmailAddressPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_CC_EMAIL_ADDRESS);
                final int bccEmailAddressPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_BCC_EMAIL_ADDRESS);
                final int priorityPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_PRIORITY);
                final int mailContentPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_MAIL_CONTENT);
                final int inlineImageStatusPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_INLINE_IMAGE_CHECK_STATUS);
                final int threadedMailIdsPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_THREADED_MAIL_IDS);
                final int tsMPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_TSM);
                final int tsNPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_TSN);
                final int tsNAddrPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_TSN_ADDRESS);
                final int tsBPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_TSB);
                final int tidPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_TID);
                final int isParentPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_IS_PARENT_THREAD);
                final int isStreamedPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_IS_STREAMED);
                final int groupIdPosition = cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_GROUP_ID);

                do {
                    MailPojo offlineMailsPojo = new MailPojo();
                    offlineMailsPojo.setAttachment(cursor.getInt(attachmentPosition));
                    offlineMailsPojo.setFrom(cursor.getString(fromPosition));

                    offlineMailsPojo.setSubject(cursor.getString(subjectPosition));
                    offlineMailsPojo.setSummaryMail(cursor.getString(summaryMailPosition));
                    offlineMailsPojo.setDateVal(cursor.getString(datePosition));
                    offlineMailsPojo.setMessageId(cursor.getString(messageIdPosition));
                    offlineMailsPojo.setSendTime(cursor.getString(sendTimePosition));
                    offlineMailsPojo.setSize(cursor.getString(sizePosition));
                    offlineMailsPojo.setSenderName(cursor.getString(senderNamePosition));
                    offlineMailsPojo.setReadStatus(cursor.getString(readStatusPosition));
                    offlineMailsPojo.setListPosition((int) cursor.getPosition());
                    offlineMailsPojo.setConversationCount(cursor.getInt(conversationCountPosition));
                    offlineMailsPojo.setLablesTag(null);
                    offlineMailsPojo.setNfg(cursor.getString(nfgPosition));
                    offlineMailsPojo.setSelected(false);
                    offlineMailsPojo.setFolderID(cursor.getString(folderIdPosition));
                    offlineMailsPojo.setToAddress(cursor.getString(toAddressPosition));
                    offlineMailsPojo.setCcAddress(cursor.getString(ccAddressPosition));
                    offlineMailsPojo.setBccAddress(cursor.getString(bccAddressPosition));
                    offlineMailsPojo.setToEmailAddress(cursor.getString(toEmailAddressPosition));
                    offlineMailsPojo.setCcEmailAddress(cursor.getString(ccEmailAddressPosition));
                    offlineMailsPojo.setBccEmailAddress(cursor.getString(bccEmailAddressPosition));
                    offlineMailsPojo.setPriority(cursor.getInt(priorityPosition));
                    offlineMailsPojo.setMailContent(cursor.getString(mailContentPosition));
                    offlineMailsPojo.setInlineImageStatus(cursor.getInt(inlineImageStatusPosition));
                    offlineMailsPojo.setThreadMailIds(cursor.getString(threadedMailIdsPosition));
                    offlineMailsPojo.setTSM(cursor.getString(tsMPosition));
                    offlineMailsPojo.setTSN(cursor.getString(tsNPosition));
                    offlineMailsPojo.setTSNADDR(cursor.getString(tsNAddrPosition));
                    offlineMailsPojo.setTSB(cursor.getString(tsBPosition));
                    offlineMailsPojo.setTid(cursor.getString(tidPosition));
                    offlineMailsPojo.setParentThread(cursor.getInt(isParentPosition)>0);
                    offlineMailsPojo.setStreamed(cursor.getInt(isStreamedPosition)>0);
                    // If the groupId column is missing, getColumnIndex returns -1 and
                    // getString(-1) throws. The catch leaves the group id unset, and the row is
                    // still added.
                    try {
                        offlineMailsPojo.setGroupId(cursor.getString(groupIdPosition));
                    }catch (Exception e){}
                    offlineMailsPojos.add(offlineMailsPojo);

                } while (cursor.moveToNext());

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if (cursor!=null)
            cursor.close();
        }
        return offlineMailsPojos;
    }

    /**
     * Returns the inline-image content column, not the plain content column, for the mail with
     * this message id, or null when there is no row. insertMarkOffLineValues writes the same
     * content into both columns when the mail is stored.
     */
    public String getSavedOfflineMailMailContent( String uid){
        String mailContent = null;
        String query = "SELECT * FROM " + DatabaseHandler.TABLE_READ_OFFLINE_MAILS +
                " where "+DatabaseHandler.READ_OFFLINE_MSG_ID + " = ?";
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(query, new String[]{String.valueOf(uid)});
            if(cursor.moveToFirst())
            mailContent = cursor.getString((cursor.getColumnIndex(DatabaseHandler.READ_OFFLINE_MAIL_CONTENT_INLINE_IMAGE)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if (cursor!=null)
                cursor.close();
        }
        return mailContent;
    }

    /**
     * Inserts one saved search row. The column mapping is shifted from the parameter names:
     * isSelected goes into the status column, the status argument into the action column, and
     * searchAction into the param column. Readers of the table have to follow this mapping.
     * Failures are reported through CommonUtils.errorLogger instead of a stack trace.
     */
    public void addSaveSearch(String search_val,String userSearchHeader,String userZuid,long timestamp
            ,String status,String searchAction,boolean isSelected,String searchJson,final Activity activity)
    {

        try {
            ContentValues ctValSrch = new ContentValues();
            ctValSrch.put(DatabaseHandler.SAVE_SEARCH_VALUE, search_val);
            ctValSrch.put(DatabaseHandler.SAVE_SEARCH_HEADER, userSearchHeader);
            ctValSrch.put(DatabaseHandler.SAVE_SEARCH_USER_ZUID, userZuid);
            ctValSrch.put(DatabaseHandler.SAVE_SEARCH_DATE, timestamp);
            ctValSrch.put(DatabaseHandler.SAVE_SEARCH_STATUS, isSelected);
            ctValSrch.put(DatabaseHandler.SAVE_SEARCH_ACTION, status);
            ctValSrch.put(DatabaseHandler.SAVE_SEARCH_PARAM, searchAction);
            ctValSrch.put(DatabaseHandler.SAVE_SEARCH_JSON, searchJson);
            getDatabase().insert(DatabaseHandler.TABLE_SAVE_SEARCH, null, ctValSrch);
        } catch (Exception e) {
            CommonUtils.errorLogger("saveSearchDBError",e+"");
        }

    }

    /**
     * Adds one recent search row: search_val goes into the header column, userSearchHeader into
     * items, status into action and searchAction into param. There is no try block. On a SQL
     * error, insert returns -1 and the call otherwise completes silently.
     */
    public void addSearchHistory(String search_val,String userSearchHeader,String status,String searchAction,long timestamp,String searchJson){
        ContentValues ctValSrchHistory = new ContentValues();
        ctValSrchHistory.put(DatabaseHandler.RECENT_SEARCH_HEADER, search_val);
        ctValSrchHistory.put(DatabaseHandler.RECENT_SEARCH_ITEMS, userSearchHeader);
        ctValSrchHistory.put(DatabaseHandler.RECENT_SEARCH_ACTION, status);
        ctValSrchHistory.put(DatabaseHandler.RECENT_SEARCH_PARAM,searchAction);
        ctValSrchHistory.put(DatabaseHandler.RECENT_SEARCH_DATE, timestamp);

        ctValSrchHistory.put(DatabaseHandler.RECENT_SEARCH_JSON, searchJson);
        getDatabase().insert(DatabaseHandler.TABLE_SEARCH_HISTORY , null, ctValSrchHistory);

    }

    /**
     * Counts the rows for the message id. The UNIQUE constraint on that column keeps the count at
     * 0 or 1, so callers can treat it as a flag.
     */
    public int checkOfflineMailSavedAlready( String messageId)
    {
        int mailSaved = 0;
        String CountQuery = "SELECT COUNT(*) FROM " + DatabaseHandler.TABLE_READ_OFFLINE_MAILS +
                " where " + DatabaseHandler
                .READ_OFFLINE_MSG_ID+" = ?";

        mailSaved = (int) DatabaseUtils.longForQuery(getDatabase(), CountQuery, new String[]{String.valueOf(messageId)});
        return  mailSaved;
    }


    /**
     * Deletes the stored offline mail with this message id, inside a transaction that the finally
     * always commits.
     */
    public void deleteSavedSearchMail(String uid){
        try {
            getDatabase().beginTransaction();
            getDatabase().delete(TABLE_READ_OFFLINE_MAILS , READ_OFFLINE_MSG_ID+" = ?", new String[]{uid});
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if (getDatabase() != null) {
                getDatabase().setTransactionSuccessful();
                getDatabase().endTransaction();
            }
        }
    }

    /**
     * Deletes recent searches whose header column, filled from search_val by addSearchHistory,
     * equals the argument.
     */
    public void deleteRecentSearch(String searchHeader){
        getDatabase().delete(TABLE_SEARCH_HISTORY , RECENT_SEARCH_HEADER+" = ?", new String[]{searchHeader});
    }

    /**
     * Empties every table in dropTables with DELETE, keeping the schema. Each delete has its own
     * try, so a missing table is skipped and the rest are still cleared.
     */
    public void executeDeleteAllDatabase()
    {
        for(String table : dropTables) {
            try {
                getDatabase().execSQL("delete from " +table);
            } catch (Exception e) {
                //supressed
            }
        }
    }

    /* Fetches all contact details from DB */
    public synchronized ArrayList<Object> fetchContacts(Boolean isZuidEnabled, boolean isInbox){
        // isZuidEnabled takes precedence. When it is true, rows come from contact_zuid and become
        // Invitee objects holding the mail id from position 0, the zuid as invitee and the full
        // name, and isInbox is ignored. Otherwise isInbox chooses between inbox_contactdetail
        // (PrimaryContacts) and secondary_email (SecondaryContacts). A null isZuidEnabled throws
        // while unboxing; the exception is caught and an empty list is returned.
        String fetchEmailsQuery = "";
        ArrayList<Object> zuidContacts = new ArrayList<>();
        Cursor othersCursor = null;
        if(isInbox) {
            fetchEmailsQuery = "SELECT * FROM " + DatabaseHandler
                    .TABLE_INBOX_CONTACT_DETAIL;
        }
        else
        {
            fetchEmailsQuery = "SELECT * FROM " + DatabaseHandler
                    .TABLE_SECONDARY_EMAIL;
        }
        try {
            if (isZuidEnabled) {
                // MergeCursor skips the null entry, so this cursor walks only the contact_zuid
                // rows.
                othersCursor = new MergeCursor(new Cursor[]{getDatabase().rawQuery("SELECT * FROM "+TABLE_INBOX_CONTACT_ZUID, null), null});
            } else {
                othersCursor = new MergeCursor(new Cursor[]{getDatabase().rawQuery(fetchEmailsQuery, null)});
            }
            if (othersCursor.moveToFirst()) {
                do {
                    if (isZuidEnabled){
                        Invitee contactModel = new Invitee();
                        contactModel.setEmailId(othersCursor.getString(0));
                        contactModel.setInvitee(othersCursor.getString(1));
                        contactModel.setInviteeName(othersCursor.getString(2));
                        zuidContacts.add(contactModel);
                    }else {

                        // Positions 1 to 9 follow inbox_contactdetail's column order. Position 0,
                        // the autoincrement key, is not read.
                        if(isInbox)
                        {
                            PrimaryContacts contacts = new PrimaryContacts();
                            contacts.setEmail(othersCursor.getString(1));
                            contacts.setPrimaryEmail(othersCursor.getInt(2) > 0);
                            contacts.setFirstName(othersCursor.getString(3));
                            contacts.setNickName(othersCursor.getString(4));
                            contacts.setUsageCount(othersCursor.getInt(5));
                            contacts.setContactId(othersCursor.getInt(6));
                            contacts.setThumnailUrl(othersCursor.getString(7));
                            contacts.setFullTextSearch(othersCursor.getString(8));
                            contacts.setContactStatus(othersCursor.getInt(9) > 0);
                            zuidContacts.add(contacts);
                        }
                        else
                        {
                            SecondaryContacts secondaryContacts = new SecondaryContacts();
                            secondaryContacts.setPrimaryEmailId(othersCursor.getString(1));
                            secondaryContacts.setSecondaryEmailId(othersCursor.getString(2));
                            secondaryContacts.setFirstName(othersCursor.getString(3));
                            try {
                                // Status is stored in this table as the text "1" or "0". A value
                                // that does not parse leaves the status at its default, and the
                                // row is still added.
                                secondaryContacts.setEmailStatus((Integer.parseInt(othersCursor.getString(4)) > 0));
                            }catch (Exception e){}

                            secondaryContacts.setUsageCount(othersCursor.getInt(5));
                            secondaryContacts.setContactId(othersCursor.getString(6));
                            zuidContacts.add(secondaryContacts);
                        }
                    }
                } while (othersCursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if (othersCursor!=null)
            {
                othersCursor.close();
            }
        }

        return zuidContacts;
    }

    /**
     * Returns every table_groups row as an OrgGroup typed as Object, mapped by getRows. On failure
     * the list is empty.
     */
    public synchronized ArrayList<Object> fetchOrgGroups(){
        String fetchGroupsQuery = "SELECT * FROM " + DatabaseHandler
                .TABLE_GROUPS;

        ArrayList<Object> groups = new ArrayList<>();
        Cursor cr = null;
        try {
            cr = getDatabase().rawQuery(fetchGroupsQuery, null);
            groups = getRows(DatabaseHandler.TABLE_GROUPS, cr);
        }catch (Exception e){
            e.printStackTrace();

        }
        finally {
            if (cr!=null)
                cr.close();
        }
        return  groups;
    }

    /**
     * Same rows as fetchOrgGroups, but typed as OrgGroup and not synchronized.
     */
    public ArrayList<OrgGroup> getOrgGroups(){
        ArrayList<OrgGroup> groupsArrayList = new ArrayList<>();

        try {
            Cursor cursor = getDatabase().rawQuery("SELECT * FROM " + DatabaseHandler.TABLE_GROUPS, null);
            groupsArrayList = getRows(TABLE_GROUPS, cursor);
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return groupsArrayList;
    }

    /**
     * Turns each contact_zuid row into a ContactMembers with the mail id, the zuid as user id, the
     * full name and the display name from positions 0 to 3. Returns an empty list when there are
     * no rows or the query fails.
     */
    public synchronized ArrayList<Object> fetchOrgContacts(){

            ArrayList<Object> contactMembers = new ArrayList<>();

            MergeCursor cr = null;
            try {

                    cr = new MergeCursor(new Cursor[]{getDatabase().rawQuery("SELECT * FROM "+TABLE_INBOX_CONTACT_ZUID, null), null});

                if (cr.moveToFirst()) {
                    do {

                        ContactMembers member = new ContactMembers();
                        member.setEmailId(cr.getString(0));
                        member.setUserId(cr.getString(1));
                        member.setFullName(cr.getString(2));
                        member.setDisplayName(cr.getString(3));

                        contactMembers.add(member);
                    }while (cr.moveToNext());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            finally {
                if(cr!=null)
                cr.close();
            }

        return contactMembers;
    }

    /**
     * condition is a column name spliced into the SQL text, while param is bound, so only column
     * names defined in this class belong in condition. Returns the first matching group, or null.
     */
    public OrgGroup getGroup(String condition, String param){

        OrgGroup group = null;
        try {
            Cursor cursor = getDatabase().rawQuery("SELECT * FROM " + DatabaseHandler.TABLE_GROUPS + " WHERE "+condition+"=?", new String[]{param});
            ArrayList<OrgGroup> groups = getRows(DatabaseHandler.TABLE_GROUPS, cursor);
            cursor.close();
            if(groups!=null&&!groups.isEmpty())
                group = groups.get(0);
        }catch (Exception e){
            e.printStackTrace();
        }

        return group;
    }

    /**
     * Looks up a contact_zuid row by the given column. The loop rebuilds member for each row, so
     * when several rows match the last one is returned; two rows for one mail id return the
     * second. No match returns null.
     */
    public ContactMembers getContact(String condition, String param){
        ContactMembers member = null;
        try {
            Cursor cr = getDatabase().rawQuery("SELECT * FROM " + DatabaseHandler.TABLE_INBOX_CONTACT_ZUID + " WHERE "+condition+"=?", new String[]{param});

            if (cr.getCount()>0&&cr.moveToFirst()) {
                do {
                    member = new ContactMembers();

                    member.setEmailId(cr.getString(0));
                    member.setUserId(cr.getString(1));
                    member.setDisplayName(cr.getString(3));
                    member.setFullName(cr.getString(2));

                } while (cr.moveToNext());
            }else
                member = null;
            cr.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return member;
    }

    /**
     * Builds invitees from inbox contacts, leaving out the ids in the comma-separated string and
     * the current user's zuid. For "12, 34" the text becomes "12, 34 ,<zuid>", which is split and
     * trimmed to three values, and the query excludes contactId IN (?,?,?); an empty string yields
     * just the zuid. An existing Invitee in runnables whose invitee equals the contact id,
     * ignoring case, is reused; otherwise a new one is made. Either way the display name and mail
     * id come from the email column and the full name from firstName.
     */
    public synchronized ArrayList<Invitee> fetchInvitees(String string, ArrayList<Object> runnables){

        ArrayList<Invitee> inviteeArrayList = new ArrayList<>();
        MergeCursor othersCursor = null;
        Cursor secCr = null;
        try {
            string = string + (string.length()>0?" ,":" ") + PreferenceUtils.getZuid(InboxInsightApplication.getContext());
            String[] excluded = string.split(",");
            for (int i = 0; i < excluded.length; i++)
                excluded[i] = excluded[i].trim();
            String fetchEmailsQuery = "SELECT * FROM " + DatabaseHandler
                    .TABLE_INBOX_CONTACT_DETAIL+ " WHERE "+DatabaseHandler.INBOX_CONTACT_ID+" NOT IN ("+Utils.makePlaceholders(excluded.length)+")";

            // contactId has INTEGER affinity, so SQLite converts the text arguments to numbers
            // before comparing; "12" therefore excludes the contact whose id is 12.
            secCr = getDatabase().rawQuery(fetchEmailsQuery, excluded);
            othersCursor = new MergeCursor(new Cursor[]{secCr});
                if (othersCursor.moveToFirst()) {
                    do {
                        Invitee item = null;
                        // each known invitee is compared
                        for (Object obj:runnables){
                            // Every element of runnables has to be an Invitee. Any other type
                            // throws ClassCastException, which the outer catch logs, and the
                            // invitees built so far are returned.
                            Invitee invitee = (Invitee) obj;
                            if (invitee.getInvitee().equalsIgnoreCase(String.valueOf(othersCursor.getInt(6)))) {
                                item = invitee;
                                break;
                            }
                        }
                        if (item==null){
                            item = new Invitee();
                            item.setInvitee(String.valueOf(othersCursor.getInt(6)));
                            item.setInviteeName(othersCursor.getString(3));
                        }
                        item.setDisplayName(othersCursor.getString(1));
                        item.setFullName(othersCursor.getString(3));
                        item.setEmailId(othersCursor.getString(1));

                        inviteeArrayList.add(item);

                    } while (othersCursor.moveToNext());
                }


        } catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if (secCr!=null)
                secCr.close();
            if (othersCursor!=null)
                othersCursor.close();
        }

        return inviteeArrayList;
    }

    /**
     * Returns the groups whose ids are in zuids first, sorted by name, followed by every other
     * group except the current user's zuid, also sorted by name. selectionArgs is copied before
     * the zuid is appended, so the first query sees only the listed ids, while the second excludes
     * those ids plus the zuid. For ids g1 and g2 the first query uses IN (?,?) and the second NOT
     * IN (?,?,?). Returns null if anything throws.
     */
    public ArrayList<OrgGroup> getGroupsOrder(String zuids){
        ArrayList<OrgGroup> groups = null;
        Cursor cursor = null;
        Cursor secCR = null;
        MergeCursor mergeCr = null;

        try {
            ArrayList<String> selectionArgList = Utils.stringToList(zuids);
            String selection = DatabaseHandler.GROUP_ID + " IN (" + Utils.makePlaceholders(selectionArgList.size()) + ")";
            String[] selectionArgs = selectionArgList.toArray(new String[selectionArgList.size()]);

            selectionArgList.add(PreferenceUtils.getZuid(InboxInsightApplication.getContext()));

            String selorg = DatabaseHandler.GROUP_ID + " NOT IN (" + Utils.makePlaceholders(selectionArgList.size()) + ")";
            String[] org = selectionArgList.toArray(new String[selectionArgList.size()]);

            cursor = getDatabase().rawQuery("SELECT * FROM " + DatabaseHandler.TABLE_GROUPS + " WHERE " + selection + " ORDER BY " + DatabaseHandler.GROUP_NAME + " ASC ",
                    selectionArgs);

            secCR = getDatabase().rawQuery("SELECT * FROM " + DatabaseHandler.TABLE_GROUPS + " WHERE " + selorg + " ORDER BY " + DatabaseHandler.GROUP_NAME + " ASC ",
                    org);

            // MergeCursor walks cursor to its end before secCR, which puts the listed groups ahead
            // of the rest.
            mergeCr = new MergeCursor(new Cursor[]{cursor,secCR});
            groups = getRows(DatabaseHandler.TABLE_GROUPS,mergeCr);

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
            if (secCR!=null)
                secCR.close();
            if (mergeCr!=null)
                mergeCr.close();
        }

        return groups;
    }

    /**
     * Same two-part order as getGroupsOrder, for contact_zuid and sorted by display name. With
     * orgOnly, only the second part is returned: everyone not listed and not the current user.
     * Returns null on failure.
     */
    public ArrayList<Object> filterContacts(String contacts, boolean orgOnly){
        ArrayList<Object> orgContacts = null;
        Cursor cursor = null;
        Cursor secCR = null;
        MergeCursor mergeCr = null;

        try {

            ArrayList<String> selectionArgList = Utils.stringToList(contacts);
            String selection = CONTACT_Z_ZUID + " IN (" + Utils.makePlaceholders(selectionArgList.size()) + ")";
            String[] selectionArgs = selectionArgList.toArray(new String[selectionArgList.size()]);

            selectionArgList.add(PreferenceUtils.getZuid(InboxInsightApplication.getContext()));

            String selorg = CONTACT_Z_ZUID + " NOT IN (" + Utils.makePlaceholders(selectionArgList.size()) + ")";
            String[] org = selectionArgList.toArray(new String[selectionArgList.size()]);

            cursor = getDatabase().rawQuery("SELECT * FROM " + TABLE_INBOX_CONTACT_ZUID + " WHERE " + selection + " ORDER BY " + CONTACT_DISPLY_NAME + " ASC ",
                    selectionArgs);

            secCR = getDatabase().rawQuery("SELECT * FROM " + TABLE_INBOX_CONTACT_ZUID + " WHERE " + selorg + " ORDER BY " + CONTACT_DISPLY_NAME + " ASC ",
                    org);

            if (orgOnly)
                mergeCr = new MergeCursor(new Cursor[]{secCR});
            else
                mergeCr = new MergeCursor(new Cursor[]{cursor,secCR});

            orgContacts = getRows(TABLE_INBOX_CONTACT_ZUID,mergeCr);

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
            if (secCR!=null)
                secCR.close();
            if (mergeCr!=null)
                mergeCr.close();
        }

        return orgContacts;
    }

    /**
     * Returns the contact_zuid rows for the given zuids as ContactMembers typed as Object, sorted
     * by the column held in sortOrder. Returns null on failure.
     */
    public ArrayList<Object> getContacts(ArrayList<String> zuids){

        ArrayList<Object> contacts = null;
        Cursor cursor = null;

        try {
            String selection = CONTACT_Z_ZUID + " IN (" + Utils.makePlaceholders(zuids.size()) + ")";
            String[] selectionArgs = zuids.toArray(new String[zuids.size()]);

            cursor = getDatabase().rawQuery("SELECT * FROM " + TABLE_INBOX_CONTACT_ZUID + " WHERE " + selection + " ORDER BY " + DatabaseHandler.sortOrder + " ASC ",
                    selectionArgs);
            contacts = getRows(TABLE_INBOX_CONTACT_ZUID,cursor);

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
        }

        return contacts;
    }

    /**
     * Returns the groups with the given ids, sorted by name, or null on failure.
     */
    public ArrayList<OrgGroup> getGroups(ArrayList<String> groups){

        ArrayList<OrgGroup> gps = null;
        Cursor cursor = null;

        try {
            String selection = DatabaseHandler.GROUP_ID + " IN (" + Utils.makePlaceholders(groups.size()) + ")";
            String[] selectionArgs = groups.toArray(new String[groups.size()]);

            cursor = getDatabase().rawQuery("SELECT * FROM " + DatabaseHandler.TABLE_GROUPS + " WHERE " + selection + " ORDER BY " + DatabaseHandler.GROUP_NAME + " ASC ",
                    selectionArgs);
            gps = getRows(DatabaseHandler.TABLE_GROUPS,cursor);

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
        }

        return gps;
    }


    /**
     * Returns all groups in table order, or an empty list on failure.
     */
    public ArrayList<OrgGroup> getGroups(){
        ArrayList<OrgGroup> groupsArrayList = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = getDatabase().rawQuery("SELECT * FROM " + DatabaseHandler.TABLE_GROUPS, null);
            groupsArrayList = getRows(TABLE_GROUPS, cursor);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
        }

        return groupsArrayList;
    }

    /**
     * Maps each row of a caller-owned cursor to an object chosen by the table name: Comments for
     * "COMMENT_TABLE" (exact case), and, case-insensitively, ContactMembers for contact_zuid,
     * OrgGroup for table_groups and MailPojo for read_off_line_mails. Any other name yields an
     * empty list. The cursor is moved but not closed. T is unchecked, so the caller's element type
     * has to match the branch; a mismatch shows up as a ClassCastException when the elements are
     * used.
     */
    public synchronized <T> ArrayList<T> getRows(String dbTableName, Cursor cursor){
        ArrayList<T> rows = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int offLineListPosition = 0;
                do {
                    if (dbTableName.equals("COMMENT_TABLE")) {
                        Comments comment = new Comments();
                        comment.setCommentId(cursor.getString(0));
                        comment.setPostId(cursor.getString(1));
                        comment.setIndex(cursor.getInt(2));
                        comment.setText(cursor.getString(3));
                        comment.setVia(cursor.getString(4));
                        comment.setLinkJson(cursor.getString(5));
                        comment.setLiked(cursor.getInt(6) > 0);
                        comment.setImage(cursor.getString(7));
                        comment.setBy(cursor.getString(8));
                        comment.setIsPrivatePost(cursor.getInt(9) > 0);
                        comment.setPrivateCommentOrder(cursor.getString(10));
                        comment.setIsPrivate(cursor.getInt(11)>0);
                        comment.setName(cursor.getString(12));
                        comment.setLikes(cursor.getInt(13));
                        comment.setOn(cursor.getString(14));
                        comment.setUser(cursor.getInt(15)>0);
                        comment.setReplyTo(cursor.getString(16));
                        comment.setTagJson(cursor.getString(17));
                        comment.setAttachJson(cursor.getString(18));
                        // Each comment also calls CommentsLoader.fetchPrivateComments with its id
                        // and private comment order, before its attachment and link fields are
                        // parsed.
                        comment.setPrivateComments(CommentsLoader.fetchPrivateComments(comment.getCommentId(),comment.getPrivateCommentOrder()));
                        comment.parseAttachments();
                        comment.parseLink();
                        rows.add((T) comment);
                    }else if (dbTableName.equals("COMMENT_TABLE")){
                        PrivateComment comment = new PrivateComment();
                        comment.setCommentId(cursor.getString(0));
                        comment.setPostId(cursor.getString(1));
                        comment.setIndex(cursor.getInt(2));
                        comment.setText(cursor.getString(3));
                        comment.setVia(cursor.getString(4));
                        comment.setName(cursor.getString(5));
                        comment.setOn(cursor.getString(6));
                        comment.setBy(cursor.getString(7));
                        comment.setReplyTo(cursor.getString(8));
                        comment.setComment(cursor.getInt(9)>0);
                        comment.setHasFinal(cursor.getInt(10)>0);
                        rows.add((T) comment);
                    }
                    else if (dbTableName.equalsIgnoreCase(TABLE_INBOX_CONTACT_ZUID)){
                        ContactMembers contact = new ContactMembers();
                        contact.setEmailId(cursor.getString(0));
                        contact.setUserId(cursor.getString(1));
                        // The display name comes from position 3 and the full name from position
                        // 2, following contact_zuid's column order.
                        contact.setDisplayName(cursor.getString(3));
                        contact.setFullName(cursor.getString(2));
                        rows.add((T) contact);
                    }else if (dbTableName.equalsIgnoreCase(TABLE_GROUPS)){
                        OrgGroup group = new OrgGroup();
                        group.setId(cursor.getString(0));
                        group.setName(cursor.getString(1));
                        group.setMembers(cursor.getString(2));
                        // A cursor with fewer than four columns throws here. The catch leaves the
                        // mail id unset and the group is still added.
                        try {
                            group.setMailId(cursor.getString(3));
                        }catch (Exception e){}

                        rows.add((T) group);
                    }
                    else if (dbTableName.equalsIgnoreCase(DatabaseHandler.TABLE_READ_OFFLINE_MAILS))
                    {
                        MailPojo offlineMailsPojo = new MailPojo();
                        offlineMailsPojo.setAttachment(cursor.getInt(0));
                        offlineMailsPojo.setFrom(cursor.getString(1));

                        offlineMailsPojo.setSubject(cursor.getString(2));
                        offlineMailsPojo.setSummaryMail(cursor.getString(3));
                        offlineMailsPojo.setDateVal(cursor.getString(4));
                        offlineMailsPojo.setMessageId(cursor.getString(5));
                        offlineMailsPojo.setSendTime(cursor.getString(6));
                        offlineMailsPojo.setSize(cursor.getString(7));
                        offlineMailsPojo.setSenderName(cursor.getString(8));
                        offlineMailsPojo.setReadStatus(cursor.getString(9));
                        // List position is the row's index in this result, counted by
                        // offLineListPosition. Stored column 10 is not read here;
                        // insertMarkOffLineValues always writes it as -1.
                        offlineMailsPojo.setListPosition(offLineListPosition);
                        offlineMailsPojo.setConversationCount(cursor.getInt(11));
                        offlineMailsPojo.setLablesTag(null);
                        offlineMailsPojo.setNfg(cursor.getString(14));
                        offlineMailsPojo.setSelected(false);
                        offlineMailsPojo.setFolderID(cursor.getString(16));
                        offlineMailsPojo.setToAddress(cursor.getString(17));
                        offlineMailsPojo.setCcAddress(cursor.getString(18));
                        offlineMailsPojo.setBccAddress(cursor.getString(19));
                        offlineMailsPojo.setToEmailAddress(cursor.getString(20));
                        offlineMailsPojo.setCcEmailAddress(cursor.getString(21));
                        offlineMailsPojo.setBccEmailAddress(cursor.getString(22));
                        offlineMailsPojo.setPriority(cursor.getInt(23));
                        offlineMailsPojo.setMailContent(cursor.getString(24));
                        // Position 25, the inline-image content copy, is skipped; position 26
                        // holds the inline image status.
                        offlineMailsPojo.setInlineImageStatus(cursor.getInt(26));
                        offlineMailsPojo.setThreadMailIds(cursor.getString(27));
                        offlineMailsPojo.setTSM(cursor.getString(28));
                        offlineMailsPojo.setTSN(cursor.getString(29));
                        offlineMailsPojo.setTSNADDR(cursor.getString(30));
                        offlineMailsPojo.setTSB(cursor.getString(31));
                        offlineMailsPojo.setTid(cursor.getString(32));
                        offlineMailsPojo.setParentThread(cursor.getInt(33)>0);
                        offlineMailsPojo.setStreamed(cursor.getInt(34)>0);
                        try {
                            offlineMailsPojo.setGroupId(cursor.getString(35));
                        }catch (Exception e){}
                        rows.add((T) offlineMailsPojo);
                        offLineListPosition++;
                    }
                } while (cursor.moveToNext());
            }
        }
        return rows;
    }

    /**
     * Empties table_folder and returns true only when at least one row was deleted, so an already
     * empty table gives false. An exception also gives false.
     */
    public boolean deleteTable() {

        boolean isDeleteSuccess = false;
        String table = DatabaseHandler.TABLE_FOLDER;

        try {
            getWritableDatabase();
            int dbCount = getDatabase().delete(table, null, null);

            if (dbCount > 0)
                isDeleteSuccess = true;

        } catch (Exception e) {
            isDeleteSuccess = false;
        }

        return isDeleteSuccess;

    }

    /**
     * Empties every table in dropTables, but the result is reset on each pass, so it reflects only
     * the last table, NOTIFICATION. If every other table had rows and NOTIFICATION was empty, the
     * result is false. An exception stops the loop, leaves the later tables untouched and returns
     * false.
     */
    public boolean deleteAllTable() {

        boolean isDeleteSuccess = false;

        try {
            getWritableDatabase();
            for (String table : dropTables) {

                int dbCount = getDatabase().delete(table, null, null);

                if (dbCount > 0)
                    isDeleteSuccess = true;
                else
                    isDeleteSuccess = false;
            }

        } catch (Exception e) {
            isDeleteSuccess = false;
        }

        return isDeleteSuccess;

    }


    /**
     * Returns the row count of the named table, or -1 when the query fails, for example because
     * the table does not exist. The table name is spliced into the SQL text.
     */
    public int getRowsCount(String dbTableName){
        Cursor cursor = null;
        int count = -1;
        try {
            cursor = getDatabase().rawQuery("SELECT Count(*)  FROM " + dbTableName, new String[]{});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        count = cursor.getInt(0);
                    }while (cursor.moveToNext());
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
        }

        return count;
    }


    /**
     * Reads one column from the rows matching conditionColumn; == is SQLite's equality. If several
     * rows match, the loop keeps overwriting value, so the last row's value is returned, and no
     * match gives null. Column and table names are spliced into the SQL text.
     */
    public String getColumnValue(String dbColumnName,String dbTableName,String conditionColumn,String conditionColumnValue){
        Cursor cursor = null;
        String value = null;
        try {
            cursor = getDatabase().rawQuery("SELECT " + dbColumnName + " FROM " + dbTableName + " WHERE " + conditionColumn + " ==? ", new String[]{String.valueOf(conditionColumnValue)});

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        value = cursor.getString(0);
                    }while (cursor.moveToNext());
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
        }

        return value;
    }


    /**
     * Same lookup, but the value keeps its stored type: byte[] for blob, Float, Integer or String.
     * The id argument only selects this overload. A NULL in a row matches no case, so value keeps
     * whatever an earlier row set, or stays null if none did.
     */
    public Object getColumnValue(String dbColumnName, String dbTableName, String conditionColumn, String conditionColumnValue,int id){
        Cursor cursor = null;
        Object value = null;
        try {
            cursor = getDatabase().rawQuery("SELECT " + dbColumnName + " FROM " + dbTableName + " WHERE " + conditionColumn + " ==? ", new String[]{String.valueOf(conditionColumnValue)});

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        switch (cursor.getType(0)) {
                            case Cursor.FIELD_TYPE_BLOB:
                                value = cursor.getBlob(0);
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                value = cursor.getFloat(0);
                                break;
                            case Cursor.FIELD_TYPE_INTEGER:
                                value = cursor.getInt(0);
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                value = cursor.getString(0);
                                break;
                        }
                    }while (cursor.moveToNext());
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
        }

        return value;
    }

    /**
     * Builds a where clause of the form "a = ? AND b = ?" from dbColumns and binds dbColumnsValues
     * in the same order, so both arrays need equal length. An empty dbColumns gives an empty
     * clause, and SQLiteDatabase.delete then removes every row in the table.
     */
    public void deleteRecord(String dbTableName,String[] dbColumns,String[] dbColumnsValues){
        try {
            StringBuffer columnValue = new StringBuffer();
            for (int i = 0; i < dbColumns.length; i++) {
                if (i > 0)
                    columnValue.append(" AND ");
                columnValue.append(dbColumns[i] + " = ?");
            }
            getDatabase().delete(dbTableName,columnValue.toString(),dbColumnsValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets one integer column in COMMENT_TABLE for the rows whose feedColumnName equals
     * feedColumnValue. When the value is null, no update is made.
     */
    public void updateCommentRecord(String feedColumnName, String feedColumnValue, String dBColumnName, int dataVal,boolean isPrivate) {
        try {
            ContentValues values = new ContentValues();
            values.put(dBColumnName, dataVal);
            if (feedColumnValue != null) {
                getDatabase().update("COMMENT_TABLE", values, feedColumnName + "=" +"?",new String[]{String.valueOf(feedColumnValue)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * General form of the same update, for any table. Nothing happens when feedColumnValue is
     * null, and errors are logged.
     */
    public void updateRecord(String dbTableName, String feedColumnName, String feedColumnValue, String dBColumnName, int dataVal)
    {
        try {
            ContentValues values = new ContentValues();
            values.put(dBColumnName, dataVal);
            if (feedColumnValue != null) {
                getDatabase().update(dbTableName, values, feedColumnName + "=?",new String[]{String.valueOf(feedColumnValue)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the COMMENT_TABLE row with the highest index for the given poster and reply target,
     * maps it through getRows and returns the first element. Returns null when there is no row or
     * anything throws.
     */
    public PrivateComment getLasPrivateComment(String posterId,String replyTo)
    {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(String.format("SELECT * FROM %s WHERE %s ==? AND %s ==? ORDER BY %s DESC LIMIT 1",
                    "COMMENT_TABLE", "posterId", "replyTo", "index"),
                    new String[]{String.valueOf(posterId),String.valueOf(replyTo)});
            cursor.getCount();
            ArrayList<Object> rows = getRows("COMMENT_TABLE", cursor);
            if(rows!=null&&rows.size()>0){
                return (PrivateComment) rows.get(0);
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return null;
    }

    /**
     * query is raw WHERE text, and arguments fill its placeholders; with a null query the whole
     * table is read and arguments are ignored. Rows are mapped by getRows, so dbTableName has to
     * be one of the names it handles. Returns null if the query throws.
     */
    public synchronized <T> ArrayList<T> getTableRows(String dbTableName, String query, String[] arguments){
        ArrayList<T> rows = null;
        Cursor cursor = null;
        try {
            if (query!=null)
                cursor = getDatabase().rawQuery("SELECT * FROM " + dbTableName+" WHERE "+query, arguments);
            else
                cursor = getDatabase().rawQuery("SELECT * FROM " + dbTableName,null);
            rows = getRows(dbTableName, cursor);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
        }

        return rows;

    }

    /**
     * Opens the writable database and publishes it in the shared db field, so a later getDatabase
     * call on any instance finds it set and does not open again.
     */
    @Override
    public void run() {
        DatabaseHandler.db = getWritableDatabase();
    }

    /**
     * Returns a loader whose loadInBackground runs its own raw query on tableName with the where
     * text and args, ignoring the URI, projection and selection given to the CursorLoader
     * constructor. The where text is spliced into the SQL, and args fill its placeholders.
     */
    @SuppressLint("StaticFieldLeak")
    @Nullable
    public CursorLoader getListCursor(Context context, @NotNull final String tableName, @Nullable final String where, @NotNull final String[] args) {
        return new CursorLoader(context, Uri.parse("content://jambav.inbox.insight"), new String[]{}, new String(),
                new String[]{}, new String()) {
            // Observer registered on each loaded cursor; when a change is reported through that
            // cursor, the loader reloads.
            private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

            @Override
            public Cursor loadInBackground() {
                Cursor cursor = null;
                try {
                    // The read is wrapped in a transaction that the finally commits, as in
                    // getFolderName.
                    getDatabase().beginTransaction();
                    cursor = getDatabase().rawQuery("Select * from " + tableName + " where " + where + " ", args);
                    if (cursor != null) {
                        // Calling getCount makes the query run here on the background thread, so
                        // the cursor is filled before it is handed back.
                        cursor.getCount();
                        cursor.registerContentObserver(mObserver);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (getDatabase() != null) {
                        getDatabase().setTransactionSuccessful();
                        getDatabase().endTransaction();
                    }
                }
                return cursor;
            }
        };
    }

    /**
     * Upserts one notification by notifyId: an existing row is updated, otherwise a new one is
     * inserted. The share columns are not in the values, so an update keeps their stored values
     * and an insert leaves them null. The method is synchronized on this instance, so the check
     * and the write are not interleaved with another call on the same handler.
     */
    public synchronized void insertStreamsNotification(StreamsNotification notification) {
        Cursor cursor = null;

        try {
            ContentValues contval = new ContentValues();
            contval.put(NOTIFY_ID,notification.getNid());
            contval.put(SUMMARY,notification.getSummary());
            contval.put(COMMENT_UUID,notification.getCommentuuid());
            contval.put(NOTIFY_TYPE, notification.getNtype());
            contval.put(NOTIFY_OWNER,notification.getOwner());
            contval.put(NOTIFY_BY,notification.getNby());
            contval.put(GROUP_ID,notification.getGroup_id());
            contval.put(GROUP_NAME, notification.getGroup_name());
            contval.put(ISGROUP, notification.isGroup());
            contval.put(CTIME,notification.getCtime());
            contval.put(ENTITY_ID,notification.getEid());
            contval.put(ENTITY_TYPE, notification.getEtype());
            contval.put(CTIMESTR,notification.getCtimestr());
            contval.put(NOTIFY_ORDER,notification.getOrder());
            contval.put(N_COUNT, notification.getnCount());
            contval.put(N_BY_NEW, notification.getnByNew());
            contval.put(SYSEVENT, notification.isSysEvent());
            contval.put(MEMBERZUID, notification.getMemberZuid());

            cursor = getDatabase().rawQuery(String.format("SELECT %s FROM %s WHERE %s =? ",NOTIFY_ID,TABLE_NOTIFICATION,NOTIFY_ID),
                    new String[]{String.valueOf(notification.getNid())});
            if (cursor.getCount()>0){
                getDatabase().update(TABLE_NOTIFICATION,contval,NOTIFY_ID+"==?",new String[]{String.valueOf(notification.getNid())});
            }
            else {
                getDatabase().insert(TABLE_NOTIFICATION, null, contval);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if (cursor!=null)
                cursor.close();
        }
    }

    /**
     * Empties the named table. Returns true only when at least one row was deleted, and false for
     * an empty table or any failure.
     */
    public synchronized boolean deleteTable(String dbTablename) {
        boolean isDeleteSuccess = false;
        try {
            int dbcount = getDatabase().delete(dbTablename, null, null);
            if (dbcount > 0)
                isDeleteSuccess = true;
        } catch (Exception ignored) {}

        return isDeleteSuccess;
    }

    /**
     * Maps the offline mail with this message id to a MailPojo, using the same positions as
     * getRows but leaving the list position unset. The UNIQUE constraint means at most one row
     * matches, and null is returned when none does. String.valueOf turns a null serialNumber into
     * the text "null".
     */
    public MailPojo getOfflineMailPojo(@Nullable String serialNumber) {
        Cursor cursor = getDatabase().rawQuery(String.format("SELECT * FROM %s WHERE %s=?",DatabaseHandler.TABLE_READ_OFFLINE_MAILS,DatabaseHandler.READ_OFFLINE_MSG_ID),
                new String[]{String.valueOf(serialNumber)});
        MailPojo offlineMailsPojo = null;
        try {
            if (cursor.moveToFirst()){
                do {
                    offlineMailsPojo = new MailPojo();
                    offlineMailsPojo.setAttachment(cursor.getInt(0));
                    offlineMailsPojo.setFrom(cursor.getString(1));

                    offlineMailsPojo.setSubject(cursor.getString(2));
                    offlineMailsPojo.setSummaryMail(cursor.getString(3));
                    offlineMailsPojo.setDateVal(cursor.getString(4));
                    offlineMailsPojo.setMessageId(cursor.getString(5));
                    offlineMailsPojo.setSendTime(cursor.getString(6));
                    offlineMailsPojo.setSize(cursor.getString(7));
                    offlineMailsPojo.setSenderName(cursor.getString(8));
                    offlineMailsPojo.setReadStatus(cursor.getString(9));
                    offlineMailsPojo.setConversationCount(cursor.getInt(11));
                    offlineMailsPojo.setLablesTag(null);
                    offlineMailsPojo.setNfg(cursor.getString(14));
                    offlineMailsPojo.setSelected(false);
                    offlineMailsPojo.setFolderID(cursor.getString(16));
                    offlineMailsPojo.setToAddress(cursor.getString(17));
                    offlineMailsPojo.setCcAddress(cursor.getString(18));
                    offlineMailsPojo.setBccAddress(cursor.getString(19));
                    offlineMailsPojo.setToEmailAddress(cursor.getString(20));
                    offlineMailsPojo.setCcEmailAddress(cursor.getString(21));
                    offlineMailsPojo.setBccEmailAddress(cursor.getString(22));
                    offlineMailsPojo.setPriority(cursor.getInt(23));
                    offlineMailsPojo.setMailContent(cursor.getString(24));
                    offlineMailsPojo.setInlineImageStatus(cursor.getInt(26));
                    offlineMailsPojo.setThreadMailIds(cursor.getString(27));
                    offlineMailsPojo.setTSM(cursor.getString(28));
                    offlineMailsPojo.setTSN(cursor.getString(29));
                    offlineMailsPojo.setTSNADDR(cursor.getString(30));
                    offlineMailsPojo.setTSB(cursor.getString(31));
                    offlineMailsPojo.setTid(cursor.getString(32));
                    offlineMailsPojo.setParentThread(cursor.getInt(33)>0);
                    offlineMailsPojo.setStreamed(cursor.getInt(34)>0);
                    try {
                        offlineMailsPojo.setGroupId(cursor.getString(35));
                    }catch (Exception e){}
                }while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
        return offlineMailsPojo;
    }

}
