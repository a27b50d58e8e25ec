/*
 * Grid layout manager that sizes the RecyclerView to its content when a dimension isn't fixed.
 * onMeasure measures each adapter item through measureScrapChild. Along the scrolling axis it sums
 * one item per row or column, and it takes the cross size from the first item. mMeasuredDimension
 * carries each result between the two methods.
 */
package com.zoho.inbox.insight.streams.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

class WrapGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    /**
     * Holds the width and then the height, margins included, of the last item measured.
     */
    private val mMeasuredDimension = IntArray(2)

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        val widthMode = View.MeasureSpec.getMode(widthSpec)
        val heightMode = View.MeasureSpec.getMode(heightSpec)
        val widthSize = View.MeasureSpec.getSize(widthSpec)
        val heightSize = View.MeasureSpec.getSize(heightSpec)

        var width = 0
        var height = 0
        val count = itemCount
        for (i in 0 until count) {
            measureScrapChild(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension)

            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Horizontal grids fill columns of spanCount items, so only the first item of each
                // column adds width.
                if (i % spanCount == 0) {
                    width += mMeasuredDimension[0]
                }
                if (i == 0) {
                    height = mMeasuredDimension[1]
                }
            } else {
                // Example: spanCount 3 and 7 items give rows starting at 0, 3 and 6, so the height
                // is the sum of those three items' heights.
                if (i % spanCount == 0) {
                    height += mMeasuredDimension[1]
                }
                if (i == 0) {
                    width = mMeasuredDimension[0]
                }
            }
        }
        // An EXACTLY spec wins. Otherwise the summed content size is used, which is 0 for an empty
        // adapter.
        setMeasuredDimension(
                if (widthMode == View.MeasureSpec.EXACTLY) widthSize else width,
                if (heightMode == View.MeasureSpec.EXACTLY) heightSize else height)
    }

    private fun measureScrapChild(recycler: RecyclerView.Recycler, position: Int, widthSpec: Int, heightSpec: Int, measuredDimension: IntArray?) {
        var view : View?  = null;
        try {
            // If no view can be obtained, nothing is measured and mMeasuredDimension keeps the
            // previous item's values.
            view = recycler.getViewForPosition(position)
        }catch (e : Exception){

        }

        if (view != null) {
            val p  = view.layoutParams as RecyclerView.LayoutParams
            val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    paddingLeft + paddingRight, p.width)
            val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    paddingTop + paddingBottom, p.height)
            view.measure(childWidthSpec, childHeightSpec)
            measuredDimension!![0] = view.measuredWidth + p.leftMargin + p.rightMargin
            measuredDimension[1] = view.measuredHeight + p.bottomMargin + p.topMargin
            // Returns the view to the recycler so layout can reuse it.
            recycler.recycleView(view)
        }
    }
}
