/*
 * A ViewPager subclass with no added behavior; both constructors pass straight through to
 * ViewPager.
 */
package com.zoho.inbox.insight.customViewsAndViewGroups;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomPager  extends ViewPager {

    public CustomPager(Context context) {
        super(context);
    }

    public CustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



}
