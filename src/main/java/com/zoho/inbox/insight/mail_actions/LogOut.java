/*
 * Logs the current user out through the accounts SDK. On success, the code cancels all
 * notifications, clears preferences and deletes all database data, then reports LOG_OUT with
 * "logoutStatus" true. On failure, it reports LOG_OUT with "logoutStatus" false and shows a toast.
 */
package com.zoho.inbox.insight.mail_actions;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

public class LogOut {

    public static void doAction(final Context context, final MailActionListener actionListener) {
        final Bundle bundle = new Bundle();

        IAMOAuth2SDK.getInstance(context).logoutAndRemoveCurrentUser(new IAMOAuth2SDK.OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                // Cleanup runs only after the SDK confirms logout, and the listener is told only
                // once cleanup is done.
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                PreferenceUtils.clearPreferences(context);
                DatabaseHandler.getInstance().executeDeleteAllDatabase();
                bundle.putBoolean("logoutStatus", true);
                if (actionListener != null) {
                    actionListener.onActionSuccess(MailActionListener.LOG_OUT, bundle);
                }
            }

            @Override
            public void onLogoutFailed() {
                // Failure also goes through onActionSuccess, so listeners must check the
                // "logoutStatus" boolean to tell it apart from success.
                bundle.putBoolean("logoutStatus", false);
                if (actionListener != null) {
                    actionListener.onActionSuccess(MailActionListener.LOG_OUT, bundle);
                }
                // The toast uses the activity returned by the application class, not the context
                // passed in.
                Toast.makeText(InboxInsightApplication.getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
