package com.zoho.inbox.insight.customViewsAndViewGroups;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that tells its ContentListener when the rendered content changes its height, which is
 * when a loaded mail body has been laid out. Only the last listener set is told.
 */
public class ObservableWebView extends WebView {

    private ContentListener contentListener;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setContentListerner(ContentListener contentListener) {
        this.contentListener = contentListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width-only changes (rotation before the content reflows) are not content updates.
        if (contentListener != null && h != oldh) {
            contentListener.contentUpdate();
        }
    }

    public interface ContentListener {
        void contentUpdate();
    }
}
