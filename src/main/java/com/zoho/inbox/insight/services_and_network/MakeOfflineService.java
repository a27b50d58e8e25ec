/*
 * Downloads a list of mails, passed in the intent, for offline reading, and shows a notification
 * while it runs and when it ends. Each mail not yet saved in the local database goes to
 * getMailContent. That method writes the mail's row, fetches its JSON content when the mail lacks
 * it, saves attachments and inline images into per-message cache folders through downloadFile, and
 * recurses into threaded replies. The final notification reuses id 1000, so it replaces the
 * "Downloading Mail" one. Android O and later get a notification channel and the platform builder;
 * older versions get the support builder.
 */
package com.zoho.inbox.insight.services_and_network;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.support.TLSSocketFactory;
import com.zoho.inbox.insight.utilities.FileUtils;
import com.zoho.inbox.insight.utilities.MLog;
import com.zoho.inbox.insight.utilities.NavigationUtils;
import com.zoho.inbox.insight.utilities.NetworkHelperUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakeOfflineService extends IntentService {

    /**
     * Channel name and id, used only on Android O and later; the id both creates the channel and
     * ties the platform builder to it.
     */
    public static final String IBIS_CHANNEL_NAME = "mail_offline";
    public static final String IBIS_CHANNEL_ID = "com.zoho.mail.inbox.insight";

    public MakeOfflineService(String name) {
        super(name);

    }

    public MakeOfflineService() {
        super("MakeOfflineService");

    }

    /**
     * Derives a base name from a URL or path. When the path holds an "&f=" parameter, the whole
     * "f=..." token, prefix included, goes to FileUtils to drop the extension. Otherwise the text
     * after the last '/' is used. For "a/b?x=1&f=pic.png" the split on '&' gives "a/b?x=1" and
     * "f=pic.png", and the second is taken. A path with no '/' gives lastIndexOf -1, so the
     * substring starts at 0 and the whole path is used.
     */
    public static String getFileName(String path) {
        String fName = null;
        if (path.contains("&f=")) {
            String[] values = path.split("&");
            for (String value : values) {
                if (value.startsWith("f=")) {
                    value = FileUtils.getFileNameWithoutExtension(value);
                    fName = value;
                    break;
                }
            }
        } else {
            // No "&f=" parameter, so the name comes from the last path segment.
            fName = FileUtils.getFileNameWithoutExtension(path.substring(path.lastIndexOf("/") + 1 ));
        }
        return fName;

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleIntent(Intent intent) {


        ArrayList<MailPojo> mails = null;


        android.support.v4.app.NotificationCompat.Builder mBuilder = null;
        android.app.Notification.Builder notificationCompat = null;

        NotificationManager mNotifyMgr = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Only one of the two builders is created, chosen by SDK level, and the other stays null.
        // Every later use tests the same condition, so each branch uses only the builder it
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(
                    IBIS_CHANNEL_ID, IBIS_CHANNEL_NAME, importance);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotifyMgr.createNotificationChannel(mChannel);
            notificationCompat = new android.app.Notification.Builder(getApplicationContext(), IBIS_CHANNEL_ID);

        } else {
            mBuilder = new NotificationCompat.Builder(getApplicationContext());
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.app.Notification.BigTextStyle style = new android.app.Notification.BigTextStyle();
            // In-progress content of the notification; the support builder below gets the same
            // fields.
            notificationCompat.setSmallIcon(R.drawable.ic_stat_notification).setBadgeIconType(R.drawable.ic_stat_notification).setContentTitle(getResources().getString(R.string.app_name)).setAutoCancel(true).setNumber(1).setColor(getResources().getColor(R.color.push_notification_color)).setContentText("Downloading Mail").setStyle(style).setWhen(System.currentTimeMillis());
        } else {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            mBuilder.setSmallIcon(R.drawable.ic_stat_notification).setBadgeIconType(R.drawable.ic_stat_notification).setContentTitle(getResources().getString(R.string.app_name)).setAutoCancel(true).setNumber(1).setColor(getResources().getColor(R.color.push_notification_color)).setContentText("Downloading Mail").setStyle(style).setWhen(System.currentTimeMillis());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same id 1000 is used for the final notification, so it replaces this one instead
            // of adding a second.
            mNotifyMgr.notify(1000, notificationCompat.build());
        } else {
            mNotifyMgr.notify(1000, mBuilder.build());

        }



        // The intent must carry the mails as a serializable ArrayList under "mails". A mail is
        // downloaded only when the database check returns 0, so mails saved by an earlier run are
        // skipped.
        mails = (ArrayList<MailPojo>) intent.getSerializableExtra("mails");

        for (MailPojo m : mails) {
            int ch = DatabaseHandler.getInstance().checkOfflineMailSavedAlready(m.getMessageId());
            if (ch == 0) {
                getMailContent(m);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            try {
                // The outcome is judged from the first mail only. If its row is missing,
                // getMailContent removed it after an empty fetch, so "failed" is shown. If the row
                // is present, whether saved now or earlier, "complete" is shown.
                notificationCompat.setContentText(getResources().getString(
                        DatabaseHandler.getInstance().checkOfflineMailSavedAlready(mails.get(0).getMessageId()) == 0 ?
                                R.string.download_failed :
                                R.string.download_complete));
            } catch (Exception e) {
                // Any exception while choosing the text shows a failure toast instead, and the
                // notification is still posted below.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),
                        R.string.download_failed,
                        Toast.LENGTH_SHORT).show();
            }


            notificationCompat.setAutoCancel(true);

            // Tapping the final notification opens the list of saved offline mails, as read from
            // the database at this point.
            notificationCompat.setContentIntent(
                    NavigationUtils.goToMailListAndDetailsActivitySaved(getApplicationContext(),
                            DatabaseHandler.getInstance().getSavedOfflineMailHelperList()));
            mNotifyMgr.notify(1000, notificationCompat.build());

            try {
                // Lets the foreground activity rebuild its options menu after the download; any
                // exception from this call is ignored.
                InboxInsightApplication.getActivity().invalidateOptionsMenu();
            } catch (Exception e) {

            }

        } else {
            try {
                mBuilder.setContentText(getResources().getString(
                        DatabaseHandler.getInstance().checkOfflineMailSavedAlready(mails.get(0).getMessageId()) == 0 ?
                                R.string.download_failed :
                                R.string.download_complete));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),
                        R.string.download_failed,
                        Toast.LENGTH_SHORT).show();
            }


            mBuilder.setAutoCancel(true);


            mBuilder.setContentIntent(
                    NavigationUtils.goToMailListAndDetailsActivitySaved(getApplicationContext(),
                            DatabaseHandler.getInstance().getSavedOfflineMailHelperList()));
            mNotifyMgr.notify(1000, mBuilder.build());

        }


    }

    /**
     * Writes the offline row before any network call, then writes it again with the final content,
     * or drops it when no content could be fetched.
     * Threaded replies are handled by recursion, skipping any whose id matches the parent ignoring
     * case. Errors are logged per mail so the caller's loop goes on.
     */
    private void getMailContent(MailPojo m) {

        try {
            DatabaseHandler.getInstance().insertMarkOffLineValues(m,m.getMailContent() != null ? m.getMailContent() : new String());

            String response = m.getMailContent();

            // Fetch the mail content from the server only when it isn't already available
            if (response == null || response.isEmpty()) {
                // The content URL is built from the message id alone.
                String mailContentUrl = UrlConstructor.getMailData(getApplicationContext(), m.getMessageId());
                response = NetworkHelperUtils.doNetworkCall(mailContentUrl);
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject mailObject = new JSONObject(response);

                        // A server reply carrying response.error counts as a failed fetch. A reply
                        // that fails to parse as JSON is kept as returned.
                        if (mailObject.has("response")) {
                            JSONObject responseObject = mailObject.getJSONObject("response");
                            if (responseObject.has("error")) {
                                response = new String();
                            }
                        }
                    } catch (Exception e) {
                    }

                } else {
                    response = new String();
                }
            }
            if(response == null){
                response = "";
            }
            if (response.isEmpty()) {
                // A failed fetch drops the row written above, so the run reports the failure and
                // a later run fetches the mail again.
                DatabaseHandler.getInstance().deleteSavedSearchMail(m.getMessageId());
                return;
            }

            try {
                // Second write, replacing the placeholder content with the fetched or carried
                // content. A failure here is logged, and the attachment and image steps still run.
                DatabaseHandler.getInstance().insertMarkOffLineValues(m, response);

            }catch (Exception e){
                e.printStackTrace();
            }


            // Both helpers parse the content as JSON. Non-JSON content throws inside them and is
            // logged, so no files are fetched.
            checkAttachments(m,response);
            checkUpdateInlineImages(m,response);

            // Each reply goes through the whole flow, with its own database writes and downloads.
            // Unlike the mails in onHandleIntent, replies are not first checked against the
            // saved-already test.
            if (m.getThreadedMails() != null && !m.getThreadedMails().isEmpty()) {
                for (MailPojo mail : m.getThreadedMails()) {
                    if (!m.getMessageId().equalsIgnoreCase(mail.getMessageId())) {

                        getMailContent(mail);

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads the "ATNAME" array of attachment names from the mail JSON and downloads each one
     * through the attachment API. With no "ATNAME" key nothing is fetched. downloadFile catches
     * its own errors, so only an exception raised here, such as a non-string entry, ends the loop
     * early.
     */
    private void checkAttachments(MailPojo m,String summary) {
        try {

            JSONArray atNames;
            JSONObject jsonObject = new JSONObject(summary);

            if (jsonObject.has("ATNAME")) {
                atNames = jsonObject.getJSONArray("ATNAME");

                int size = atNames.length();

                for (int i = 0; i < size; i++) {
                    String file = atNames.getString(i);

                    String url = UrlConstructor.getDownloadAttachApi(getApplicationContext(), m.getMessageId(), file);

                    // The server-given name serves both in the request URL and as the file name
                    // inside the message's attachment folder.
                    downloadFile(url, file,m.getMessageId(),true);
                }
            }
        }catch (Exception e){
          e.printStackTrace();
        }

    }

    /**
     * Pulls the src of each <img> tag out of the "CONTENT" HTML and downloads every image into the
     * inline image folder. A missing or null CONTENT skips the step.
     */
    private void checkUpdateInlineImages(MailPojo m,String summary) {
        try {
            JSONObject jsonObject = new JSONObject(summary);

            if (!jsonObject.isNull("CONTENT")) {

                String contentString = jsonObject.getString("CONTENT");

                if (contentString != null) {
                    // Each match runs from "<img" to the first '>' after a quoted src, with lazy
                    // quantifiers so that one tag is matched at a time.
                    String URL_REGEX = "(<img\\s[\\s\\S]*?src\\s*?=\\s*?['\"](.*?)['\"][\\s\\S]*?>)+?";

                    Pattern p = Pattern.compile(URL_REGEX);
                    Matcher m1 = p.matcher(contentString);
                    String inlineImageUrls = "";
                    while (m1.find()) {
                        String imgTag = m1.group();
                        // Only a double-quoted src with '=' right after "src" is taken from the
                        // tag; a tag whose src is in single quotes adds nothing.
                        Pattern pa = Pattern.compile("src=\"([^\"]*)\"");
                        Matcher ma = pa.matcher(m1.group());
                        if (ma.find())
                            inlineImageUrls = inlineImageUrls + ma.group(1) + ",";
                    }
                    if (inlineImageUrls != null && !inlineImageUrls.isEmpty()) {

                        // Drops the comma left after the last URL before splitting the list.
                        int last = inlineImageUrls.lastIndexOf(",");
                        if (last != -1) {
                            inlineImageUrls = inlineImageUrls.substring(0, last);
                        }

                        ArrayList<String> list = new ArrayList<>();

                        String[] inlineImagesUrlArray = inlineImageUrls.split(",");

                        for (String string : inlineImagesUrlArray) {
                            // Rewrites to the mobile image endpoint behind the proxy header and
                            // unescapes HTML "&amp;". Example:
                            // "/mail/ImageDisplay?a=1&amp;f=x.png" becomes header +
                            // "mail/ImageDisplayForMobile?a=1&f=x.png", losing the leading slash.
                            if (string.contains("/mail/ImageDisplay?")) {
                                string = UrlConstructor.getJproxyHeader() + string.replace("/mail/ImageDisplay?",
                                        "mail/ImageDisplayForMobile?");

                                string = string.replaceAll("&amp;", "&");
                            }

                                // Other URLs are downloaded as given. The full URL is also passed
                                // as the name, and downloadFile turns it into a hashed file name.
                                downloadFile(string, string,m.getMessageId(),false);

                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attachments are fetched with POST and inline images with GET, with the OAuth token header
     * for the service's own hosts. The URL must be https, or the HttpsURLConnection cast throws
     * and is logged. An existing file of the same name is replaced.
     */
    private void downloadFile(String url, String Aname,String msgID,boolean isAttach) {
        URL u;
        InputStream is = null;
        // Copy buffer: the response is streamed to the file in 4096-byte chunks.
        byte buf[] = new byte[4096];
        int byteread = 0;
        FileOutputStream fos = null;
        try {
            u = new URL(url);
            HttpsURLConnection c = (HttpsURLConnection) u.openConnection();


            // Connections go through the app's own TLSSocketFactory.
            c.setSSLSocketFactory(new TLSSocketFactory());

            if (isAttach) {
                c.setRequestMethod("POST");
            } else {
                c.setRequestMethod("GET");
            }
            // Ten-second read timeout; no connect timeout is set, so the default applies.
            c.setReadTimeout(10000);
            // The token goes only to the service's own hosts: an inline image may be hosted anywhere.
            if (isAttach || u.getHost().endsWith("." + PreferenceUtils.getDclBd(getApplicationContext()))) {
                c.setRequestProperty("Authorization", "Zoho-oauthtoken " + IAMOAuth2SDK.getInstance(InboxInsightApplication.getContext()).getToken().getToken());
            }
            c.connect();

            is = c.getInputStream();
            File file = null;
            if (isAttach) {
                // Attachments go under File_Attachment/<msgID> in the cache directory, created on
                // first use.
                String cacheDirectory = FileUtils.getCacheDirectory(getApplicationContext(), true) + "/File_Attachment/" + msgID;
                if (!(new File(cacheDirectory)).exists()) {
                    (new File(cacheDirectory)).mkdirs();
                }
                file = new File(cacheDirectory, Aname);
                // The name comes from the server, so its canonical path must stay inside the
                // message folder. A name such as "../x" resolves outside it, and the download is
                // abandoned before any file is written.
                if (!isInsideDirectory(new File(cacheDirectory), file)) {
                    return;
                }
            } else {
                String cacheDirectory = FileUtils.getCacheDirectory(getApplicationContext(), true) + "/IBIS_InlineImages/" + msgID;
                if (!(new File(cacheDirectory)).exists()) {
                    (new File(cacheDirectory)).mkdirs();
                }
                // Inline images are named by the hash code of the derived base name plus ".png",
                // whatever their real type. The same image URL therefore always maps to the same
                // file.
                file = new File(cacheDirectory, getFileName(Aname).hashCode() + ".png");
            }


            MLog.d("OutFileName", file.toString());
            if (file.exists()) {
                file.delete();
            }


            fos = new FileOutputStream(file);
            while ((byteread = is.read(buf)) != -1) {
                fos.write(buf, 0, byteread);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * keeps a sibling such as "/c/12x" from passing as inside "/c/12". Example: dir "/c/5" and
     * file "/c/5/../6/a" give "/c/6/a", which does not start with "/c/5/", so the result is false.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }


}
