/*
 * Turns a notification cursor into a list of StreamsNotification objects, reading each column by
 * its fixed position. getList rewinds the cursor first, so its earlier position doesn't matter. It
 * closes the cursor at the end, so the caller can't reuse it.
 */
package com.zoho.inbox.insight.streams.loader

import android.content.Context
import android.database.Cursor
import android.support.v4.content.CursorLoader

import com.zoho.inbox.insight.streams.model.StreamsNotification

import java.util.ArrayList

class ConversationMailLoader {



    fun getCursor(context: Context ,where: String, args: Array<String>): CursorLoader? {

        return null
    }


    fun getList(mData: Cursor?): ArrayList<StreamsNotification> {

        var items = ArrayList<StreamsNotification>()
        // A null cursor throws here, before the try. Position -1 puts the cursor before the first
        // row, so moveToNext visits every row.
        mData!!.moveToPosition(-1)
        try {
            while (mData!!.moveToNext()) {

                var notification = StreamsNotification();
                notification.nid = mData!!.getString(0);
                notification.summary = mData!!.getString(1);
                notification.commentuuid = mData!!.getString(2);
                notification.ntype = mData!!.getInt(3);
                notification.owner = mData!!.getString(4);
                notification.nby = mData!!.getString(5);
                notification.group_id = mData!!.getString(6);
                notification.group_name = mData!!.getString(7);
                // Integer flag: any value above zero maps to true.
                notification.isGroup = !(mData!!.getInt(8) <= 0);
                notification.ctime = mData!!.getString(9);
                notification.eid = mData!!.getString(10);
                notification.etype = mData!!.getInt(11);
                notification.ctimestr = mData!!.getString(12);

                notification.order = mData!!.getInt(13);
                notification.setnCount(mData!!.getInt(14));
                notification.setnByNew(mData!!.getString(15));
                notification.isSysEvent = !(mData!!.getInt(16) <= 0);
                notification.memberZuid = mData!!.getString(17);
                // Columns 18 to 21 are read on their own. If reading them fails, those four fields
                // keep their defaults and the row is still added.
                try {
                    notification.shareFolderConfirmationKey = mData!!.getString(18)
                    notification.shareFolderRole = mData!!.getString(19)
                    notification.shareFolderFName = mData!!.getString(20)
                    notification.shareId = mData!!.getString(21)
                } catch (e : Exception){

                }

                notification.setNotificationText();
                items.add(notification)


            }
        } catch (e: Exception) {
            // A failure anywhere else stops reading, and the rows gathered so far are still
            // returned.
            e.printStackTrace();
        } finally {
            // The cursor is closed whether reading succeeds or fails.
            if (!mData!!.isClosed()) {
                mData!!.close();
            }
        }

        return items
    }

}
