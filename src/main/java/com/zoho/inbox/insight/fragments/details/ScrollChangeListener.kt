/*
 * Watches the fragment's scroll view. When the last child's bottom meets the visible bottom, it
 * calls mConversationView.onBottomReached. On every scroll it switches the swipe-refresh layout so
 * pull-to-refresh stays available at the top or with an empty adapter.
 */
package com.zoho.inbox.insight.fragments.details

import android.view.View
import android.widget.ScrollView

import com.zoho.inbox.insight.widget.ZConversationListView

class ScrollChangeListener(private val scrollView: ScrollView, private val fragment: ZMailDetailFragment) : View.OnScrollChangeListener {

    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val view = scrollView.getChildAt(scrollView.getChildCount() - 1) as View

        // Zero means the view is fully scrolled down; e.g. child bottom 2000, view height 800 and
        // scrollY 1200 give 2000 - 2000 = 0.
        val diff = view.bottom - (scrollView.getHeight() + scrollView.getScrollY())

        if (diff == 0) {
            if (fragment.mConversationView != null)
            {
                System.out.println("setOnScrollChangeListener===>>")
                fragment.mConversationView!!.onBottomReached(object : ZConversationListView.IBottomReach{
                    override fun onClose() {
                        if (fragment.scrollview!!.scrollY == 0) {
                            fragment.mSwipeRefreshLayout.isEnabled = true
                        } else
                            fragment.mSwipeRefreshLayout.isEnabled = fragment.mSwipeRefreshLayout.isEnabled && fragment.mAdapter.count == 0
                    }

                    override fun onStart() {

                        // When loading starts, the layout is enabled first and then the refresh
                        // spinner is shown.
                        fragment.mSwipeRefreshLayout.isEnabled = true
                        fragment.mSwipeRefreshLayout.setRefreshing(true)
                    }

                })
            }
        }
        // This check runs on every scroll event, after the bottom check. It disables the layout
        // only when the adapter has items, so pull-to-refresh still works on an empty list.
        if (fragment.scrollview!!.scrollY == 0) {
            fragment.mSwipeRefreshLayout.isEnabled = true
        } else if (fragment.mSwipeRefreshLayout.isEnabled && fragment.mAdapter.count > 0) {
            fragment.mSwipeRefreshLayout.isEnabled = false
        }
    }
}
