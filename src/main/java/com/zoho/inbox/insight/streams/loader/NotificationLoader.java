/*
 * Reads stream notifications from the provider, clears the app's notifications and sends badge
 * counts to the launcher. getCursor builds a CursorLoader over the notification list URI with the
 * projection below. getList turns such a cursor into StreamsNotification objects by column
 * position and then closes it. removeNotification also resets static collections held by
 * IBISFirebaseMessagingService, so it changes state shared with that service. setBadgeCount sends
 * one count both as a broadcast and to an optional in-app listener.
 */
package com.zoho.inbox.insight.streams.loader;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.content.CursorLoader;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.fcm.IBISFirebaseMessagingService;
import com.zoho.inbox.insight.streams.model.StreamsNotification;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class NotificationLoader {
    public static CursorLoader getCursor(Context context, String selection, String[] selectionArgs) {
        return new CursorLoader(context, Uri.parse("content://com.zoho.inbox.insight.ContentProvider/jambav/notificationlist"), projection, selection, selectionArgs, null);
    }

    /**
     * Besides cancelling the streams notification, this replaces the service's notifications list
     * and groups set with empty ones and sets its isPush flag to true. Any exception is printed,
     * not rethrown.
     */
    public static void removeNotification()  {
         try {
             cancelNotification(InboxInsightApplication.getInstance(), IBISFirebaseMessagingService.STREAMS_NOTIFICATION_ID);
             NotificationManager nMgr = (NotificationManager) InboxInsightApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
             nMgr.cancel(IBISFirebaseMessagingService.STREAMS_NOTIFICATION_ID);
             IBISFirebaseMessagingService.notifications = new ArrayList<>();
             IBISFirebaseMessagingService.groups = new HashSet<>();
             IBISFirebaseMessagingService.isPush = true;
         }catch (Exception e){
             e.printStackTrace();
         }
    }

    /**
     * Cancels only the mail notification id and leaves the service's static collections as they
     * are.
     */
    public static void removeMailNotification(){
        try {
            cancelNotification(InboxInsightApplication.getInstance(), IBISFirebaseMessagingService.NOTIFICATION_ID);
            NotificationManager nMgr = (NotificationManager) InboxInsightApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(IBISFirebaseMessagingService.NOTIFICATION_ID);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A failure to cancel is printed and swallowed, so callers carry on regardless.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        try {
            NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(notifyId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends nothing when no launcher activity of this app is found. Otherwise it broadcasts the
     * count with this package and the launcher class name.
     */
    public static void setBadge(Context context, int count) {
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    /**
     * Looks through every launcher activity on the device and returns the class of the first one
     * whose package equals this app's, ignoring case. It returns null for a null context or when
     * none matches.
     */
    public static String getLauncherClassName(Context context) {
        if(context==null) return null;
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                String className = resolveInfo.activityInfo.name;
                return className;
            }
        }
        return null;
    }

    /**
     * An Integer sets that count. A Boolean of either value clears the badge to 0. Any other type,
     * or null, does nothing. For example, (listener, 5) shows 5 on both the launcher and the
     * listener, and (listener, false) shows 0 on both.
     */
    public static void setBadgeCount(INotificationCount iNotificationCount, Object countOrClear) {
        if(countOrClear instanceof Integer) {
            int count = (int) countOrClear;
            setBadge(InboxInsightApplication.getInstance(), count);
            if (iNotificationCount != null)
                iNotificationCount.setBadge(count);
        }else if(countOrClear instanceof Boolean){
            if (iNotificationCount != null)
                iNotificationCount.setBadge(0);
            setBadge(InboxInsightApplication.getInstance(),  0);
        }
    }

    /**
     * Lets a screen mirror the badge; setBadgeCount calls it with the same number it broadcasts.
     */
    public interface INotificationCount{
        public void setBadge(int count);
    }

    /**
     * getList reads columns by position, so these entries must stay in this order.
     */
    static String[] projection = {
        "notifyId",
        "summary",
                "comment_uuid",
                "notifyType",
                "NOTIFY_OWNER",
                "NOTIFY_BY",
                "groupId",
                "groupName",
                "is_group",
                "ctime",
                "entityId",
                "entityType",
                "ctime_str",
                "notify_order"};
    /**
     * The cursor is closed in finally, so callers must not use it afterwards. An error in any row
     * stops reading, and the notifications built up to that row are returned.
     */
    public static ArrayList<StreamsNotification> getList(Cursor cursor) {

        ArrayList<StreamsNotification> notifications=new ArrayList<>();
        // Rewinds to before the first row, so every row is read even when the cursor was moved
        // earlier.
        cursor.moveToPosition(-1);
        try{
            StreamsNotification notification;

            while (cursor.moveToNext()) {
                notification=new StreamsNotification();
                notification.setNid(cursor.getString(0));
                notification.setSummary(cursor.getString(1));
                notification.setCommentuuid(cursor.getString(2));
                notification.setNtype(cursor.getInt(3));
                notification.setOwner(cursor.getString(4));
                notification.setNby(cursor.getString(5));
                notification.setGroup_id(cursor.getString(6));
                notification.setGroup_name(cursor.getString(7));
                notification.setGroup(cursor.getInt(8)>0);
                notification.setCtime(cursor.getString(9));
                notification.setEid(cursor.getString(10));
                notification.setEtype(cursor.getInt(11));
                notification.setCtimestr(cursor.getString(12));
                notification.setOrder(cursor.getInt(13));
                notification.setnCount(cursor.getInt(14));
                notification.setnByNew(cursor.getString(15));
                notification.setSysEvent(cursor.getInt(16)>0);
                notification.setMemberZuid(cursor.getString(17));
                // These four columns sit in their own try, so a cursor without them still yields a
                // notification with those fields left unset.
                try {
                    notification.setShareFolderConfirmationKey(cursor.getString(18));
                    notification.setShareFolderRole(cursor.getString(19));
                    notification.setShareFolderFName(cursor.getString(20));
                    notification.setShareId(cursor.getString(21));
                }catch (Exception e){

                }

                // Runs after every column has been copied into the notification.
                notification.setNotificationText();
                notifications.add(notification);

            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return notifications;
    }


    public static void onSharedNotifyAccept(Parcelable object, INotificationActionCallback iNotificationActionCallback) {

    }

    public interface INotificationActionCallback{
        public void onComplete(boolean delete);
        public void onError(String error);
    }

    public static void onNotificationCountApi(INotificationCount iNotificationCount) {

    }

    public void getLoaders() {
    }
}
