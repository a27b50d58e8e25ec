/*
 * Smooth scroller that takes its scroll direction from SmoothScrollLayoutManager and its speed
 * from a constant in ZMailDetailFragment.
 */
package com.zoho.inbox.insight.fragments.details

import android.content.Context
import android.graphics.PointF
import android.support.v7.widget.LinearSmoothScroller
import android.util.DisplayMetrics

class SmoothScroller(private val manager: ZMailDetailFragment.SmoothScrollLayoutManager, context: Context) : LinearSmoothScroller(context) {

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        return manager.computeScrollVectorForPosition(targetPosition)
    }

    /**
     * Returns milliseconds per pixel: MILLISECONDS_PER_INCH divided by screen dpi, so covering one
     * inch takes the same time at any density.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // You can fine tune this method to your liking
        return ZMailDetailFragment.MILLISECONDS_PER_INCH / displayMetrics.densityDpi
    }
}
