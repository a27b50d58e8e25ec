/*
 * Keys and fixed values used to build and read advanced-search criteria. Each SEARCH_KEY_* name is
 * a field. The *_VAL_* constants that follow a key are the values allowed for that field.
 */
package com.zoho.inbox.insight.constants;

/*
*  To Maintain Search Constants
*
* */
public class SearchConstants {

    public static final String SEARCH_KEY_ACTION = "action";

    public static final String SEARCH_KEY_DATE = "date";

    /**
     * Preset ranges for SEARCH_KEY_DATE. A custom range uses the from_date and to_date keys below
     * instead.
     */
    public static final String SEARCH_KEY_DATE_VAL_TODAY = "today";

    public static final String SEARCH_KEY_DATE_VAL_YESTERDAY = "yesterday";

    public static final String SEARCH_KEY_DATE_VAL_WEEK = "thisweek";

    public static final String SEARCH_KEY_DATE_VAL_MONTH = "thismonth";

    public static final String SEARCH_KEY_DATE_FROM = "from_date";

    public static final String SEARCH_KEY_DATE_TO = "to_date";

    public static final String SEARCH_KEY_TEXT = "textfield";

    /**
     * The three kinds of text match that can be chosen under SEARCH_KEY_TEXT: content, attachment
     * or subject.
     */
    public static final String SEARCH_KEY_TEXT_CONTENT = "content";

    public static final String SEARCH_KEY_TEXT_ATTACHMENT = "attachment";

    public static final String SEARCH_KEY_TEXT_SUBJECT = "subject";

    public static final String SEARCH_KEY_TEXT_CONTACT = "text_contact";

    /**
     * Filter keys from here on are single flags or names, with no value constants declared for
     * them.
     */
    public static final String SEARCH_KEY_ATTACHMENT = "withattachment";

    public static final String SEARCH_KEY_LABEL = "label";

    public static final String SEARCH_KEY_RESPONDED = "responded";

    public static final String SEARCH_KEY_FLAGGED = "flagged";

    public static final String SEARCH_KEY_FOLDER = "folder";

    public static final String SEARCH_KEY_READ_STATUS = "status";

    /**
     * Values for SEARCH_KEY_READ_STATUS.
     */
    public static final String SEARCH_KEY_STATUS_VAL_READ = "read";

    public static final String SEARCH_KEY_STATUS_VAL_UNREAD = "unread";

    public static final String SEARCH_KEY_THREADED = "threaded";

    public static final String SEARCH_KEY_UNTHREADED = "unthreaded";

    public static final String SEARCH_KEY_CONTACT = "contact";

    /**
     * Values for SEARCH_KEY_CONTACT. The last one, "to or cc", contains spaces, unlike the other
     * values.
     */
    public static final String SEARCH_KEY_CONTACT_VAL_FROM = "from";

    public static final String SEARCH_KEY_CONTACT_VAL_TO = "to";

    public static final String SEARCH_KEY_CONTACT_VAL_CC = "cc";

    public static final String SEARCH_KEY_CONTACT_VAL_TO_CC = "to or cc";

}
