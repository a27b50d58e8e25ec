// Stand-in for trafi's AnchorBottomSheetBehavior (com.trafi.anchorbottomsheetbehavior): a bottom
// sheet for CoordinatorLayout that rests collapsed (showing its peek height), anchored (its top at
// half the parent's height) or expanded. It is dragged by touch or by the nested scrolling of the
// list inside it, and settles to a resting state when let go. The anchored state's value is 6.
package com.trafi.anchorbottomsheetbehavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class AnchorBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    /**
     * This constant is private here, so outside code that compares getState() or onStateChanged
     * values with the anchored state must use 6 itself. The library offers its anchored state as a
     * public constant.
     */
    private static final int STATE_ANCHOR_POINT = 6;

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        /** slideOffset runs from 0 (collapsed) to 1 (expanded). */
        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
    }

    private final List<BottomSheetCallback> callbacks = new ArrayList<>();
    private final Set<ViewPager> pagers = Collections.newSetFromMap(new WeakHashMap<ViewPager, Boolean>());
    private int state = STATE_COLLAPSED;
    private int peekHeight;
    private boolean allowUserDragging = true;
    private float minFlingVelocity;

    private ViewDragHelper dragHelper;
    private WeakReference<V> viewRef;
    private WeakReference<View> scrollingChildRef;
    private boolean scrollingChildStale;
    private int expandedOffset;
    private int anchorOffset;
    private int collapsedOffset;

    private boolean touchingScrollingChild;
    private boolean ignoreEvents;
    private int lastNestedDy;
    private boolean nestedScrolled;
    private Runnable settleRunnable;

    public AnchorBottomSheetBehavior() {
    }

    /** Made by CoordinatorLayout from app:layout_behavior; reads app:behavior_peekHeight. */
    public AnchorBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, android.support.design.R.styleable.BottomSheetBehavior_Layout);
        peekHeight = a.getDimensionPixelSize(android.support.design.R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, 0);
        a.recycle();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> AnchorBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof AnchorBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with AnchorBottomSheetBehavior");
        }
        return (AnchorBottomSheetBehavior<V>) behavior;
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.add(callback);
    }

    public int getState() {
        return state;
    }

    public void setAllowUserDragging(boolean allowUserDragging) {
        this.allowUserDragging = allowUserDragging;
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = Math.max(0, peekHeight);
        V child = viewRef == null ? null : viewRef.get();
        if (child != null) {
            child.requestLayout();
        }
    }

    /** Moves the sheet to a resting state (collapsed, anchored or expanded), sliding when it is laid out. */
    public void setState(int newState) {
        if (newState == state) {
            return;
        }
        V child = viewRef == null ? null : viewRef.get();
        if (child == null) {
            offsetFor(newState);
            state = newState;
            return;
        }
        startSettling(child, newState, false);
    }

    private int offsetFor(int restingState) {
        switch (restingState) {
            case STATE_EXPANDED:
                return expandedOffset;
            case STATE_ANCHOR_POINT:
                return anchorOffset;
            case STATE_COLLAPSED:
                return collapsedOffset;
            default:
                throw new IllegalArgumentException("Not a resting state: " + restingState);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        int savedTop = child.getTop();
        parent.onLayoutChild(child, layoutDirection);
        int parentHeight = parent.getHeight();
        expandedOffset = Math.max(0, parentHeight - child.getHeight());
        collapsedOffset = Math.max(expandedOffset, parentHeight - peekHeight);
        anchorOffset = Math.max(expandedOffset, Math.min(collapsedOffset, parentHeight / 2));
        int top = state == STATE_DRAGGING || state == STATE_SETTLING ? savedTop : offsetFor(state);
        ViewCompat.offsetTopAndBottom(child, top - child.getTop());
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, new DragCallback());
        }
        viewRef = new WeakReference<>(child);
        scrollingChildRef = new WeakReference<>(findScrollingChild(child));
        scrollingChildStale = false;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!allowUserDragging || !child.isShown() || dragHelper == null) {
            ignoreEvents = true;
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            View scroll = scrollingChild();
            touchingScrollingChild = scroll != null && parent.isPointInChildBounds(scroll, x, y);
            ignoreEvents = !parent.isPointInChildBounds(child, x, y);
        }
        if (ignoreEvents) {
            return false;
        }
        // A list in the sheet moves the sheet through nested scrolling; elsewhere the sheet is dragged.
        return !touchingScrollingChild && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!allowUserDragging || !child.isShown() || dragHelper == null || ignoreEvents) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View directTargetChild,
                                       @NonNull View target, int axes, int type) {
        lastNestedDy = 0;
        nestedScrolled = false;
        return allowUserDragging && type == ViewCompat.TYPE_TOUCH && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        if (!allowUserDragging || type != ViewCompat.TYPE_TOUCH || target != scrollingChild()) {
            return;
        }
        int top = child.getTop();
        int move = 0;
        if (dy > 0) {
            // Finger up: the sheet rises until expanded, then the list scrolls.
            move = Math.min(dy, top - expandedOffset);
        } else if (dy < 0 && !target.canScrollVertically(-1)) {
            // Finger down with the list at its top: the sheet lowers until collapsed.
            move = Math.max(dy, top - collapsedOffset);
        }
        if (move == 0) {
            return;
        }
        consumed[1] = move;
        ViewCompat.offsetTopAndBottom(child, -move);
        setStateInternal(STATE_DRAGGING);
        dispatchOnSlide(child);
        lastNestedDy = dy;
        nestedScrolled = true;
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View target, int type) {
        if (!nestedScrolled || target != scrollingChild()) {
            return;
        }
        nestedScrolled = false;
        startSettling(child, restingStateAfter(child.getTop(), lastNestedDy > 0 ? -Float.MAX_VALUE : Float.MAX_VALUE), false);
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View target,
                                    float velocityX, float velocityY) {
        // Below expanded a fling moves the sheet (on release), not the list.
        return target == scrollingChild() && state != STATE_EXPANDED;
    }

    /** The resting state to go to from top: the next one in a fling's direction, else the nearest. */
    private int restingStateAfter(int top, float yvel) {
        if (yvel < -minFlingVelocity) {
            return top > anchorOffset ? STATE_ANCHOR_POINT : STATE_EXPANDED;
        }
        if (yvel > minFlingVelocity) {
            return top < anchorOffset ? STATE_ANCHOR_POINT : STATE_COLLAPSED;
        }
        int[] states = {STATE_EXPANDED, STATE_ANCHOR_POINT, STATE_COLLAPSED};
        int best = STATE_COLLAPSED;
        for (int s : states) {
            if (Math.abs(offsetFor(s) - top) < Math.abs(offsetFor(best) - top)) {
                best = s;
            }
        }
        return best;
    }

    /** released: called from onViewReleased, where the drag helper settles the view it let go. */
    private void startSettling(final V child, final int target, boolean released) {
        int top = offsetFor(target);
        boolean moving = released
                ? dragHelper.settleCapturedViewAt(child.getLeft(), top)
                : dragHelper.smoothSlideViewTo(child, child.getLeft(), top);
        if (!moving) {
            settleRunnable = null;
            setStateInternal(target);
            return;
        }
        setStateInternal(STATE_SETTLING);
        settleRunnable = new Runnable() {
            @Override
            public void run() {
                if (settleRunnable != this) {
                    return;
                }
                if (dragHelper.continueSettling(true)) {
                    ViewCompat.postOnAnimation(child, this);
                } else {
                    settleRunnable = null;
                    setStateInternal(target);
                }
            }
        };
        ViewCompat.postOnAnimation(child, settleRunnable);
    }

    private void setStateInternal(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        V child = viewRef == null ? null : viewRef.get();
        if (child != null) {
            for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
                callback.onStateChanged(child, newState);
            }
        }
    }

    private void dispatchOnSlide(View child) {
        int range = collapsedOffset - expandedOffset;
        float offset = range == 0 ? 0f : (collapsedOffset - child.getTop()) / (float) range;
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onSlide(child, offset);
        }
    }

    /** Watches a ViewPager in the sheet: only its current page's list moves the sheet. */
    void watchPager(ViewPager pager) {
        pagers.add(pager);
        scrollingChildStale = true;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollingChildStale = true;
            }
        });
    }

    private View scrollingChild() {
        V child = viewRef == null ? null : viewRef.get();
        if (scrollingChildStale && child != null) {
            scrollingChildRef = new WeakReference<>(findScrollingChild(child));
            scrollingChildStale = false;
        }
        return scrollingChildRef == null ? null : scrollingChildRef.get();
    }

    private View findScrollingChild(View view) {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewPager && pagers.contains(view)) {
            View page = currentPage((ViewPager) view);
            return page == null ? null : findScrollingChild(page);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollingChild(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page shown now: the page view lying nearest the pager's scroll position. */
    private static View currentPage(ViewPager pager) {
        View page = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (((ViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
                continue;
            }
            int distance = Math.abs(child.getLeft() - pager.getPaddingLeft() - pager.getScrollX());
            if (distance < best) {
                best = distance;
                page = child;
            }
        }
        return page;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return allowUserDragging && !touchingScrollingChild && viewRef != null && viewRef.get() == child;
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            dispatchOnSlide(changedView);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            startSettling((V) releasedChild, restingStateAfter(releasedChild.getTop(), yvel), true);
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return Math.max(expandedOffset, Math.min(collapsedOffset, top));
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return collapsedOffset - expandedOffset;
        }
    }
}
