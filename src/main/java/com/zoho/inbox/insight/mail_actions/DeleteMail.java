/*
 * Sends delete requests for mail messages or stream entities through AsyncForNetwork. For mail
 * deletes, the listener gets DEL_MAIL with the ids under "msgIds" when the response contains
 * "success".
 */
package com.zoho.inbox.insight.mail_actions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.zoho.inbox.insight.utilities.AsyncForNetwork;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

public class DeleteMail {


    /**
     * Deletes the selected mails.
     * @param context activity instance
     * @param folderId folder of the selected mails
     * @param msgIds selected msgIds
     * @param actionListener notified when the deletion succeeds
     */
    public void doAction(final Context context,final String folderId, final String msgIds, final MailActionListener actionListener) {
        AsyncForNetwork deleteTask ;
        // One specific folder id, compared case-insensitively, routes to the folder-scoped delete
        // API. Every other id, including null, uses the general delete API, which takes no folder.
        if (folderId != null && folderId.equalsIgnoreCase("3887720000000008023")) {
             deleteTask = new AsyncForNetwork(UrlConstructor.delFolderMailApi(context,folderId, msgIds)) {
                 @Override
                 protected void onPostExecute(String result) {

                     if (result != null && result.contains("success")) {
                         CommonUtils.logger("ResultForDeletion", result);
                         if (actionListener != null){
                             Bundle bundle = new Bundle();
                             bundle.putString("msgIds",msgIds);
                             actionListener.onActionSuccess(MailActionListener.DEL_MAIL,bundle);
                         }
                     }

                 }
             };
        } else {

            deleteTask = new AsyncForNetwork(UrlConstructor.delMailApi(context, msgIds)) {
                @Override
                protected void onPostExecute(String result) {

                    // Same success rule as the folder branch: a substring match on "success",
                    // after which the result is logged and reported.
                    if (result != null && result.contains("success")) {
                        CommonUtils.logger("ResultForDeletion", result);
                        if (actionListener != null){
                            Bundle bundle = new Bundle();
                            bundle.putString("msgIds",msgIds);
                            actionListener.onActionSuccess(MailActionListener.DEL_MAIL,bundle);
                        }
                    }

                }
            };

        }
        deleteTask.execute();
    }

    /**
     * Fires the stream delete and ignores its response; the listener is never called.
     */
    @SuppressLint("StaticFieldLeak")
    public void doStreamsAction(final Context context,final String streamId, final String entityId,final MailActionListener listener) {
        AsyncForNetwork deleteTask = new AsyncForNetwork(UrlConstructor.delStreamsMailApi(context,streamId,entityId)) {
            @Override
            protected void onPostExecute(String result) {
            }
        };
        deleteTask.execute();
    }

}
