package com.zoho.inbox.insight.mail_actions;

import android.content.Context;
import android.os.Bundle;

import com.zoho.inbox.insight.utilities.AsyncForNetwork;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

/**
 * Sends mark-as-spam requests. The listener hears only of success and is not called on failure.
 */
public class SpamMail {

    /**
     * Marks the selected mails as spam.
     * @param context activity instance
     * @param msgIds selected msgIds
     * @param actionListener notified when the request succeeds
     */
    public void doAction(final Context context, final String msgIds, final MailActionListener actionListener) {
        AsyncForNetwork spamTask = new AsyncForNetwork(UrlConstructor.spamMailApi(context, msgIds)) {
            @Override
            protected void onPostExecute(String result) {
                if (result != null && result.contains("success")) {
                    CommonUtils.logger("ResultForSpam", result);
                    if (actionListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("msgIds", msgIds);
                        actionListener.onActionSuccess(MailActionListener.SPAM_MAIL, bundle);
                    }
                }
            }
        };
        spamTask.execute();
    }
}
