/*
 * Handles archive or delete taps on a mail push notification. The message id comes under "msgId"
 * and the action name under "action". Without a msgId nothing happens. Otherwise every
 * notification the app shows is cancelled, an analytics event is sent, and the matching mail
 * action runs. Any other action value only clears the notifications.
 */
package com.zoho.inbox.insight.services_and_network;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;

import com.zoho.inbox.insight.mail_actions.ArchiveMail;
import com.zoho.inbox.insight.mail_actions.DeleteMail;
import com.zoho.inbox.insight.utilities.AnalyticUtils;

public class NotificationActionService extends IntentService {
    public NotificationActionService(String name) {
        super(name);

    }

    public NotificationActionService() {
        super("NotificationActionService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {

        String msgId;
        String action;



        if (!intent.hasExtra("msgId")) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        msgId = intent.getStringExtra("msgId");
        action = intent.getStringExtra("action");

        // Matching ignores case, so "Archive" and "ARCHIVE" both lead here.
        if (action.toLowerCase().equalsIgnoreCase("archive")) {
            AnalyticUtils.sendEvent("PushNotification","Notification Archive");
            new ArchiveMail().doAction(getApplicationContext(), msgId, null);


        } else if (action.toLowerCase().equalsIgnoreCase("delete")) {
            AnalyticUtils.sendEvent("PushNotification","Notification Delete");
            new DeleteMail().doAction(getApplicationContext(),null, msgId, null);

        }


    }
}
