package com.zoho.inbox.insight.persistance;

import android.database.Cursor;

import com.zoho.inbox.insight.utilities.TextHelper;

/**
 * Plain reads on the tables DatabaseHandler creates. Callers close the cursors.
 */
public class DBAdapter {

    private static DBAdapter instance;

    public static synchronized DBAdapter getInstance() {
        if (instance == null) {
            instance = new DBAdapter();
        }
        return instance;
    }

    /**
     * Every row of the table, with the columns in the given order.
     */
    public Cursor select(String table, String[] columns) {
        return DatabaseHandler.getInstance().getDatabase().query(table, columns, null, null, null, null, null);
    }

    /**
     * Rows matching where (an empty where matches all), sorted by orderByColumn in the given order
     * ("ASC" or "DESC").
     */
    public Cursor select(String table, String[] columns, String where, String orderByColumn, String order) {
        String orderBy = TextHelper.isNullOrEmpty(orderByColumn) ? null : orderByColumn + " " + order;
        return DatabaseHandler.getInstance().getDatabase().query(table, columns,
                TextHelper.isNullOrEmpty(where) ? null : where, null, null, null, orderBy);
    }

    public Cursor select(String sql) {
        return DatabaseHandler.getInstance().getDatabase().rawQuery(sql, null);
    }
}
