/*
 * Static helpers for stream comment attachments. They build CommentAttachmentModel objects from
 * parallel lists or from single values, work out file names and extensions from download URLs, and
 * build the download URL for an attachment. They also choose local storage folders, copy files,
 * open a file in a matching viewer app, and format file sizes. The rest covers download
 * notifications, the runtime permission checks that apply from API 23, and opening the app's
 * system settings page. No state is shared except one fixed notification id.
 */
package com.zoho.inbox.insight.streams.download;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.streams.compose.Attachment;
import com.zoho.inbox.insight.streams.model.CommentAttachmentModel;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.Utils;
import com.zoho.inbox.insight.utilities.Validatior;
import com.zoho.inbox.insight.utilities.WindowUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class AttachmentUtils {
    public static final int RESPONSE_SETTINGS=1111;

    /**
     * Every download notification uses this one id, so each new notification replaces the last and
     * a cancel removes whichever is showing.
     */
    private static int notificationID = 1001;

    public static String appName = "/Zoho Streams/";

    String userAgent;

    /**
     * The lists are parallel, so entry i of each describes the same attachment. ft sets how many
     * models are built. Every other list is read at i only when it is non-empty, so a non-empty
     * list must hold at least as many entries as ft. thn is the exception, because i is also
     * checked against its size.
     */
    public static ArrayList<CommentAttachmentModel> createAttachments(List<String> thn, List<String> id,
                                                                      List<String> u, List<String> inline,
                                                                      List<String> name, List<String> ft,
                                                                      List<String> part, List<String> size){
        ArrayList<CommentAttachmentModel> attachmentModels = new ArrayList<>();
        // A null or empty ft list gives an empty result without touching the other lists.
        if(ft!=null&&ft.size()>0) {
            for (int i = 0; i < ft.size(); i++) {
                CommentAttachmentModel attachmentModel = new CommentAttachmentModel();
                if (ft.size() > 0)
                    attachmentModel.setAttachFt(ft.get(i));
                if (id.size() > 0)
                    attachmentModel.setAttachId(id.get(i));
                if (inline.size() > 0)
                    attachmentModel.setAttachInline(inline.get(i));
                if (name.size() > 0)
                    attachmentModel.setAttachName(name.get(i));
                if (part.size() > 0)
                    attachmentModel.setAttachPart(part.get(i));
                if (size.size() > 0)
                    attachmentModel.setAttachSize(size.get(i));
                if (thn.size() > 0 && i < thn.size())
                    try {
                        attachmentModel.setAttachThn(thn.get(i));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                if (u.size() > 0)
                    attachmentModel.setAttachU(u.get(i));
                attachmentModels.add(attachmentModel);

            }
        }
        // One attachment with an empty name counts as no attachment, so an empty list is returned
        // in its place.
        if (attachmentModels.size()==1)
            if (attachmentModels.get(0).getAttachName().isEmpty())
                return new ArrayList<>();
        return attachmentModels;
    }


    /**
     * Each null argument leaves the matching field of the model unset instead of setting it to
     * null.
     */
    public static CommentAttachmentModel createAttachment( String thn,  String id,
                                                                String u,  String inline,
                                                                String name, String ft,
                                                                String part,  String size){
        CommentAttachmentModel attachmentModel = new CommentAttachmentModel();

        if (ft!=null)
        attachmentModel.setAttachFt(ft);
        if (id!=null)
            attachmentModel.setAttachId(id);
        if (inline!=null)
            attachmentModel.setAttachInline(inline);
        if (name!=null)
            attachmentModel.setAttachName(name);
        if (part!=null)
            attachmentModel.setAttachPart(part);
        if (size!=null)
            attachmentModel.setAttachSize(size);
        if (thn!=null)
            try {
                attachmentModel.setAttachThn(thn);
            }catch (Exception e){
                e.printStackTrace();
            }

        if (u!=null)
            attachmentModel.setAttachU(u);


        return attachmentModel;
    }


    public static String getFileNameFromUrl(String url) {
        if(url != null){
            // A URL with no '&' takes the part after the last '/': ".../files/report.pdf" gives
            // "report.pdf". Otherwise the last token starting with "filename=" wins, minus that
            // 9-character prefix: "a?id=3&filename=b%20c.txt" gives "b%20c.txt" before decoding.
            // If no token matches, the whole URL is decoded and returned.
            String[] token = url.split("&");
            String fileName = url;
            if(token.length <= 1){
                int ind = url.lastIndexOf("/");
                fileName = url.substring(ind+1);
            } else {
                for(String t : token){
                    if(t.startsWith("filename=")){
                        fileName = t.substring(9);
                    }
                }
            }
            return  Utils.doURLDecoding(fileName);
        }
        return null;

    }

    public static String getFileExtension(String fileName) {
        String extension = "";
        // Only the part after the last dot is taken: "archive.tar.gz" gives "gz", "name." gives an
        // empty string, and a name with no dot gives null.
        int i = fileName.lastIndexOf(".");
        if( i == -1){
            return null;
        } else {
            extension = fileName.substring(i+1, fileName.length());
        }

        return extension;
    }

    /**
     * extension must not be null, because equalsIgnoreCase is called on it first. An extension
     * that matches no branch leaves the intent with no data or type. If no app can handle the
     * intent, a toast is shown in place of an exception.
     */
    public static void openFileAttachment(Activity mActivity, File file, String extension) {
        try {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            if(extension.equalsIgnoreCase("pdf")) {
                // setFlags replaces any earlier flags, so only the pdf and apk branches set a
                // flag, each with a single value.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setDataAndType(uri, "application/pdf");
            } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                intent.setDataAndType(uri, "application/msword");
            } else if (extension.equalsIgnoreCase("xml")) {
                intent.setDataAndType(uri, "text/xml");
            } else if (extension.equalsIgnoreCase("htm") || extension.equalsIgnoreCase("html")
                    || extension.equalsIgnoreCase("java")) {
                intent.setDataAndType(uri, "text/html");
            } else if (extension.equalsIgnoreCase("jar")) {
                intent.setDataAndType(uri, "application/java-archive");
            } else if (extension.equalsIgnoreCase("zip")) {
                intent.setDataAndType(uri, "application/zip");
            } else if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("gif")
                    || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")
                    || extension.equalsIgnoreCase("bmp")) {
                intent.setDataAndType(uri, "image/*");
            } else if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wav")
                    || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("mid")
                    || extension.equalsIgnoreCase("midi") || extension.equalsIgnoreCase("amr"))
                intent.setDataAndType(uri, "audio/mp3");
            else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mpg")
                    || extension.equalsIgnoreCase("mpeg") || extension.equalsIgnoreCase("mpe")
                    || extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("avi")) {
                intent.setDataAndType(uri, "video/*");
            }  else if (extension.equalsIgnoreCase("apk")) {
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_program_to_open_this_file), Toast.LENGTH_SHORT).show();
        }
    }

    public static String getAttachmentUrl(String groupId,CommentAttachmentModel attachment, String entityId, int entityType) {
        String url="";
        try {
            // An empty or null group id falls back to the current user's zuid. A failure while
            // reading it is only printed, so groupId can stay empty.
            if (TextHelper.isNullOrEmpty(groupId)){
                groupId=PreferenceUtils.getZuid(InboxInsightApplication.getContext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The attachment name is URL-encoded so spaces and '&' in it cannot break the query
        // string.
        url="https://mail.zoho.com/zm/attachmentActionAPI.do?method=downloadAttachment" +
                "&actionType=viewGroupEntity&attachId="+attachment.getAttachId()+"&authtoken="+ PreferenceUtils.getAuthToken(InboxInsightApplication.getContext())+"&entityId="+entityId+"&streamsView=true"+"&filename="+Utils.doURLEncoding(attachment.getAttachName())+"&groupId=" + groupId + "&entityType="+1;
        // to the user's data centre
        return PreferenceUtils.transformURL(InboxInsightApplication.getContext(), url);
    }

    public static String getFileDirectory(String fileId, String entityId, int directoryType) {
        String sDirectory = null;
        // Type 1 gives a folder for each file id and entity id, type 2 gives one shared download
        // folder, and any other value returns null. Both paths end in '/', so a file name can be
        // appended directly.
        switch (directoryType){
            case 1:
                sDirectory = Environment.getExternalStorageDirectory() + appName + "DownloadAttachment/" + fileId + "/" + entityId + "/";
                break;
            case 2:
                sDirectory = Environment.getExternalStorageDirectory() + appName + "FileDownload/";
                break;
        }


        return sDirectory;
    }

    /**
     * An empty list returns true, because no attachment fails the image check.
     */
    public static boolean hasOnlyImageAttachment(ArrayList<Attachment> attachments){
        for (Attachment attachment:attachments){
            if (!Validatior.validateImage(attachment.getAttachName())){
                return false;
            }
        }
        return true;
    }


    public static void copyFileToDestinationFolder(File fromPath, File toPath) throws IOException {
        // The target file is created first when missing, and the FileOutputStream below then
        // truncates any existing content.
        if (!toPath.exists()) toPath.createNewFile();
        FileChannel src = null;
        FileChannel dst = null;
        FileInputStream fi = null;
        FileOutputStream fo = null;
        try {

            fi = new FileInputStream(fromPath);
            src = fi.getChannel();
            fo = new FileOutputStream(toPath);
            dst = fo.getChannel();

            long position = 0;
            long size = src.size();

            // transferFrom can move fewer bytes than requested, so the loop repeats from the new
            // position until the whole source size has been copied.
            while (position < size) {
                position += dst.transferFrom(src, position, size - position);
                dst.position(position);
            }
            try {
                String succ = InboxInsightApplication.getInstance().getString(R.string.file_saved);
                // The file_saved string is used as a format pattern, with the absolute destination
                // path filled in.
                String msg = String.format(succ, toPath.getAbsolutePath());
                Toast.makeText(InboxInsightApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
        } catch (Exception e) {
        } finally {
            if (src != null) {
                src.close();
            } else if (fi != null) {
                fi.close();
            }
            if (dst != null) {
                dst.close();
            } else if (fo != null) {
                fo.close();
            }

        }
    }

    public static void deleteFile(String path){
        File file = new File(path);
        if (file.exists()){
            file.delete();
        }
    }

    public static void showDownloadNotification(Activity weakReference, String fileName, boolean isCompleted){
        Notification notification;
        NotificationManager manager =(NotificationManager)weakReference.getSystemService(Context.NOTIFICATION_SERVICE);

        // The empty Intent gives the notification a content action that opens nothing in
        // particular.
        PendingIntent pIntent = PendingIntent.getActivity(weakReference, 0, new Intent(), 0);

        Notification.Builder builder = new Notification.Builder(weakReference)
                .setContentTitle(fileName)
                .setSmallIcon(R.drawable.download)
                .setContentIntent(pIntent);
        notification = builder.build();

        manager.notify(notificationID, notification);
        // When the download is not complete, the notification is posted and then cancelled at once
        // under the same id, so only a completed download leaves one showing.
        if (!isCompleted)
        manager.cancel(notificationID);

    }

    public static void cancelAllNotifications(Activity weakReference){
        NotificationManager manager =(NotificationManager)weakReference.getSystemService(Context.NOTIFICATION_SERVICE);
        // This clears every notification the app has posted, not only the download one.
        manager.cancelAll();
    }



    public static String getAppAttachmentURL(String groupId, String entityId, int entityType, String attachmentId, String fileType) {
        String url="";

        // Unlike getAttachmentUrl, this URL is returned without passing through
        // PreferenceUtils.transformURL.
        url = "https://mail.zoho.com/zm/"
                + "FileDownload/"
                + "mode=view&attachId="+attachmentId+"&entityId="+entityId+"&authtoken="+PreferenceUtils.getAuthToken(InboxInsightApplication.getContext())+"&entityType="+String.valueOf(entityType)+"&streamsView=true&groupId="+groupId
                + "&app=notesapp";
        return url;
    }
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkpermissions(String permission, Fragment fragment, int permission_request_code){
        boolean isChecked=true;
        // On API 23 and above, a missing permission starts a request and returns false. The result
        // arrives in the fragment's onRequestPermissionsResult with this request code. Below API
        // 23, install-time permissions apply and true is returned.
        if (Build.VERSION.SDK_INT>22&&fragment.getActivity().checkSelfPermission(permission)!= PackageManager.PERMISSION_GRANTED){
            fragment.requestPermissions(new String[]{permission},permission_request_code);
            isChecked=false;
        }
        return isChecked;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isPermissionGranted(String permission, Fragment fragment, int permission_request_code){
        try {
            // This only checks and never requests. If the check throws, for example when the
            // fragment has no activity, the method returns true.
            if (Build.VERSION.SDK_INT > 22 && fragment.getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isImageFile(File file) {

        // The match is on the extension appearing anywhere in the name, and only in all-lowercase
        // or all-uppercase form, so ".Jpg" is not matched.
        return file.getName().contains(".jpg")||
                file.getName().contains(".JPG")||
                file.getName().contains(".jpeg")||
                file.getName().contains(".JPEG")||
                file.getName().contains(".png")||
                file.getName().contains(".PNG")||
                file.getName().contains(".gif")||
                file.getName().contains(".GIF")||
                file.getName().contains(".bmp")||
                file.getName().contains(".BMP");

    }


    public static void callSettingsPage(Context context) {
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", context.getPackageName(), null));
        // The result comes back to the found activity under RESPONSE_SETTINGS. The context must
        // lead to an activity for startActivityForResult to be called.
        Activity activity=WindowUtil.scanForActivity(context);
        activity.startActivityForResult(i, RESPONSE_SETTINGS);
    }

    public static String getTotalFileSize(double size){
        // size is in megabytes. Above 1 MB it is shown as MB with one decimal, and otherwise as
        // whole kilobytes: 0.5 gives kb 512 and "Total:512 KB", while 2.5 gives "Total:2.5 MB".
        double kb=size*1024;
        if (kb>1024) {
            return "Total:" + String.format("%.1f", size) + " MB";
        }else{
            return "Total:" + String.format("%.0f", kb) + " KB";
        }

    }

    public static String formatFileSize(double bytes){
        // bytes is divided by 1024 for each unit step. For example, 1,572,864 bytes gives kb 1536
        // and mb 1.5, so "1.5 MB". Exactly 1024 KB is not over the limit and stays "1024 KB", and
        // 500 bytes rounds to "0 KB".
        double kb = bytes/1024;
        double mb = kb/1024;
        if (kb>1024) {
            if (mb>1024){
                double gb=mb/1024;
                return String.format("%.1f", gb) + " GB";
            }else {
                return String.format("%.1f", mb) + " MB";
            }
        }else{
            return String.format("%.0f", kb) + " KB";
        }

    }

}
