package com.zoho.inbox.insight.mail_actions;

import android.content.Context;
import android.os.Bundle;

import com.zoho.inbox.insight.utilities.AsyncForNetwork;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

/**
 * Sends read and unread requests. The listener hears only of success and is not called on failure.
 */
public class ReadUnreadMail {

    /**
     * Marks mails as read.
     * @param context activity instance
     * @param position list position of the mail, or -1 when there is none to update
     * @param msgIds selected msgIds
     * @param rootMailId id of the conversation when the whole conversation is marked, else null
     * @param rootAccId account of that conversation; the request uses the user's account id
     * @param actionListener notified with READ_MAIL when the request succeeds
     */
    public void read(final Context context, final int position, final String msgIds, final String rootMailId, final String rootAccId, final MailActionListener actionListener) {
        send(UrlConstructor.readMailApi(context, msgIds, rootMailId, null), MailActionListener.READ_MAIL, position, msgIds, actionListener);
    }

    /**
     * Marks mails as unread, with the same arguments as read.
     */
    public void unread(final Context context, final int position, final String msgIds, final String rootMailId, final String rootAccId, final MailActionListener actionListener) {
        send(UrlConstructor.unReadMailApi(context, msgIds, rootMailId, null), MailActionListener.UNREAD_MAIL, position, msgIds, actionListener);
    }

    private void send(String api, final String action, final int position, final String msgIds, final MailActionListener actionListener) {
        AsyncForNetwork readTask = new AsyncForNetwork(api) {
            @Override
            protected void onPostExecute(String result) {
                if (result != null && result.contains("success")) {
                    CommonUtils.logger("ResultForReadUnread", result);
                    if (actionListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("msgIds", msgIds);
                        bundle.putInt("position", position);
                        actionListener.onActionSuccess(action, bundle);
                    }
                }
            }
        };
        readTask.execute();
    }
}
