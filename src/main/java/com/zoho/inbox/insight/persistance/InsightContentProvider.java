package com.zoho.inbox.insight.persistance;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the offline mails and the stream notifications to the CursorLoaders of MailLoader and
 * NotificationLoader:
 * content://com.zoho.inbox.insight.ContentProvider/jambav/mails -> read_off_line_mails,
 * content://com.zoho.inbox.insight.ContentProvider/jambav/notificationlist -> NOTIFICATION.
 * Every column of the table comes back in the table's order: the loaders' projections name the
 * leading columns, and their readers take further ones by index (NotificationLoader.getList reads
 * up to 21, DatabaseHandler.getRows the groupId at 35). The selection goes in as given, so it may
 * end with its own ORDER BY. Read only.
 */
public class InsightContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.zoho.inbox.insight.ContentProvider";

    private static final int MAILS = 1;
    private static final int NOTIFICATIONS = 2;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, "jambav/mails", MAILS);
        uriMatcher.addURI(AUTHORITY, "jambav/notificationlist", NOTIFICATIONS);
    }

    @Override
    public boolean onCreate() {
        // The database opens on the first query, once the application has set its context.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return DatabaseHandler.getInstance().getDatabase().query(getTable(uri), null, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + getTable(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only: " + uri);
    }

    private String getTable(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case MAILS:
                return DatabaseHandler.TABLE_READ_OFFLINE_MAILS;
            case NOTIFICATIONS:
                return DatabaseHandler.TABLE_NOTIFICATION;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }
}
