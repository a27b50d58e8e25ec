/*
 * Turns Firebase data messages into one of two kinds of system notification. onMessageReceived
 * drops a message unless a push registration id is stored and the data carries an addInfo JSON. If
 * addInfo has an nid key, the message is a Streams push and goes to generatePushNotification;
 * otherwise it is a mail push and goes to callbackOnMessage. Streams pushes build up in the static
 * notifications list and groups set, which persist across calls, and each time they are drawn
 * again as one notification with id 102. Each mail push replaces the notification with id 101.
 * Both paths assign notificationManager before setupChannels, which creates the Android O channel
 * through it.
 */
package com.zoho.inbox.insight.fcm;

import android.app.Activity;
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
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.activities.MailNotificationActivity;
import com.zoho.inbox.insight.activities.SearchBoxActivity;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.pojos.PushNotification;
import com.zoho.inbox.insight.services_and_network.NotificationActionService;
import com.zoho.inbox.insight.streams.loader.MailLoader;
import com.zoho.inbox.insight.streams.loader.NotificationLoader;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

public class IBISFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Name and id of the channel for mail pushes; the shared pair below is used for Streams
     * pushes.
     */
    public static final String IBIS_CHANNEL_NAME = "mail";
    public static final String IBIS_CHANNEL_ID = "com.zoho.mail.inbox.insight";

    public static final String IBIS_SHARED_CHANNEL_ID = "com.zoho.mail.inbox.insight.streams";
    public static final String IBIS_SHARED_CHANNEL_NAME = "shared_mail";

    public static final String EXTRA_NOTIFICATION = "notification";
    /**
     * Holds the Streams pushes received since the last reset, in arrival order between calls. It
     * is cleared only when the stored notification update status is true, and its size decides
     * both the tap target and the summary text.
     */
    public static ArrayList<PushNotification> notifications = new ArrayList<>();
    public static final int STREAMS_NOTIFICATION_ID = 102; //SHARED CHANNEL
    /**
     * Distinct group ids taken from the first rfid field of Streams pushes; more than one selects
     * the multi-group summary text.
     */
    public static HashSet<String> groups = new HashSet<>();

    private NotificationManager notificationManager;

    public static boolean isPush = true;

    private static ArrayList<MailPojo> mails = new ArrayList<>();

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String addInfo;

        try{
            // A push is handled only after a registration id has been stored, and only data
            // messages that carry addInfo are processed; all other messages are ignored without a
            // notification.
            if(PreferenceUtils.getPushInsid(getApplicationContext()) != null) {
                if (remoteMessage.getData().size() > 0) {


                    if (remoteMessage.getData().containsKey("addInfo")) {
                        addInfo = remoteMessage.getData().get("addInfo");
                        try {
                            JSONObject jsonObject = new JSONObject(addInfo);
                            // An nid key marks a Streams push; without it the message is treated
                            // as a mail push.
                            if(jsonObject.has("nid"))
                            {
                                try{
                                    // If the activity held by the application is a
                                    // SearchBoxActivity, it is asked to refresh its notification
                                    // count; any failure here is ignored, so the push is still
                                    // processed.
                                    Activity activity = InboxInsightApplication.getActivity();
                                    if(activity instanceof SearchBoxActivity) {
                                            ((SearchBoxActivity) activity).getNotificationCount();
                                    }
                                }catch(Exception e)
                                {
                                }
                               // The count refresh above runs even when Streams are disabled; only
                               // the visible notification depends on this setting.
                               if(PreferenceUtils.getEnableStreams(this)) {
                                   generatePushNotification(getApplicationContext(), remoteMessage.getData());
                               }

                            }
                            else
                            {
                                // IBIS PUSH
                                callbackOnMessage(new String(), remoteMessage.getData(), getApplicationContext());

                            }
                        } catch (Exception e) {
                            // Malformed addInfo JSON ends up here, so the push is dropped without
                            // a notification.
                            e.printStackTrace();
                        }
                    }


                }
            }}catch(Exception e){e.printStackTrace();}
    }

    /**
     * Records one Streams push and posts the combined Streams notification again. It reads fields
     * from addInfo and from the top-level msg, from, rfid and badge keys, then appends the push to
     * the shared list. The list is reversed so the newest push comes first while the notification
     * is built, and reversed back afterwards.
     */
    public void generatePushNotification(Context context, Map<String, String> data) {

        long msgId = System.currentTimeMillis();

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PushNotification pushNotification = new PushNotification();
        String addInfo = data.get("addInfo");

        try{

            // A failure while parsing addInfo only leaves the remaining fields unset; the push is
            // still shown.
            JSONObject jsonObject = new JSONObject(addInfo);

            if(jsonObject.has("summary"))
                pushNotification.setMsg(jsonObject.getString("summary"));
            if(jsonObject.has("cDATE"))
                pushNotification.setcDate(jsonObject.getString("cDATE"));
            if(jsonObject.has("folder"))
                pushNotification.setFolder(jsonObject.getString("folder"));
            if(jsonObject.has("authorZUID"))
                pushNotification.setAuthorZuid(jsonObject.getString("authorZUID"));
            if(jsonObject.has("cat"))
                pushNotification.setCat(jsonObject.getString("cat"));
            if(jsonObject.has("nid"))
                pushNotification.setnId(jsonObject.getString("nid"));
            if(jsonObject.has("zuid"))
                pushNotification.setZuId(jsonObject.getString("zuid"));
            if(jsonObject.has("commentId"))
                pushNotification.setCommentId(jsonObject.getString("commentId"));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // On top of the null check in onMessageReceived, this also skips the push when the stored
        // registration id is empty.
        if (!TextHelper.isNullOrEmpty(PreferenceUtils.getPushInsid(context))) {


            String badge = "";
            String message = "";

            if (data.get("msg") != null)
                message = data.get("msg");

            // The top-level msg replaces any summary read from addInfo, and sets it to null when
            // msg is absent.
            pushNotification.setMsg(data.get("msg"));
            pushNotification.setFrom(data.get("from"));
            pushNotification.setRfid(data.get("rfid"));

            if(data.get("rfid") == null)
                isPush = false;

            try{

                // rfid holds five #-separated fields: group id, entity id, entity type,
                // notification type and notification-by. For example, "g1#e7#3#5#u9" gives group
                // g1, entity e7, entity type 3, notification type 5 and author u9. A missing rfid,
                // too few fields or a non-numeric type throws and is caught below. That skips the
                // fields after the failing one, but the push is still shown.
                String details[] = data.get("rfid").split("#");

                String groupId = details[0];
                try{
                    pushNotification.setGroupId(groupId);
                    // The group id is recorded before the 114 and self checks, so a push that
                    // returns early still adds its group.
                    groups.add(groupId);
                }catch(Exception e)
                {
                    e.printStackTrace();
                }

                String eId = details[1];
                pushNotification.setEntityId(eId);

                String eType =  details[2];
                pushNotification.setEntityType(Integer.parseInt(eType));

                String nType = details[3];
                pushNotification.setNotificationType(Integer.parseInt(nType));
                // notification type 114 clears all shown notifications
                if(Integer.parseInt(nType) == 114){

                   notificationManager.cancelAll();
                   return;
                }

                String notificationBy = details[4];
                pushNotification.setNotificationBy(notificationBy);

                // Pushes whose notificationBy equals the current user's zuid are not shown. This
                // is an equality check, not a substring match.
                if(notificationBy.equals(PreferenceUtils.getZuid(context)))
                    return;

            }catch(Exception e)
            {
                e.printStackTrace();
            }

            try {
                // A missing or non-numeric badge makes Integer.valueOf throw; the exception is
                // swallowed and the badge count stays as it was.
                NotificationLoader.setBadgeCount(null, Integer.valueOf(data.get("badge")));
            } catch (Exception e) {
                try {
                    NotificationLoader.setBadgeCount(null, Integer.valueOf(data.get("badge")));
                } catch (Exception ee) {
                }
            }

            badge = data.get("badge");

            String sound = data.get("sound");

            // When the stored update status is true, the list and groups start over. Clearing the
            // status means later pushes keep building up until the status is set true again.
            if (PreferenceUtils.getNotificationUpdateStatus(context)) {

                try {
                    notifications = new ArrayList<>();
                    groups = new HashSet<>();
                }catch(Exception e){}

                PreferenceUtils.setNotificationUpdateStatus(false);

            }

            if(isPush)
            {
                notifications.add(pushNotification);
            }
            else
                notifications.add(pushNotification);



            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               setupChannels(IBIS_SHARED_CHANNEL_ID,IBIS_SHARED_CHANNEL_NAME);
            }
            // The builder always uses the shared channel id; on Android O and later, that channel
            // is created just above before posting.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, IBIS_SHARED_CHANNEL_ID);
            mBuilder.setSmallIcon(R.drawable.ic_stat_notification);
            mBuilder.setOnlyAlertOnce(false);
            Intent notifyIntent ;
            // The list already includes this push, so the first push gives size 1 and opens
            // SearchBoxActivity. From the second push on, a tap opens MailNotificationActivity
            // with the whole list.
            if (notifications.size() > 1)
                notifyIntent = new Intent(context, MailNotificationActivity.class);
            else {
                notifyIntent = new Intent(context, SearchBoxActivity.class);
            }
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Reversing puts the newest push at index 0, so the inbox lines below show the most
            // recent ones first.
            Collections.reverse(notifications);
            if (notifications.size() == 1) {
                notifyIntent.putExtra("msg", data.get("msg"));
                notifyIntent.putExtra(EXTRA_NOTIFICATION, notifications.get(0));
                // Separate request codes for the single and multi cases keep their PendingIntents
                // distinct. FLAG_UPDATE_CURRENT replaces the extras of an existing intent with
                // this push's data.
                PendingIntent intent = PendingIntent.getActivity(context, 623747483,
                        notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder = mBuilder
                        .setContentTitle("Streams")
                        .setContentText(data.get("msg"))
                        .setSmallIcon(R.drawable.ic_stat_notification).setContentIntent(intent);
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
            } else {

                mBuilder.setContentTitle(context.getString(R.string.app_name));
                notifyIntent.putParcelableArrayListExtra(EXTRA_NOTIFICATION, notifications);

                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                if (!notifications.isEmpty()) {

                    mBuilder.setContentText(String.format(context.getString(R.string.no_of_notification), notifications.size()));
                    mBuilder.setTicker(String.format(context.getString(R.string.no_of_new_notification), notifications.size()));
                    inboxStyle.setBigContentTitle(String.format(context.getString(R.string.no_of_new_notification_messages), notifications.size()));
                    // At most five lines are shown: with seven pushes, indices 0 to 4, the five
                    // newest, appear.
                    for (int i = 0; i < (notifications.size() >= 5 ? 5 : notifications.size()); i++) {
                        inboxStyle.addLine(notifications.get(i).getMsg());
                    }
                }

                mBuilder.setGroup(String.format(context.getResources().getString(R.string.streams_group))).setGroupSummary(true);
                // More than one distinct group selects the text that carries both the push count
                // and the group count, for example 7 pushes from 3 groups. Otherwise a
                // single-group text with the push count is used.
                if(groups.size()>1)
                {
                    if (!notifications.isEmpty())
                        inboxStyle.setSummaryText(String.format(context.getString(R.string.notification_from_groups),notifications.size(),groups.size()));

                }
                else
                {
                    if (!notifications.isEmpty()){

                        if(notifications.size()>1)
                        {
                            inboxStyle.setSummaryText(String.format(context.getString(R.string.notifications_from_group),notifications.size()));

                        }
                        else
                        {
                            inboxStyle.setSummaryText(String.format(context.getString(R.string.notification_from_group),notifications.size()));
                        }
                    }

                }
                mBuilder.setStyle(inboxStyle);
                mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                PendingIntent intent = PendingIntent.getActivity(context, 6237483,
                        notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(intent);
            }
            // Put the shared list back in arrival order for the next push.
            Collections.reverse(notifications);
            if (!notifications.isEmpty()) {
                mBuilder.setColor(context.getResources().getColor(R.color.push_notification_color));
                mBuilder.setPriority(Notification.PRIORITY_HIGH);
                mBuilder.setAutoCancel(true);
                Notification notification = mBuilder.build();
                // OR-ing with the existing flags keeps whatever the builder set while adding
                // auto-cancel and only-alert-once.
                notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE | notification.flags;
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;

               // The fixed id makes each post replace the previous Streams notification, which is
               // why the whole list is drawn again every time.
               notificationManager.notify(STREAMS_NOTIFICATION_ID, notification);
            }
        }
    }

    /**
     * Builds a mail notification for one message from addInfo and the top-level msg and rfid keys.
     * It adds Delete, Archive and Reply actions and posts the result under NOTIFICATION_ID.
     */
    public void callbackOnMessage(String message, Map<String, String> additionalData, Context context) {
        Intent notifyIntent ;
        if (notifications.size() > 1)
            notifyIntent = new Intent(context, ZMailListAndDetailsActivity.class);
        else {
            notifyIntent = new Intent(context, ZMailListAndDetailsActivity.class);
        }
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);


        MailPojo mail = new MailPojo();
        String addInfo = additionalData.get("addInfo");

        try
        {
            // Keys are read in order inside one try block. An exception at any key, such as a
            // non-numeric hasAttachment, leaves every later key unread, but the notification is
            // still posted.
            JSONObject jsonObject = new JSONObject(addInfo);
            if(jsonObject.has("count")){
                String count = jsonObject.getString("count");
            }
            // emailid fills the sender, the sender name and the recipient address; the recipient
            // address is reduced by CommonUtils.getEmailIdFromFullName.
            if(jsonObject.has("emailid")){
                String emailId = jsonObject.getString("emailid");
                mail.setFrom(emailId);
                mail.setSenderName(emailId);
                mail.setToEmailAddress(CommonUtils.getEmailIdFromFullName(emailId));
            }
            if(jsonObject.has("recpEmail")){
                String recpEmail = jsonObject.getString("recpEmail");
            }
            if(jsonObject.has("content")){
                mail.setSummaryMail(jsonObject.getString("content"));
            }
            if(jsonObject.has("zuid")){
                String zuid = jsonObject.getString("zuid");
            }
            if(jsonObject.has("threadId")){
                String threadId = jsonObject.getString("threadId");
            }
            if(jsonObject.has("toAdd")){
                String toAdd = jsonObject.getString("toAdd");
            }
            if(jsonObject.has("hasAttachment") && jsonObject.getString("hasAttachment")!=null)
            {
                int hasAttach =  Integer.parseInt(jsonObject.getString("hasAttachment"));
                mail.setAttachment(hasAttach);

            }
            // sender is only a fallback subject, because a subject key read next overwrites it.
            if(jsonObject.has("sender")){
                String sender = jsonObject.getString("sender");
                mail.setSubject(sender);
            }
            if(jsonObject.has("subject")){
                String subject = jsonObject.getString("subject");
                mail.setSubject(subject);
            }
            if(jsonObject.has("cat")){
                String cat = jsonObject.getString("cat");
            }
            if(jsonObject.has("calUpdateInfo")){
                String calUpdateInfo = jsonObject.getString("calUpdateInfo");
            }
            // folderName is kept only when rfid is missing or cannot be parsed, because the first
            // rfid field overwrites the folder id below.
            if(jsonObject.has("folderName")){
                String folderName = jsonObject.getString("folderName");
                mail.setFolderID(folderName);
            }
            if(jsonObject.has("cid")){
                String cid = jsonObject.getString("cid");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


        additionalData.get("msg");
        // The top-level msg becomes the summary only when addInfo had no content.
        if(mail.getSummaryMail()==null)
            mail.setSummaryMail(additionalData.get("msg"));
        additionalData.get("rfid");
        try{

            // Here rfid is read as folder id, then message id; for example, "f3#m42" gives folder
            // f3 and message m42. A missing rfid throws and leaves both unchanged.
            String details[] = additionalData.get("rfid").split("#");
            mail.setFolderID(details[0]);
            mail.setMessageId(details[1]);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        String pushId = additionalData.get("badge");
        String pushType = additionalData.get("sound");

        // Every mail built here is marked unread with nfg "0".
        mail.setReadStatus("unread");
        mail.setNfg("0");

        ArrayList<MailPojo> mailList = new ArrayList<>();
        mailList.add(mail);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Action action;
        Intent actionItent = new Intent(context, NotificationActionService.class);
        actionItent.putExtra("msgId",mailList.get(0).getMessageId());
        actionItent.putExtra("action","delete");
        // FLAG_CANCEL_CURRENT with the fixed request codes 100, 101 and 102 cancels the previous
        // mail's action intents. As a result, the buttons of the newest notification carry the
        // newest message id.
        PendingIntent deleteAction = PendingIntent.getService(context,100,actionItent,PendingIntent.FLAG_CANCEL_CURRENT);
        action = new NotificationCompat.Action(R.drawable.ic_delete,"Delete",deleteAction);



        Intent archiveIntent = new Intent(context, NotificationActionService.class);
        archiveIntent.putExtra("msgId",mailList.get(0).getMessageId());
        archiveIntent.putExtra("action","archive");
        PendingIntent archiveAction = PendingIntent.getService(context,101,archiveIntent,PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Action action1;
        action1 = new NotificationCompat.Action(R.drawable.ic_archive,"Archive",archiveAction);



        Intent intent = new Intent(context, InboxInsightCompose.class);
        // The reply intent carries the full mail details from MailLoader, plus isToReadMail,
        // isToReply and isFromNotification all set to true.
        intent = MailLoader.putMailDetails(intent,mailList.get(0));
        intent.putExtra("isToReadMail",true);
        intent.putExtra("isToReply" , true);
        intent.putExtra("isFromNotification",true);
        PendingIntent replyAction = PendingIntent.getActivity(context, 102, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Action action2;
        action2 = new NotificationCompat.Action(R.drawable.ic_reply,"Reply",replyAction);

        // Vibration here follows the user's preference, unlike the Streams path, which vibrates
        // for a single push without checking it.
        if(PreferenceUtils.shallIVibrate(context)) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels(IBIS_CHANNEL_ID,IBIS_CHANNEL_NAME);
        }
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The summary is parsed as HTML for both the collapsed text and the expanded BigTextStyle.
        // The sound is the default notification URI from RingtoneManager.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,IBIS_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(mail.getFrom())
                .setContentText(Html.fromHtml(mail.getSummaryMail()))
                .setAutoCancel(true)
                .setNumber(1)
                .setGroupSummary(false)
                .setGroup(IBIS_CHANNEL_ID)
                .setColor(context.getResources().getColor(R.color.push_notification_color))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(Html.fromHtml(mail.getSummaryMail())))
                .setWhen(System.currentTimeMillis())
                .addAction(action)
                .addAction(action1)
                .addAction(action2)
                .setSound(uri);
        // A tap opens ZMailListAndDetailsActivity with a one-element mail list and the raw msg.
        notifyIntent.putExtra("notification",mailList);
        notifyIntent.putExtra("msg",additionalData.get("msg"));
        PendingIntent intent1 = PendingIntent.getActivity(context, 6237482,
                notifyIntent, 134217728);
        mBuilder.setContentIntent(intent1);

        // Reusing id 101 means a new mail push replaces the previous mail notification instead of
        // stacking.
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }


    /**
     * Id of the mail notification, kept apart from the Streams id 102.
     */
    public static final int NOTIFICATION_ID = 101;



    /**
     * Creates a high-importance channel with green lights and vibration. notificationManager must
     * be assigned first, or the channel is not created; both callers assign it before calling.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels(String channelId, String channelName) {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel;

        mChannel = new NotificationChannel(channelId, channelName, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.GREEN);
        mChannel.enableVibration(true);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

       if(notificationManager != null)
         notificationManager.createNotificationChannel(mChannel);
    }

}
