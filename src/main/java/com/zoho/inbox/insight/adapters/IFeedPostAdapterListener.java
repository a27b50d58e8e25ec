/*
 * Callbacks a feed adapter can invoke for switching views, changing preferences or opening a
 * group.
 */
package com.zoho.inbox.insight.adapters;

import android.view.View;

public interface IFeedPostAdapterListener {

    public void switchToCommentsView(View v,String oId);
    public void updatePrference(int pref);

    public void onUnreadPreference(int pref, boolean is_refresh);
    public void switch2Group(String groupId);
}
