/*
 * Generic page of stream results: items in feeds plus markers for requesting the next page.
 */
package com.zoho.inbox.insight.streams.model;

import java.util.ArrayList;

public class StreamsResponse<T>
{
    /**
     * List of Notification/Feeds/Comments Object
     */
    public ArrayList<T> feeds;

    public String nextPageUUID;

    public String nextPageEntityId;

    public boolean forcescroll;

    public ArrayList<String> order;

    /**
     * Both lists start empty, never null.
     */
    public StreamsResponse()
    {
        this.feeds = new ArrayList<>();
        this.order = new ArrayList<>();
    }
}
