/*
 * String constants for analytics tracking, grouped by screen or feature. Each block starts with a
 * *_GROUP constant (the category name) and is followed by the event labels recorded under that
 * group. All values are compile-time constants, so callers get them inlined. Some texts repeat
 * across blocks: "Settings" and "Notification" are both landing events and group names. Such a
 * pair can only be told apart by which constant is used, not by its text.
 */
package com.zoho.inbox.insight.constants;

/**
 * Map of Variables for Analytics
 */
public class AnalyticConstants {


    /**
     * Landing Page
     */
    public static final String LANDING_GROUP = "Landing Page";
    /**
     * Landing-page events that go with LANDING_GROUP. LANDING_TO_SETTINGS has the same text as
     * SETTINGS_GROUP, and LANDING_TO_NOTIFICATION has the same text as NOTIFICATION_GROUP. A
     * report filtered on the text alone would mix an event with a group name.
     */
    public static final String LANDING_OFFLINE_CLICK = "Offline Selected";
    public static final String LANDING_UNREAD_CLICK = "Unread Selected";
    public static final String LANDING_TO_COMPOSE = "Compose";
    public static final String LANDING_TO_SETTINGS = "Settings";
    public static final String LANDING_TO_NOTIFICATION = "Notification";



    /**
     * Mail List Screen
     */
    public static final String MAIL_LIST_GROUP = "MailListing";
    /**
     * Single-mail actions in the mail list, under MAIL_LIST_GROUP. The flag, archive, delete and
     * label labels all record the swipe gesture, not a menu action.
     */
    public static final String MAILLIST_OPEN = "Open Mail";
    public static final String MAILLIST_SAVE_SEARCH = "Save Search";
    public static final String MAILLIST_FLAG = "Swipe Flag Mail";
    public static final String MAILLIST_ARCHIVE = "Swipe Archive Mail";
    public static final String MAILLIST_DELETE = "Swipe Delete Mail";
    public static final String MAILLIST_LABEL = "Swipe Label Mail";

    /**
     * Multiple Action MailList Screen
     */
    public static final String MAIL_LIST_MULTIPLE_ACTION_GROUP = "MailListing Action";
    /**
     * Bulk actions on several selected mails, under MAIL_LIST_MULTIPLE_ACTION_GROUP. Every label
     * here starts with "Multiple Mail", which keeps them apart from the swipe labels above.
     */
    public static final String MAILLIST_ACTION_SPAM = "Multiple Mail Spammed";
    public static final String MAILLIST_ACTION_DELETE = "Multiple Mail Deleted";
    public static final String MAILLIST_ACTION_READ = "Multiple Mail Read";
    public static final String MAILLIST_ACTION_UNREAD = "Multiple Mail Unread";
    public static final String MAILLIST_ACTION_LABEL = "Multiple Mail Label";
    public static final String MAILLIST_ACTION_FLAG = "Multiple Mail Flagged";
    public static final String MAILLIST_ACTION_ARCHIVE = "Multiple Mail Archived";
    public static final String MAILLIST_ACTION_OFFLINE = "Multiple Mail Offline";
    public static final String MAILLIST_ACTION_FORWARD = "Multiple Mail Forward";


    /**
     * Single Mail Screen
     */
    public static final String SINGLE_MAIL_GROUP = "Single Mail View";
    /**
     * Actions in the single-mail view, under SINGLE_MAIL_GROUP. Many labels here are bare verbs
     * ("Delete", "Archive", "Read"). They only make sense together with the group name.
     */
    public static final String SINGLE_MAIL_POPUP = "Mail Id Popup";
    public static final String SINGLE_MAIL_TO_COMPOSE = "Selecting MailId To Compose";
    public static final String SINGLE_MAIL_DELETE = "Delete";
    public static final String SINGLE_MAIL_ARCHIVE = "Archive";
    public static final String SINGLE_MAIL_FORWARD = "Forward";
    public static final String SINGLE_MAIL_LABEL = "Label";
    public static final String SINGLE_MAIL_FLAG = "Flag";
    public static final String SINGLE_MAIL_READ = "Read";
    public static final String SINGLE_MAIL_UNREAD = "Unread";
    public static final String SINGLE_MAIL_REPLY = "Reply";
    public static final String SINGLE_MAIL_REPLYALL = "Reply All";
    public static final String SINGLE_MAIL_OFFLINE = "Offline";
    public static final String SINGLE_MAIL_NEXT = "Next Mail";
    public static final String SINGLE_MAIL_PREV = "Previous Mail";
    public static final String SINGLE_MAIL_EDIT_AS_NEW = "Edit As New";

    /**
     * Attachments Sub Screen
     */
    public static final String ATTACHMENT_GROUP = "Attachments";
    /**
     * Sources for an added attachment, under ATTACHMENT_GROUP: gallery, camera or file.
     */
    public static final String ATTACHMENT_GALLERY = "Attached From Gallery";
    public static final String ATTACHMENT_CAMERA = "Attached From Camera";
    public static final String ATTACHMENT_FILE = "Attached From File";

    /**
     * Compose Sub Screen
     */
    public static final String COMPOSE_GROUP = "Compose Mail";
    /**
     * Compose-screen events, under COMPOSE_GROUP. COMPOSE_FROM_OTHER_APP marks compose opened from
     * outside the app rather than from a screen within it.
     */
    public static final String COMPOSE_FROM_OTHER_APP = "Opened From Mail Client";
    public static final String COMPOSE_ADD_CC = "Add CC";
    public static final String COMPOSE_ADD_BCC = "Add BCC";
    public static final String COMPOSE_REMOVE_CC = "Remove CC";
    public static final String COMPOSE_REMOVE_BCC = "Remove BCC";
    public static final String COMPOSE_ADD_ATTACHMENT = "Add Attachment";
    public static final String COMPOSE_DISCARD = "Compose Discard";
    public static final String COMPOSE_SEND = "Send Mail";
    public static final String COMPOSE_DRAFT = "Save As Draft";


    /**
     * Dashboard Screen
     */
    public static final String DASHBOARD_GROUP = "Dashboard";
    /**
     * Search events, under DASHBOARD_GROUP. Saved and recent searches each have their own open and
     * delete labels.
     */
    public static final String GO_SEARCH = "Go Search";
    public static final String SAVED_SEARCH_CLICK = "Saved Search";
    public static final String RECENT_SEARCH_CLICK = "Recent Search";
    public static final String SAVED_SEARCH_DELETE = "Saved Search Delete";
    public static final String RECENT_SEARCH_DELETE = "Recent Search Delete";


    /**
     * Push Notification
     */
    public static final String PUSH_GROUP = "PushNotification";
    /**
     * Actions taken straight from a push notification, under PUSH_GROUP.
     */
    public static final String PUSH_CLICK = "Notification Clicks";
    public static final String PUSH_REPLY = "Notification Reply";
    public static final String PUSH_DELETE = "Notification Delete";
    public static final String PUSH_ARCHIVE = "Notification Archive";

    /**
     * Settings Screen
     */
    public static final String SETTINGS_GROUP = "Settings";
    /**
     * Settings events, under SETTINGS_GROUP.
     */
    public static final String SETTINGS_SIGN_OUT = "Sign Out";
    public static final String SETTINGS_MAIL_PER_PAGE = "Mail Per Page";
    public static final String SETTINGS_SIGN_DIALOG = "Settings Dialog Shown";

    /**
     * Feedback Screen
     */
    public static final String FEEDBACK_GROUP = "Feedback";
    /**
     * The only event declared for FEEDBACK_GROUP. NOTIFICATION_GROUP and EXECEPTION_GROUP below
     * have no event labels in this class.
     */
    public static final String FEEDBACK_SEND = "Send Feedback";


    /**
     * Notification
     */

    public static final String NOTIFICATION_GROUP = "Notification";

    /**
     * Exception
     */
    public static final String EXECEPTION_GROUP = "Exception";


}
