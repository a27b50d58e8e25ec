/*
 * Sends archive requests for mail messages or stream entities through AsyncForNetwork. When the
 * response text contains "success", the code logs it and reports ARCHIVE_MAIL to the listener,
 * with the ids under "msgIds". A null response or any other response is ignored without notifying
 * anyone.
 */
package com.zoho.inbox.insight.mail_actions;

import android.content.Context;
import android.os.Bundle;

import com.zoho.inbox.insight.utilities.AsyncForNetwork;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

public class ArchiveMail {

    /**
     * Archives the selected mails.
     * @param context activity instance
     * @param msgIds selected msgIds
     * @param actionListener notified when the archive succeeds
     */
    public void doAction(final Context context, final String msgIds, final MailActionListener actionListener) {
        // The URL is built immediately, on the calling thread, before the task is executed.
        AsyncForNetwork deleteTask = new AsyncForNetwork(UrlConstructor.archiveMailApi(context, msgIds)) {
            @Override
            protected void onPostExecute(String result) {
                // Success is a substring check, so any response body that contains "success"
                // counts.
                if (result != null && result.contains("success")) {
                    CommonUtils.logger("ResultForDeletion", result);
                    if (actionListener != null){
                        Bundle bundle = new Bundle();
                        bundle.putString("msgIds",msgIds);
                        actionListener.onActionSuccess(MailActionListener.ARCHIVE_MAIL,bundle);
                    }
                }
            }
        };
        deleteTask.execute();
    }
    /**
     * streamId is used only to build the URL. entityId is reported under the same "msgIds" key as
     * doAction, so listeners can read both results the same way.
     */
    public void doStreamsAction(final Context context, final String entityId,final String streamId, final MailActionListener actionListener) {
        AsyncForNetwork deleteTask = new AsyncForNetwork(UrlConstructor.archiveStreamsMailApi(context,entityId,streamId)) {
            @Override
            protected void onPostExecute(String result) {
                if (result != null && result.contains("success")) {
                    CommonUtils.logger("ResultForDeletion", result);
                    if (actionListener != null){
                        Bundle bundle = new Bundle();
                        bundle.putString("msgIds",entityId);
                        actionListener.onActionSuccess(MailActionListener.ARCHIVE_MAIL,bundle);
                    }
                }
            }
        };
        deleteTask.execute();
    }

}
