/*
 * Downloads the attachment named in each queued intent over HTTPS into the shared Download folder.
 * While it downloads, a progress notification is shown, keyed by the hash of the URL. When the
 * download finishes, that notification is replaced by one that opens the saved file when tapped.
 * onHandleIntent copies the url, fileLength and filename extras into fields, posts the first
 * notification, then streams the response to the file in 4 KB chunks. fileExt supplies the
 * extension used to pick the MIME type for the viewer. On failure the notification is cancelled,
 * the partial file is removed and a toast is shown.
 */
package com.zoho.inbox.insight.services_and_network;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.support.TLSSocketFactory;
import com.zoho.inbox.insight.utilities.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class AttachmentDownloadService extends IntentService {

    NotificationCompat.Builder mBuilder;
    NotificationManager mNotifyManager;
    /**
     * Set from url.hashCode(), so the progress updates, the cancel and the completion notice for
     * one download all share an id. Downloading the same URL again reuses that same notification.
     */
    int notifId;
    String url;
    String fileName;
    /**
     * The expected size in bytes, or -1 when the intent has no such extra. Progress is drawn only
     * when this is above zero.
     */
    int fileLength;

    /**
     * With intent redelivery on, the system restarts the service with the same intent if its
     * process dies before onHandleIntent returns. The download then starts over.
     */
    public AttachmentDownloadService(String name) {
        super(name);
        setIntentRedelivery(true);
    }

    /**
     * The no-argument form is the one the platform calls when it creates the service, and the
     * string names its worker thread.
     */
    public AttachmentDownloadService() {
        super("AttachmentDownloader");
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        url = intent.getStringExtra("url");
        fileLength = intent.getIntExtra("fileLength", -1);
        notifId = url.hashCode();
        fileName = intent.getStringExtra("filename");
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder nb = null;
        NotificationCompat.Builder mBuilder = null;
        try {
            // From API 26 a notification needs a channel, so a low-importance channel is created
            // and the platform builder is used. Below API 26 the compat builder is used without a
            // channel. Exactly one of nb and mBuilder ends up non-null, and the progress loop
            // repeats this same SDK check to pick it.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(GcmHelper.IBIS_CHANNEL_ID, GcmHelper.IBIS_CHANNEL_DOWNLOAD_NAME, importance);
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                mChannel.setLightColor(Color.GREEN);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mNotifyManager.createNotificationChannel(mChannel);
                nb = new Notification.Builder(getApplicationContext(), GcmHelper.IBIS_CHANNEL_ID);
            } else mBuilder = new NotificationCompat.Builder(getApplicationContext(), GcmHelper.IBIS_CHANNEL_ID);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Notification.BigTextStyle bigText = new Notification.BigTextStyle();
                nb.setSmallIcon(R.drawable.ic_stat_notification);
                nb.setContentText(getResources().getString(R.string.download_in_progress) + " " + fileName).setColor(getResources().getColor(R.color.push_notification_color)).setSmallIcon(R.drawable.ic_stat_notification);
                mNotifyManager.notify(notifId, nb.build());
            } else {
                mBuilder.setSmallIcon(R.drawable.ic_stat_notification);
                mBuilder.setContentText(getResources().getString(R.string.download_in_progress) + " " + fileName)
                        .setColor(getResources().getColor(R.color.push_notification_color))
                        .setSmallIcon(R.drawable.ic_stat_notification);
                mNotifyManager.notify(notifId, mBuilder.build());
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        InputStream input = null;
        FileOutputStream output = null;
        File f = null;
        try {
            URL urlEntered = new URL(url);
            // The cast throws for a URL that is not HTTPS, and that exception is handled by the
            // failure branch below.
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlEntered.openConnection();
            SSLSocketFactory ssf = new TLSSocketFactory();
            httpsURLConnection.setSSLSocketFactory(ssf);
            httpsURLConnection.setRequestMethod("POST");
            // Only a read timeout is set. A gap of more than 10 s between reads throws
            // SocketTimeoutException and fails the download.
            httpsURLConnection.setReadTimeout(10000); //milliseconds
            // The Authorization header carries the current OAuth token from the accounts SDK,
            // after the scheme prefix written here.
            httpsURLConnection.setRequestProperty("Authorization", "Zoho-oauthtoken " + IAMOAuth2SDK.getInstance(InboxInsightApplication.getContext()).getToken().getToken());
            httpsURLConnection.connect();
            input = httpsURLConnection.getInputStream();
            MLog.d("fileLength",fileLength+"");
            String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
            File dir = new File(filepath);
            // mkdirs does nothing when the folder already exists.
            dir.mkdirs();
            f = new File(filepath,fileName);
            // Comparing canonical paths rejects names that resolve outside Download. For example,
            // "../a.pdf" resolves to the storage root, which lacks the "Download/" prefix, so an
            // IOException is thrown before anything is written.
            if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            // A file with the same name is replaced, never appended to.
            if(f.exists()){
                f.delete();
            }
            output = new FileOutputStream(f);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // total is a long, so total * 100 cannot overflow on large files. Example: with
                // fileLength 10000 and 4096 bytes read, (4096 * 100) / 10000 = 40 percent. A
                // notification is posted for every chunk read.
                total += count;
                // publishing the progress....
                if (fileLength > 0) {
                    // only if total length is known
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        nb.setProgress(100, (int) (total * 100 / fileLength), false);
                        mNotifyManager.notify(notifId, nb.build());
                    }else{
                        mBuilder.setProgress(100, (int) (total * 100 / fileLength), false);
                        mNotifyManager.notify(notifId, mBuilder.build());
                    }
                }
                output.write(data, 0, count);
            }
            String newMime = null;
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            MLog.d("Mime Type", fileExt(fileName) + ":" + fileName);
            // The MIME type comes from the lowercased extension. For example, "Report.PDF" gives
            // "pdf" and so "application/pdf".
            newMime = mime.getMimeTypeFromExtension(fileExt(fileName));
            // The file is shared through a FileProvider content URI under this authority. The
            // read-grant flag lets the receiving viewer open it.
            Uri uriForFile = FileProvider.getUriForFile(InboxInsightApplication.getContext(), "com.zoho.inbox.insight.provider", f);
            intent1.setDataAndType(uriForFile, newMime);
            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is needed because the activity is started from a notification, outside any
            // activity.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Using notifId as the request code keeps the pending intents of different downloads
            // apart. FLAG_CANCEL_CURRENT replaces an older intent for the same URL, so it points
            // at this file.
            PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), notifId, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
            // The progress notification is cancelled and a new builder is used, so the completion
            // notice has no leftover progress bar. Auto-cancel removes it once tapped.
            mNotifyManager.cancel(notifId);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Notification.Builder builder = new Notification.Builder(getApplicationContext(), GcmHelper.IBIS_CHANNEL_ID);
                builder.setSmallIcon(R.drawable.ic_stat_notification);
                builder.setContentText(getResources().getString(R.string.download_complete) + " " + fileName)
                        .setContentIntent(pIntent)
                        .setProgress(0, 0, false);
                builder.setAutoCancel(true);
                mNotifyManager.notify(notifId, builder.build());
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), GcmHelper.IBIS_CHANNEL_ID);
                builder.setSmallIcon(R.drawable.ic_stat_notification);
                builder.setContentText(getResources().getString(R.string.download_complete) + " " + fileName)
                        .setContentIntent(pIntent)
                        .setProgress(0, 0, false);
                builder.setAutoCancel(true);
                mNotifyManager.notify(notifId, builder.build());
            }
            Toast.makeText(getApplicationContext(), fileName + " download complete", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            // The progress notification and any partly written file go, and the user is told.
            mNotifyManager.cancel(notifId);
            // output is non-null only once the file was opened for writing, that is, when partial
            // data may be on disk.
            if (output != null) {
                f.delete();
            }
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.download_failed) + " " + fileName, Toast.LENGTH_SHORT).show();
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns the text after the last dot, lowercased, or null when there is no dot. For example,
     * "a.tar.GZ" gives "gz" and "name." gives an empty string.
     */
    private String fileExt(String url) {
        if (url.lastIndexOf(".") != -1) {
            url = url.substring(url.lastIndexOf(".") + 1).toLowerCase();
        } else {
            return null;
        }
        return url;
    }

}
