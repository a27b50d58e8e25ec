/*
 * Adds fixed 10-pixel gaps between items of a horizontal RecyclerView driven by a
 * LinearLayoutManager, and honours reverse layout. getItemOffsets gives each item a gap on its
 * trailing side, and the first item also gets one on its leading side. The last item takes only
 * its trailing gap. First and last are judged by adapter position against the adapter's item
 * count.
 */
package com.zoho.inbox.insight.streams.compose;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {


    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // The cast requires a LinearLayoutManager; any other layout manager throws
        // ClassCastException here.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) parent.getLayoutManager());
        boolean reverseLayout = layoutManager.getReverseLayout();
        int offset = 10;

        // Example with three items, not reversed: item 0 gets left 10 and right 10, item 1 gets
        // right 10, and item 2 gets right 10 through this early return. A single item is both
        // first and last, so it takes only the trailing gap.
        if (isLastPosition(view, parent)) {
            if (reverseLayout) {

                outRect.left = offset;
            } else {

                outRect.right = offset;
            }
            return;
        }

        // The trailing side is the right edge normally and the left edge when reversed, since
        // reversal flips which edge faces the next item.
        if (reverseLayout) {
            outRect.left = offset;
        } else {
            outRect.right = offset;
        }

        if (isFirstPosition(view, parent)) {
            if (reverseLayout) {
                outRect.right = offset;
            } else {
                outRect.left = offset;
            }
        }
    }

    private boolean isFirstPosition(View view, RecyclerView parent) {
        return parent.getChildAdapterPosition(view) == 0;
    }

    private boolean isLastPosition(View view, RecyclerView parent) {
        // Uses adapter positions, not child indices, so the check follows the data rather than
        // which views happen to be on screen.
        return parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
    }


    @Override
    public void onDraw(Canvas canvas, RecyclerView parent,
                       RecyclerView.State state) {

        LinearLayoutManager layoutManager = ((LinearLayoutManager) parent.getLayoutManager());
        boolean reverseLayout = layoutManager.getReverseLayout();


        int left;
        int right;

        int childCount = parent.getChildCount();

        for (int i = 0; i <= childCount - 1; i++) {

            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            if (isLastPosition(child, parent)) {
                if (reverseLayout) {
                    left = child.getLeft();
                    left += params.leftMargin;
                } else {
                    right = child.getRight();
                    right += params.rightMargin;
                }

                break;
            }
        }

    }
}
