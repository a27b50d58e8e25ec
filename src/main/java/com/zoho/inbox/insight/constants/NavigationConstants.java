/*
 * Integer request codes for screen launches and permission requests, so that each returned result
 * can be matched to its request.
 */
package com.zoho.inbox.insight.constants;

/**
 * Request and Result Codes
 */
public class NavigationConstants {

    public static final int TO_MAIL_LIST_DETAIL_ACTIVITY = 101;
    public static final int FROM_COMPOSE_ATTACHMENTS = 100;

    public static final int COMPOSE_ATTACH_PERMISSION = 500;
    public static final int DOWNLOAD_ATTACH = 501;
    public static final int SAVE_ATTACH_PERMISSION = 502;
    public static final int SETTINGS_REDIRECT = 600;
    public static final int STREAMS_RESULT = 601;

}
