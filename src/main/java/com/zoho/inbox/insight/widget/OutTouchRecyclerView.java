/*
 * A RecyclerView that holds a listener for clicks that land on no child item, set through
 * setOnNoChildClickListener, plus a shouldClick flag. The shown code only stores them.
 */
package com.zoho.inbox.insight.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class OutTouchRecyclerView extends RecyclerView {

    private OutTouchClickListener listener;


    boolean shouldClick = false;

    public OutTouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNoChildClickListener(OutTouchClickListener listener) {
        this.listener = listener;
    }

    public interface OutTouchClickListener {
        public void onNoChildClick();
    }
}
