package com.zoho.inbox.insight.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that pages by touch only while swiping is allowed. With swiping off it neither takes
 * nor handles touches, so its pages still get them; setCurrentItem keeps working either way.
 * Swiping starts off.
 */
public class NonSwipeViewPager extends ViewPager {

    private boolean isSwipeAllow = false;

    public NonSwipeViewPager(Context context) {
        super(context);
    }

    public NonSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeAllow(boolean swipeAllow) {
        isSwipeAllow = swipeAllow;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isSwipeAllow && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSwipeAllow && super.onTouchEvent(event);
    }
}
