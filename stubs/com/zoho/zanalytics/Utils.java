// Stands in for the analytics SDK (com.zoho.zanalytics): the feedback flow's shared state and helpers.
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Utils {
    static String reportBugFilePath = "";
    static String screenShotPath = "";
    static Map<String, String> userDetails = new LinkedHashMap<>();
    static Map<String, String> deviceDetails = new LinkedHashMap<>();
    /** The SDK's own log lines (printLog), shown as the feedback's system logs. */
    static List<String> logInfo = new ArrayList<>();
    private static List<String> dynInfo = new ArrayList<>();
    private static String logs = "";

    static List<String> getDynInfo() {
        return dynInfo;
    }

    static void setDynInfo(ArrayList<String> info) {
        dynInfo = info;
    }

    static String getLogs() {
        return logs;
    }

    static void setLogs(String value) {
        logs = value;
    }

    /** The activity in front, so dialogs and layouts take its theme; else the application. */
    static Context getContextForFeedback() {
        Activity activity = getCurrentActivityForFeedback();
        return activity != null ? activity : Singleton.engine.getContext();
    }

    static Activity getCurrentActivityForFeedback() {
        return Singleton.engine.getActivity();
    }

    /** Writes the bitmap as PNG under the app's files and returns its path. */
    static String saveImageToAppFolder(Context context, String name, Bitmap bitmap) {
        File dir = new File(context.getFilesDir(), "zanalytics");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            printLog("saveImageToAppFolder: " + e);
        }
        return file.getAbsolutePath();
    }

    /** Size in bytes: a file: Uri from the file, others from the provider (or by reading the stream). */
    static long getFileSize(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath()).length();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (Exception ignored) {
        }
        long size = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                size += n;
            }
        } catch (Exception ignored) {
        }
        return size;
    }

    static void printLog(String message) {
        Log.d("ZAnalytics", String.valueOf(message));
        logInfo.add(String.valueOf(message));
    }

    static boolean isNetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) Singleton.engine.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A random id made once per install and kept in the SDK's preferences. */
    static String getDeviceUdId() {
        Context context = Singleton.engine.getContext();
        String id = PrefWrapper.getStringPreferences(context, "udid", PrefWrapper.SDK_PREFS);
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PrefWrapper.setStringPrefrences(context, "udid", id, PrefWrapper.SDK_PREFS);
        }
        return id;
    }

    /** The kind of network in use ("WIFI", "MOBILE", ...), "" when offline. */
    static String getEdgeStatus() {
        ConnectivityManager cm = (ConnectivityManager) Singleton.engine.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    static String getOrientation() {
        int orientation = Singleton.engine.getContext().getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }

    /** Stops offering a bug report for each screenshot, also after a restart. */
    static void disableBugObserver() {
        if (Singleton.shakeForFeedbackEngine != null) {
            Singleton.shakeForFeedbackEngine.setBugObserverEnabled(false);
        }
    }
}
