/*
 * Declares three callbacks: load more, scrolled to top, scroll-state change.
 */
package com.zoho.inbox.insight.adapters;

public interface OnLoadMoreListener
{
    void onLoadMore();

    void isScrolledToTop();

    void onScrollState(int newState);
}
