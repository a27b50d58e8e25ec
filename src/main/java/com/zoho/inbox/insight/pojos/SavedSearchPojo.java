/*
 * Holds one saved search. The constructor sets its id, header, value, action and parameter
 * strings, stored time, JSON form and push flag together. The query id, unread count and show flag
 * start at 0, 0 and false and are set later through setters. It uses Java's default serialized
 * form, so every non-transient field goes into the stream, including the package-private isShow.
 */
package com.zoho.inbox.insight.pojos;

import java.io.Serializable;

public class SavedSearchPojo implements Serializable {
    public int savedID;
    public long queryId;
    public String saveSearchHeader, saveSearchValue, actionString;
    public String paramString;
    public int unreadCount;
    public String jsonString;
    public boolean isPushEnabled;
    public long storedTime;
    boolean isShow = false;


    public SavedSearchPojo(int id, String header, String value, String actionString, String paramString, long storedTime, String jsonString, boolean isPushEnabled) {
        this.savedID = id;
        this.saveSearchHeader = header;
        this.saveSearchValue = value;
        this.actionString = actionString;
        this.paramString = paramString;
        this.storedTime = storedTime;
        this.jsonString = jsonString;
        this.isPushEnabled = isPushEnabled;
    }

    public String getParamString() {
        return paramString;
    }

    public void setParamString(String paramString) {
        this.paramString = paramString;
    }

    public long getQueryId() {
        return queryId;
    }

    public void setQueryId(long queryId) {
        this.queryId = queryId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getSaveSearchHeader() {
        return saveSearchHeader;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    @Override
    public String toString() {
        // Returns the header alone, so two searches with the same header print alike; a null
        // header makes this return null.
        return this.saveSearchHeader;
    }

    public String getJsonString() {
        return jsonString;
    }
}
