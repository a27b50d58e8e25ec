// Stand-in for the daimajia SwipeLayout (com.daimajia.swipe): a row whose surface view is dragged
// sideways to reveal the view under it. The last child is the surface; each other child is a bottom
// view on the edge its android:layout_gravity names (left/start or right/end; none means right).
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /** LayDown: the bottom view stays put under the surface; PullOut: it moves in beside the surface. */
    public enum ShowMode { LayDown, PullOut }

    private enum Status { Close, Middle, Open }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    /** The surface's horizontal offset, kept across layouts. */
    private int surfaceOffset;
    private Status status = Status.Close;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /** Slides the surface open, showing the right bottom view (the left one if there is no right one). */
    public void open(boolean smooth) {
        moveSurfaceTo(bottomWidth(Gravity.RIGHT) > 0 ? -bottomWidth(Gravity.RIGHT) : bottomWidth(Gravity.LEFT), smooth);
    }

    public void close(boolean smooth) {
        moveSurfaceTo(0, smooth);
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** The bottom view on the given edge (Gravity.LEFT or Gravity.RIGHT), or null. */
    private View bottomView(int edge) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
                    ViewCompat.getLayoutDirection(this)) & Gravity.HORIZONTAL_GRAVITY_MASK;
            boolean left = gravity == Gravity.LEFT;
            if (left == (edge == Gravity.LEFT) && child.getVisibility() != GONE) {
                return child;
            }
        }
        return null;
    }

    private int bottomWidth(int edge) {
        View view = bottomView(edge);
        return view == null ? 0 : view.getMeasuredWidth();
    }

    private void moveSurfaceTo(int left, boolean smooth) {
        View surface = surface();
        if (surface == null) {
            return;
        }
        if (smooth && dragHelper.smoothSlideViewTo(surface, getPaddingLeft() + left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            surface.offsetLeftAndRight(getPaddingLeft() + left - surface.getLeft());
            onSurfaceMoved();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = surface();
        if (surface != null) {
            surface.offsetLeftAndRight(surfaceOffset);
            placeBottomViews();
        }
    }

    /** LayDown keeps the bottom views where FrameLayout put them; PullOut puts them against the surface. */
    private void placeBottomViews() {
        if (showMode != ShowMode.PullOut) {
            return;
        }
        View surface = surface();
        View right = bottomView(Gravity.RIGHT);
        if (right != null) {
            right.offsetLeftAndRight(surface.getRight() - right.getLeft());
        }
        View leftView = bottomView(Gravity.LEFT);
        if (leftView != null) {
            leftView.offsetLeftAndRight(surface.getLeft() - leftView.getRight());
        }
    }

    private void onSurfaceMoved() {
        View surface = surface();
        surfaceOffset = surface.getLeft() - getPaddingLeft();
        placeBottomViews();
        int open = surfaceOffset < 0 ? bottomWidth(Gravity.RIGHT) : bottomWidth(Gravity.LEFT);
        Status now = surfaceOffset == 0 ? Status.Close
                : Math.abs(surfaceOffset) >= open ? Status.Open : Status.Middle;
        Status before = status;
        status = now;
        if (before == Status.Close && now != Status.Close) {
            for (SwipeListener l : new ArrayList<>(listeners)) l.onStartOpen(this);
        } else if (before == Status.Open && now != Status.Open) {
            for (SwipeListener l : new ArrayList<>(listeners)) l.onStartClose(this);
        }
        for (SwipeListener l : new ArrayList<>(listeners)) l.onUpdate(this, surfaceOffset, 0);
        if (now != before && now == Status.Open) {
            for (SwipeListener l : new ArrayList<>(listeners)) l.onOpen(this);
        } else if (now != before && now == Status.Close) {
            for (SwipeListener l : new ArrayList<>(listeners)) l.onClose(this);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return swipeEnabled && child == surface();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // The row keeps the gesture: the list must not scroll while it is swiped.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return bottomWidth(Gravity.LEFT) + bottomWidth(Gravity.RIGHT);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int min = getPaddingLeft() - bottomWidth(Gravity.RIGHT);
            int max = getPaddingLeft() + bottomWidth(Gravity.LEFT);
            return Math.max(min, Math.min(max, left));
        }

        /**
         * In this stub the surface never moves vertically, so onUpdate always gets a topOffset of
         * 0. The library's SwipeLayout, unlike this stub, can also be swiped open from its top or
         * bottom edge.
         */
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onSurfaceMoved();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener l : new ArrayList<>(listeners)) l.onHandRelease(SwipeLayout.this, xvel, yvel);
            int offset = releasedChild.getLeft() - getPaddingLeft();
            int width = offset < 0 ? bottomWidth(Gravity.RIGHT) : bottomWidth(Gravity.LEFT);
            float fling = dragHelper.getMinVelocity();
            // Towards the revealed side (away from the middle) opens; a fling decides before position.
            boolean open;
            if (offset < 0 && xvel < -fling || offset > 0 && xvel > fling) {
                open = true;
            } else if (offset < 0 && xvel > fling || offset > 0 && xvel < -fling) {
                open = false;
            } else {
                open = Math.abs(offset) > width / 2;
            }
            int target = !open || offset == 0 ? 0 : offset < 0 ? -width : width;
            if (dragHelper.settleCapturedViewAt(getPaddingLeft() + target, releasedChild.getTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        }
    }
}
