/*
 * Extends TabLayout so that each added tab gets an inflated custom view with a label and an icon,
 * both styled by whether the tab is selected. Clicks on a tab's custom view go to an
 * ITabItemClickListener, whose isSwipable answer routes each click to onClick or onAnchorClick.
 * updateTabSelector and updateText restyle or relabel an existing tab by position. setSwipeAllow
 * installs touch listeners that consume touches on the tab views while swiping is off.
 */
package com.zoho.inbox.insight.streams.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.inbox.insight.R;

public class ZTabLayout extends TabLayout {
    private ITabItemClickListener mListener;
    private boolean isSwipe;

    public ZTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Changes one tab's label color and icon tint to the selected or unselected look, without
     * changing which tab TabLayout treats as selected; an out-of-range position does nothing.
     */
    public void updateTabSelector(final int postion,boolean selected) {
        try {
            Tab tab = getTabAt(postion);
            if (tab != null) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tabText);
                if (selected) {
                    textView.setTextColor(Color.parseColor("#21BBA6"));
                } else {
                    textView.setTextColor(Color.parseColor("#000000"));
                }
                onIconSelected(tab, selected);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each call replaces the layout's own click listener, so a click on the layout reports the
        // position from the most recent call.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(postion);
                }

            }
        });

    }


    @Override
    public void addTab(@NonNull final Tab tab, boolean selected) {
        try {
            // A failure to add the tab is only logged; the custom view is still attached
            // afterwards.
            super.addTab(tab, selected);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tab.setCustomView(LayoutInflater.from(getContext()).inflate(R.layout.tab_layout_item, null));
        if (tab != null) {
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tabText);
            if (selected) {
                textView.setTextColor(Color.parseColor("#21BBA6"));
            } else {
                textView.setTextColor(Color.parseColor("#000000"));
            }
            onIconSelected(tab,selected);
            // Copies the label set on the Tab into the custom view's text.
            textView.setText(tab.getText());
            // The label and icon are non-clickable, so taps fall through to the custom view's
            // listener.
            textView.setClickable(false);
            findViewById(R.id.tabImage).setClickable(false);
            tab.getCustomView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        if (mListener.isSwipable()) {
                            // The position is read at click time, not captured when the tab is
                            // added.
                            mListener.onClick(tab.getPosition());
                        } else {
                            mListener.onAnchorClick(tab.getPosition());
                        }

                    }
                }
            });
        }

    }

    public interface ITabItemClickListener {
        void onClick(int postion);

        boolean isSwipable();

        void onAnchorClick(int postion);
    }

    public void setOnTabClickListener(ITabItemClickListener mListener) {
        // Until a listener is set, clicks on the tabs do nothing.
        this.mListener = mListener;
    }

    /**
     * Relabels an existing tab's custom view; a position with no tab is ignored, and a tab without
     * the custom view only logs the exception.
     */
    public void updateText(final int postion, String title) {
        try {
            Tab tab = getTabAt(postion);
            if (tab != null) {
                ((TextView) tab.getCustomView().findViewById(R.id.tabText)).setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the icon by position: 0, 1 and 2 each map to their own drawable, and any other
     * position keeps the position-0 drawable. The icon is tinted with the app font color when
     * selected, or grey otherwise.
     */
    public void onIconSelected(@NonNull Tab tab,boolean selected) {

        int postion=tab.getPosition();
        int resId = R.drawable.like_icon_filled;
        switch (postion) {
            case 0:

                resId = R.drawable.like_icon_filled;
                break;
            case 1:
                resId = R.drawable.invite_icon;
                break;
            case 2:
                resId = R.drawable.add_comment;
                break;
        }
        DrawableHelper.withContext(getContext()).withColorCode(getResources().getColor(selected?R.color.app_font_color: R.color.grey_more)).withDrawable(resId).tint().applyTo((ImageView) tab.getCustomView().findViewById(R.id.tabImage));
    }

    public void setSwipeAllow(final boolean isSwipe) {
        this.isSwipe = isSwipe;
        LinearLayout vg = (LinearLayout) getChildAt(0);
        for (int j = 0; j < vg.getChildCount(); j++) {

            View tabView = vg.getChildAt(j);

            tabView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the touch, so while swiping is off the tab never
                    // receives it; each listener keeps the isSwipe value from the call that
                    // installed it.
                    return !isSwipe;
                }
            });
        }

        LinearLayout vg1 = (LinearLayout) getChildAt(1);
        for (int j = 0; j < vg.getChildCount(); j++) {

            View tabView = vg.getChildAt(j);

            tabView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return !isSwipe;
                }
            });
        }

        LinearLayout vg2 = (LinearLayout) getChildAt(2);
        for (int j = 0; j < vg.getChildCount(); j++) {

            View tabView = vg.getChildAt(j);

            tabView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return !isSwipe;
                }
            });
        }
    }

    /**
     * Reports the value from the last setSwipeAllow call, false before any call.
     */
    public boolean getIsSwipeable() {
        return isSwipe;
    }
}
