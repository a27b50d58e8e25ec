/*
 * A LinearLayout that adds only two pieces of per-instance state, a SearchDropDownPojo and a
 * touched flag, each with a getter and a setter.
 */
package com.zoho.inbox.insight.customViewsAndViewGroups;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zoho.inbox.insight.pojos.SearchDropDownPojo;

public class ChipRootView extends LinearLayout {

    /**
     * Package-private, so FlowLayout.isEmail reads it directly. It stays null until setDataForView
     * is called.
     */
    SearchDropDownPojo dataForView = null;
    boolean hasTouched=false;

    public ChipRootView(Context context) {
        super(context);
    }

    public ChipRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChipRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchDropDownPojo getDataForView() {
        return dataForView;
    }

    public void setDataForView(SearchDropDownPojo dataForView) {
        this.dataForView = dataForView;
    }

    public boolean isHasTouched() {
        return hasTouched;
    }

    public void setHasTouched(boolean hasTouched) {
        this.hasTouched = hasTouched;
    }
}
