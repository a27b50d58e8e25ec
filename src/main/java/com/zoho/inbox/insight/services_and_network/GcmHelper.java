/*
 * Registers the device for push notifications with the mail server and turns incoming push
 * payloads into a mail notification. That notification carries Delete, Archive and Reply actions.
 * Registration is a chain: testAndRegisterNotification makes sure an insid is stored by fetching
 * and saving it in getPushNotificationInsid, which then calls registerPushNotification. A reported
 * success is saved in preferences. Each network step runs through AsyncForNetwork and continues in
 * its onPostExecute. Both callbackOnMessage overloads parse a payload into a MailPojo and pass a
 * one-element list to sendNotificaiton. That method posts under one fixed id, so a newer mail
 * notification replaces the one before.
 */
package com.zoho.inbox.insight.services_and_network;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.activities.InboxInsightSettings;
import com.zoho.inbox.insight.mail_actions.LogOut;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.streams.loader.MailLoader;
import com.zoho.inbox.insight.utilities.AsyncForNetwork;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.JsonParser;
import com.zoho.inbox.insight.utilities.NavigationUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class GcmHelper {
    /**
     * Every mail notification uses this single id, so only the latest push stays visible.
     */
    private static final int NOTIFICATION_ID = 101;
    /**
     * Mail and download notifications share this channel id, with a different channel name given
     * in each place.
     */
    public static final String IBIS_CHANNEL_ID = "com.zoho.mail.inbox.insight";
    public static final String IBIS_CHANNEL_NAME = "mail";
    public static final String IBIS_CHANNEL_DOWNLOAD_NAME = "download";

    /**
     * Registration is chained in onPostExecute so that it runs only after the insid is saved. A
     * parse failure skips both saving and registering.
     */
    public static void getPushNotificationInsid(final Context context) {
        new AsyncForNetwork(UrlConstructor.getPushInsidApi(context)) {
            @Override
            protected void onPostExecute(String response) {
                try {
                    String insid = JsonParser.parseAndGetInsid(response);
                    CommonUtils.logger("FCM", insid);
                    PreferenceUtils.savePushInsid(context, insid);
                    GcmHelper.registerPushNotification(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * With no stored insid there is nothing to unregister, so logout runs at once. Otherwise
     * logout waits for the unregister call and runs whatever its response is.
     */
    public static void unRegisterPushAndLogout(final Context context, final InboxInsightSettings inboxInsightSettings) {
        if (PreferenceUtils.getPushInsid(context) == null) {
            LogOut.doAction(context, inboxInsightSettings);
            return;
        }
        new AsyncForNetwork(UrlConstructor.getUnRegPushApi(context)) {
            @Override
            protected void onPostExecute(String response) {
                LogOut.doAction(context, inboxInsightSettings);
            }
        }.execute();

    }

    /**
     * Success means the substring "success" appears anywhere in the response. Otherwise the status
     * stays false and a later testAndRegisterNotification tries again. A null response throws
     * inside the try and is only printed.
     */
    public static void registerPushNotification(final Context context) {
        new AsyncForNetwork(UrlConstructor.getRegPushApi(context)) {
            @Override
            protected void onPostExecute(String response) {
                try {
                    if (response.contains("success"))
                        PreferenceUtils.setPushRegisterStatus(context, true);
                    CommonUtils.logger("FCM", response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Does nothing when registration already succeeded or when no FCM token is stored. Example:
     * the token is present and registration is not recorded. If an insid is stored, it registers
     * directly; if not, it fetches the insid first.
     */
    public static void testAndRegisterNotification(Context context) throws Exception {
        if (!PreferenceUtils.isPushRegistered(context) && PreferenceUtils.getFCMToken(context) != null) {
            if (PreferenceUtils.getPushInsid(context) != null) {
                registerPushNotification(context);
            } else {
                getPushNotificationInsid(context);
            }
        }
    }

    /**
     * The Bundle overload. Any failure in parsing, for example a msg without a newline or an rfid
     * without '#', lands in the outer catch, and then no notification is shown.
     */
    public static void callbackOnMessage(String from, Bundle data, Context context) {
        try {
            String summary = "";

            // addInfo may be JSON with a "content" or "Content" key. If it is not, its raw text is
            // used as the notification body.
            String content = data.getString("addInfo");
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("content")) {
                    content = jsonObject.getString("content");
                } else if (jsonObject.has("Content")) {
                    content = jsonObject.getString("Content");
                }
            } catch (Exception e) {
                // addInfo is not JSON; it is used as the content as it is
            }
            String msgInfo = data.getString("msg");
            String[] elements = msgInfo.split("\n");
            String sender = elements[0];
            elements = elements[1].split("\ufffd\ufffd");
            String subject = elements[0];
            // With no summary part after the separator, summary stays the empty string.
            try {
                summary = elements[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            String rfidGroup = data.getString("rfid");
            // rfid has the form folder id, '#', message id; for example "12#345" gives folder 12
            // and message 345.
            String rfidElements[] = rfidGroup.split("#");
            String folderID = rfidElements[0];
            String messageID = rfidElements[1];
            MailPojo mailPojo = new MailPojo();
            mailPojo.setFrom(sender);
            mailPojo.setSubject(subject);
            mailPojo.setSummaryMail(summary);
            mailPojo.setMessageId(messageID);
            mailPojo.setSenderName(sender);
            mailPojo.setReadStatus("unread");
            mailPojo.setFolderID(folderID);
            mailPojo.setNfg("0");
            // The same sender text fills the from field, the sender name and, after extracting the
            // email id, the to-address.
            mailPojo.setToEmailAddress(CommonUtils.getEmailIdFromFullName(sender));
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(mailPojo);
            sendNotificaiton(context, sender, content, list);
        } catch (Exception e) {
        }
    }

    /**
     * The Map overload. From addInfo it keeps only emailid, content, sender and subject on the
     * MailPojo. Because subject is read after sender, subject wins when both keys exist. A
     * malformed addInfo is printed and the payload still goes through with whatever fields were
     * set.
     */
    public static void callbackOnMessage(String from, final Map<String, String> data, Context context) {
        MailPojo mailPojo = new MailPojo();
        String addInfo = data.get("addInfo");
        try {
            JSONObject jsonObject = new JSONObject(addInfo);
            if (jsonObject.has("count")) {
                String count = jsonObject.getString("count");
            }
            if (jsonObject.has("emailid")) {
                String emailId = jsonObject.getString("emailid");
                mailPojo.setFrom(emailId);
                mailPojo.setSenderName(emailId);
                mailPojo.setToEmailAddress(CommonUtils.getEmailIdFromFullName(emailId));
            }
            if (jsonObject.has("recpEmail")) {
                String recipientId = jsonObject.getString("recpEmail");
            }
            if (jsonObject.has("content")) {
                mailPojo.setSummaryMail(jsonObject.getString("content"));
            }
            if (jsonObject.has("zuid")) {
                String zuid = jsonObject.getString("zuid");
            }
            if (jsonObject.has("threadId")) {
                String threadId = jsonObject.getString("threadId");
            }
            if (jsonObject.has("toAdd")) {
                String toAddress = jsonObject.getString("toAdd");
            }
            if (jsonObject.has("hasAttachment")) {
                String attachmentString = jsonObject.getString("hasAttachment");
            }
            if (jsonObject.has("sender")) {
                mailPojo.setSubject(jsonObject.getString("sender"));
            }
            if (jsonObject.has("subject")) {
                mailPojo.setSubject(jsonObject.getString("subject"));
            }
            if (jsonObject.has("cat")) {
                String cat = jsonObject.getString("cat");
            }
            if (jsonObject.has("calUpdateInfo")) {
                String calUpdateInfo = jsonObject.getString("calUpdateInfo");
            }
            if (jsonObject.has("folderName")) {
                String folderName = jsonObject.getString("folderName");
            }
            if (jsonObject.has("cid")) {
                String cid = jsonObject.getString("cid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String msgInfo = data.get("msg");
        // When addInfo gave no content, the plain msg text becomes the summary.
        if (mailPojo.getSummaryMail() == null)
            mailPojo.setSummaryMail(data.get("msg"));
        String rfidGroup = data.get("rfid");
        // A missing rfid, or one without '#', leaves the folder and message ids unset, but the
        // notification is still posted.
        try {
            String rfidElements[] = rfidGroup.split("#");
            String folderID = rfidElements[0];
            String messageID = rfidElements[1];
            mailPojo.setFolderID(folderID);
            mailPojo.setMessageId(messageID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String badgeCount = data.get("badge");
        String soundStatus = data.get("sound");
        mailPojo.setReadStatus("unread");
        mailPojo.setNfg("0");
        ArrayList<Object> list = new ArrayList<Object>();
        list.add(mailPojo);
        // The title is the emailid from addInfo, which is null when that key was absent.
        sendNotificaiton(context, mailPojo.getFrom(), mailPojo.getSummaryMail(), list);
    }

    @SuppressLint("NewApi")
    public static void sendNotificaiton(Context context, String title, String message, ArrayList<Object> listOfMails) {

        NotificationManager mNotifyMgr = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and later the channel is created with default importance before notifying.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(IBIS_CHANNEL_ID, IBIS_CHANNEL_NAME, importance);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotifyMgr.createNotificationChannel(mChannel);
        }
        Intent delMailIntent = new Intent(context, NotificationActionService.class);
        delMailIntent.putExtra("msgId", "");
        delMailIntent.putExtra("action", "archive");
        // The fixed request codes 100, 101 and 102 with FLAG_CANCEL_CURRENT mean each new
        // notification replaces the pending intents of the previous one. This matches the single
        // notification id.
        PendingIntent delMailPI = PendingIntent.getService(context, 100, delMailIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Action action = new Notification.Action(R.drawable.ic_delete, "Delete", delMailPI);
        NotificationCompat.Action actionCompat = new NotificationCompat.Action(R.drawable.ic_delete, "Delete", delMailPI);
        Intent archiveIntent = new Intent(context, NotificationActionService.class);
        archiveIntent.putExtra("msgId", "");
        archiveIntent.putExtra("action", "archive");
        PendingIntent pendingIntent = PendingIntent.getService(context, 101, archiveIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Action actionArchive = new Notification.Action(R.drawable.ic_archive, "Archive", pendingIntent);
        NotificationCompat.Action actionArchiveCompat = new NotificationCompat.Action(R.drawable.ic_archive, "Archive", pendingIntent);
        // Reply opens the compose screen, filled from the first mail via MailLoader.putMailDetails
        // and flagged as a reply started from a notification.
        Intent replyIntent = MailLoader.putMailDetails(new Intent(context, InboxInsightCompose.class), (MailPojo) listOfMails.get(0));
        replyIntent.putExtra("isToReadMail", true);
        replyIntent.putExtra("isToReply", true);
        replyIntent.putExtra("isFromNotification", true);
        PendingIntent resultPendingIntentForReply = PendingIntent.getActivity(context, 102, replyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Action replyAction = new Notification.Action(R.drawable.ic_reply, "Reply", resultPendingIntentForReply);
        NotificationCompat.Action replyActionCompat = new NotificationCompat.Action(R.drawable.ic_reply, "Reply", resultPendingIntentForReply);
        // The device vibrates for 300 ms when the preference allows it, separately from any
        // channel vibration.
        if (PreferenceUtils.shallIVibrate(context)) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(300);
        }
        NotificationCompat.InboxStyle inboxStyle =
                new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(title);
        inboxStyle.setSummaryText(title);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationCompat.Builder nb = new NotificationCompat.Builder(context, IBIS_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_stat_notification)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setContentIntent(NavigationUtils.goToMailListAndDetailsActivityFromNotif(context, listOfMails))
                    .setColor(context.getResources().getColor(R.color.push_notification_color))
                    .setContentText(Html.fromHtml(message))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(Html.fromHtml(message)))
                    .addAction(actionCompat)
                    .addAction(actionArchiveCompat)
                    .addAction(replyActionCompat);
            // On API 26 and later the sound comes from the stored preference URI. If that URI
            // cannot be parsed, for example when none is stored, the error is swallowed and no
            // custom sound is set.
            try {
                nb.setSound(Uri.parse(PreferenceUtils.getNotificationUri(context)));
            } catch (Exception e) {
            }
            mNotifyMgr.notify(NOTIFICATION_ID, nb.build());

        } else {
            NotificationCompat.Builder nb = new NotificationCompat.Builder(context, IBIS_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_stat_notification)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setContentIntent(NavigationUtils.goToMailListAndDetailsActivityFromNotif(context, listOfMails))
                    .setNumber(1)
                    .setColor(context.getResources().getColor(R.color.push_notification_color))
                    .setContentText(Html.fromHtml(message))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(Html.fromHtml(message)))
                    .setWhen(System.currentTimeMillis())
                    .addAction(actionCompat)
                    .addAction(actionArchiveCompat)
                    .addAction(replyActionCompat);
            // Below API 26 the default notification sound is used, and the notification carries a
            // count of 1 and the current time.
            try {
                nb.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } catch (Exception e) {
            }
            mNotifyMgr.notify(NOTIFICATION_ID, nb.build());
        }
    }


}
