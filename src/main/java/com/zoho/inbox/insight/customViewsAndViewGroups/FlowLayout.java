/*
 * Wraps its children into rows: a child joins the current row while the summed widths fit the
 * width inside the padding, and otherwise starts a new row. onMeasure walks the children to add up
 * row heights and find the widest row. onLayout repeats the same wrapping to fill three parallel
 * lists, holding each row's views, height and left offset, then places every child from them.
 * Container gravity shifts each row horizontally and the whole block vertically, while a child's
 * own gravity aligns it within its row. Add and remove calls notify an optional listener, and
 * isEmail searches chip children by value.
 */
package com.zoho.inbox.insight.customViewsAndViewGroups;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.inbox.insight.R;

import java.util.ArrayList;
import java.util.List;

/*
* A layout that arranges its children in a line. If a child fits within the
* bounds of the previous child it's placed next to it; otherwise it's placed
* on a new line.
* <p/>
* Supports horizontal and vertical gravity
* */

@TargetApi(14)
public class FlowLayout extends ViewGroup {

    /**
     * Optional; called after addView and after a removeView or removeViewAt that returns normally.
     */
    private OnViewChangedListener listener;

    /**
     * Rebuilt on every onLayout. Index i in each of these three lists describes the same row.
     */
    private final List<List<View>> mLines = new ArrayList<>();
    private final List<Integer> mLineHeights = new ArrayList<>();
    private final List<Integer> mLineMargins = new ArrayList<>();

    /**
     * Defaults to START (LEFT before API 14) combined with TOP.
     */
    private int mGravity = (isIcs() ? Gravity.START : Gravity.LEFT) | Gravity.TOP;

    private static boolean isIcs() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);
        try {
            final int gravity = attributes.getInt(0, -1);
            // Index 0 is the first attribute of the FlowLayout styleable. Its -1 default, or a
            // value of 0, leaves the default gravity in place.
            if (gravity > 0) {
                setGravity(gravity);
            }
        } finally {
            attributes.recycle();
        }

    }

    public void setOnViewChangedListener (OnViewChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSizeWithoutPadding = widthSize - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // height starts with the vertical padding; width gets the horizontal padding only after
        // the loop.
        int height = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int lineHeight = 0;
        int lineWidth = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            boolean lastChild = i == childCount - 1;

            // Skip gone children
            if (child.getVisibility() == GONE) {
                // A GONE last child still has to close the row in progress, or that row's width
                // and height would be lost.
                if (lastChild) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                }
                continue;
            }

            // The explicit measure below replaces this result with specs built from the child's
            // own LayoutParams.
            measureChildWithMargins(child, widthMeasureSpec, lineWidth, heightMeasureSpec, height);

            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int childWidthMode;
            int childWidthSize;
            // MATCH_PARENT fills the content width minus the child's margins, a fixed width is
            // exact, and WRAP_CONTENT may take up to the whole content width.
            if (lp.width == LayoutParams.MATCH_PARENT) {
                childWidthMode = MeasureSpec.EXACTLY;
                childWidthSize = widthSizeWithoutPadding - lp.leftMargin - lp.rightMargin;
            } else if (lp.width >= 0) {
                childWidthMode = MeasureSpec.EXACTLY;
                childWidthSize = lp.width;
            } else {
                childWidthMode = MeasureSpec.AT_MOST;
                childWidthSize = widthSizeWithoutPadding;
            }

            int childHeightMode;
            int childHeightSize;
            // Without a fixed height, an UNSPECIFIED parent lets the child choose. Otherwise the
            // child may grow up to the parent's full height size, with padding not subtracted.
            if (lp.height >= 0) {
                childHeightMode = MeasureSpec.EXACTLY;
                childHeightSize = lp.height;
            } else {
                if (heightMode == MeasureSpec.UNSPECIFIED) {
                    childHeightMode = MeasureSpec.UNSPECIFIED;
                    childHeightSize = 0;
                } else {
                    childHeightMode = MeasureSpec.AT_MOST;
                    childHeightSize = heightSize;
                }
            }
            child.measure(MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode),
                    MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode));

            // From here on, sizes include margins, so row sums count the space around each child.
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Example: with 300 px of content width and children 120, 120 and 100 wide (40, 50 and
            // 30 tall), the first two share a row 240 wide and 50 tall. The third pushes the sum
            // to 340, so 240 and 50 are recorded and a new row starts at 100 by 30. As the last
            // child it then adds 30, for a height of 80 plus padding.
            lineWidth += childWidth;
            if (lineWidth > widthSizeWithoutPadding) {
                // Add a line
                width = Math.max(width, lineWidth - childWidth);
                height += lineHeight;
                lineHeight = childHeight;
                lineWidth = childWidth;
            } else {
                lineHeight = Math.max(lineHeight, childHeight);
            }

            if (lastChild) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }

        width = getPaddingLeft() + getPaddingRight() + width;

        // With EXACTLY, the reported width is the given size.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width,
                heightMode == MeasureSpec.EXACTLY ? heightSize : height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mLines.clear();
        mLineHeights.clear();
        mLineMargins.clear();

        // Rows wrap against the content width. height is the full view height and is used below
        // for vertical gravity.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight();

        int lineHeight = 0;
        int lineWidth = 0;
        List<View> lineViews = new ArrayList<>();

        int horizontalGravityFactor;
        int verticalGravityFactor;

        // START and END reduce to LEFT and RIGHT here because the mask drops the
        // relative-direction bit, so layout direction is not consulted. Any other value falls to
        // the default and is aligned left.
        switch (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            default:
            case Gravity.LEFT:
                horizontalGravityFactor = 0;
                break;
            case Gravity.CENTER_HORIZONTAL:
                horizontalGravityFactor = 1;
                break;
            case Gravity.RIGHT:
                horizontalGravityFactor = 2;
                break;
        }

        switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                verticalGravityFactor = 0;
                break;
            case Gravity.CENTER_VERTICAL:
                verticalGravityFactor = 1;
                break;
            case Gravity.BOTTOM:
                verticalGravityFactor = 2;
                break;
        }

        // Halving gives 0, 0.5 or 1, the share of a row's free space placed before it. With 300 px
        // of content width and a 240 px row, centering shifts the row by 30 px and right gravity
        // by 60 px.
        float childHorizontalGravityFactor = horizontalGravityFactor / 2.0f;

        int lineMargin = 0;
        int lineY = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;

            // A row is closed just before the child that would overflow it, matching the wrap test
            // in onMeasure.
            if ((lineWidth + childWidth) > width) {
                // Add the line
                mLineHeights.add(lineHeight);
                mLines.add(lineViews);

                // The row's left offset is its free space times the gravity share, plus the left
                // padding.
                mLineMargins.add((int) ((width - lineWidth) * childHorizontalGravityFactor) + getPaddingLeft());

                lineY += lineHeight;

                // Move on to the next line
                lineHeight = 0;
                lineWidth = 0;
                lineViews = new ArrayList<>();
            }

            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineViews.add(child);
        }
        // This closes the row still open after the loop. If every child is GONE, it records a
        // single empty row of height 0.
        mLineHeights.add(lineHeight);
        mLines.add(lineViews);
        mLineMargins.add((int) ((width - lineWidth) * childHorizontalGravityFactor) + getPaddingLeft());

        lineY += lineHeight;

        // Offset of all lines for center (half the free space) or bottom (all of it) gravity
        int verticalGravityMargin = (height - lineY) * verticalGravityFactor / 2;


        // For verticalGravityMargin: with a height of 200 and rows ending at lineY 120, the block
        // moves down 40 when centered and 80 at the bottom.
        int lineCount = mLines.size();
        int childTop = getPaddingTop();
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            lineHeight = mLineHeights.get(lineIndex);
            lineViews = mLines.get(lineIndex);
            lineMargin = mLineMargins.get(lineIndex);

            // The row's summed width, margins included, is recomputed here to size children that
            // match the row height.
            lineWidth = 0;
            for (View lineView : lineViews) {
                LayoutParams lineLp = (LayoutParams) lineView.getLayoutParams();
                lineWidth += lineView.getMeasuredWidth() + lineLp.leftMargin + lineLp.rightMargin;
            }

            int lineViewCount = lineViews.size();
            for (int viewIndex = 0; viewIndex < lineViewCount; viewIndex++) {
                View child = lineViews.get(viewIndex);
                if (child.getVisibility() == GONE) {
                    continue;
                }

                final LayoutParams lp = (LayoutParams) child.getLayoutParams();

                // A MATCH_PARENT-height child is re-measured to exactly the row height less its
                // vertical margins. A MATCH_PARENT width becomes exactly the row's summed width,
                // WRAP_CONTENT is capped at that width, and a fixed width stays exact.
                if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    int widthSpec;
                    int widthMode;

                    if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                        widthSpec = lineWidth;
                        widthMode = MeasureSpec.EXACTLY;
                    } else if (lp.width < 0) {
                        widthSpec = lineWidth;
                        widthMode = MeasureSpec.AT_MOST;
                    } else {
                        widthSpec = lp.width;
                        widthMode = MeasureSpec.EXACTLY;
                    }

                    child.measure(MeasureSpec.makeMeasureSpec(widthSpec, widthMode),
                            MeasureSpec.makeMeasureSpec(lineHeight - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
                }

                // Fetch the measured width and height, then layout the child
                int measuredWidth = child.getMeasuredWidth();
                int measuredHeight = child.getMeasuredHeight();

                int yAdjustment = 0;
                // Only the exact values CENTER_VERTICAL, CENTER and BOTTOM move a child. The -1
                // default fails isVertical, and combined values such as BOTTOM|LEFT match no case
                // and keep the child at the row top.
                if (Gravity.isVertical(lp.gravity)) {
                    switch (lp.gravity) {
                        case Gravity.CENTER_VERTICAL:
                        case Gravity.CENTER:
                            yAdjustment = (lineHeight - measuredHeight - lp.topMargin - lp.bottomMargin) / 2;
                            break;
                        case Gravity.BOTTOM:
                            yAdjustment = lineHeight - measuredHeight - lp.topMargin - lp.bottomMargin;
                            break;
                    }
                }

                // All children in a row share childTop. The row offset, margins, per-child
                // alignment and block vertical offset are added to it.
                child.layout(lineMargin + lp.leftMargin, childTop + lp.topMargin + yAdjustment + verticalGravityMargin,
                        lineMargin + lp.leftMargin + measuredWidth, childTop + lp.topMargin + measuredHeight + yAdjustment + verticalGravityMargin);

                // Advancing by the child's width plus both margins places the next sibling right
                // after this one.
                lineMargin += measuredWidth + lp.leftMargin + lp.rightMargin;
            }

            childTop += lineHeight;
        }
    }

    @Override
    protected FlowLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override public FlowLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * A child added without params gets MATCH_PARENT both ways, so it fills a whole row and
     * onLayout re-measures its height to the row height.
     */
    @Override protected FlowLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Rejecting other LayoutParams types makes ViewGroup convert them through
     * generateLayoutParams. That lets the casts to FlowLayout.LayoutParams in onMeasure and
     * onLayout succeed.
     */
    @Override protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return super.checkLayoutParams(p) && p instanceof LayoutParams;
    }

    /*
    * Returns the FlowLayout's gravity.
    *
    * @return the FlowLayout's gravity
    * */
    public int getGravity() {
        return mGravity;
    }

    /*
    * Sets the FlowLayout's gravity.
    *
    * @param gravity the FlowLayout's gravity
    */
    @TargetApi(14)
    public void setGravity(int gravity) {
        // A missing horizontal gravity defaults to START (LEFT before API 14), and a missing
        // vertical gravity defaults to TOP. A layout pass is requested only when the value passed
        // differs from the current one.
        if (mGravity != gravity) {
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= isIcs() ? Gravity.START : Gravity.LEFT;
            }

            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }

            mGravity = gravity;
            requestLayout();
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * -1 means no per-child alignment, so onLayout keeps the child at the top of its row.
         */
        public int gravity = -1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            // Reads index 0 of the FlowLayout_Layout styleable, defaulting to -1 when the
            // attribute is not set.
            final TypedArray attributes = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
            try {
                gravity = attributes.getInt(0, -1);
            } finally {
                attributes.recycle();
            }

        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        /**
         * Only width and height are taken from a plain ViewGroup.LayoutParams; the margins start
         * at zero.
         */
        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }
    }


    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        if (listener != null) {
            listener.onViewAdded();
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        if (listener != null) {
            listener.onViewAdded();
        }
    }

    @Override
    public void removeViewAt(int index) {
        try {

            // The listener hears of a removal only when the superclass call returns normally. Any
            // exception is printed and swallowed, so callers get no failure signal.
            super.removeViewAt(index);
            if (listener != null) {
                listener.onViewRemoved();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeView(View view) {
        try {
            super.removeView(view);
            if (listener != null) {
                listener.onViewRemoved();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the children in order and returns true at the first ChipRootView whose data value
     * equals mail, ignoring case. Other child types are skipped, and with no match the result is
     * false.
     */
    public boolean isEmail (String mail){

        boolean isMail = false;

        for (int i =0; i< this.getChildCount(); i++){

            if(getChildAt(i) instanceof ChipRootView) {
                if (((ChipRootView) this.getChildAt(i)).dataForView.getValue().equalsIgnoreCase(mail)) {

                    isMail = true;
                    break;

                }
            }

        }

        return isMail;

    }

    /**
     * Both callbacks run after the child list has changed, on whatever thread called the add or
     * remove method.
     */
    public interface OnViewChangedListener {

        public void onViewAdded();
        public void onViewRemoved();

    }

}
