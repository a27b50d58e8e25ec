package com.zoho.inbox.insight.streams.streamsutil;

import android.os.Environment;

/**
 * File helpers for streams attachments.
 */
public class FileUtil {

    /**
     * The extension of the file's name with its dot, so "/a.b/pic.gif" gives ".gif". Returns ""
     * for null or a name without a dot.
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot);
    }

    /**
     * The folder attachments are downloaded to, without a trailing "/".
     */
    public static String getDownloadDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
    }
}
