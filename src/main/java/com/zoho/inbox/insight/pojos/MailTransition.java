package com.zoho.inbox.insight.pojos;

/**
 * Bounds of a mail list row relative to its parent, taken when the row is opened so the detail
 * screen can grow out of it.
 */
public class MailTransition {
    private int viewLeft;
    private int viewTop;
    private int viewWidth;
    private int viewHeight;

    public void setViewLeft(int viewLeft) {
        this.viewLeft = viewLeft;
    }

    public int getViewTop() {
        return viewTop;
    }

    public void setViewTop(int viewTop) {
        this.viewTop = viewTop;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }
}
