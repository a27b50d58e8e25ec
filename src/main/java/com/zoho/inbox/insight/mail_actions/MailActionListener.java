/*
 * Action names passed to onActionSuccess, naming which mail action finished. LOG_OUT and
 * LOG_OUT_FAILED share the same value, so logout outcomes are told apart by the bundle's
 * "logoutStatus", not by the action string.
 */
package com.zoho.inbox.insight.mail_actions;

import android.os.Bundle;

public interface MailActionListener {
    String DEL_MAIL = "del";
    String ARCHIVE_MAIL ="archive";
    String READ_MAIL = "read";
    String UNREAD_MAIL = "unread";
    String FLAG_MAIL ="flag";
    String LABEL_MAIL ="label";
    String UNDO_LABEL_MAIL ="undo_label";
    String LOG_OUT ="logout";
    String LOG_OUT_FAILED ="logout";
    String SPAM_MAIL="spam";
    void onActionSuccess(String action,Bundle data);
}
