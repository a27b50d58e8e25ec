/*
 * Display states that RecycleLoaderView.updateState switches on.
 */
package com.zoho.inbox.insight.streams.widget;

public enum RecyclerState {
    PROGRESS,
    ERROR,
    EMPTY,
    NOTSTREAMS
}
