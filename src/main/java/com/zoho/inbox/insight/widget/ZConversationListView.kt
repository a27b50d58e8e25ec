/*
 * Shows a ListAdapter's rows as plain children of a vertical-capable LinearLayout, inflating them
 * itself in batches of up to ten instead of recycling them. Any data change clears all children
 * and loads the first batch again, and later batches come from onBottomReached. Either an info
 * view or a scroll view is shown depending on whether the adapter is empty, so setLoaderView with
 * both views must run before data changes arrive. Clicks on enabled rows reach OnItemClickListener
 * with the row's bound position and item id.
 */
package com.zoho.inbox.insight.widget

import android.annotation.SuppressLint
import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ScrollView

import com.zoho.inbox.insight.R
import com.zoho.inbox.insight.fragments.details.WebDetailView
import com.zoho.inbox.insight.streams.widget.RecycleLoaderView

class ZConversationListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var mAdapter: ListAdapter? = null
    private  var mInfoView: RecycleLoaderView?=null
    private  var mScrollView: ScrollView?=null
    var mItemClickListener: OnItemClickListener?=null
    @Synchronized
    override fun generateLayoutParams(p: ViewGroup.LayoutParams): LinearLayout.LayoutParams? {
        return super.generateLayoutParams(p)
    }

    @Synchronized
    override fun generateLayoutParams(attrs: AttributeSet): LinearLayout.LayoutParams {
        return super.generateLayoutParams(attrs)
    }

    /**
     * A data change and an invalidation are handled alike: the list is rebuilt from scratch.
     */
    private val dataObserver: DataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
            updateAdaterView()
        }

        override fun onInvalidated() {
            super.onInvalidated()
            updateAdaterView()
        }
    }

    @SuppressLint("NewApi")
    private fun updateAdaterView() {
        // Clearing children is required because onBottomReached treats childCount as the next
        // adapter position to inflate.
        removeAllViews()
        showOffInfoView(mAdapter == null || mAdapter!!.isEmpty)

        if (mAdapter == null) {
            return
        }
        onBottomReached(null)

    }

    /**
     * Dropping the old adapter's observer stops it from rebuilding this view. Setting an adapter
     * loads no rows until it notifies or onBottomReached is called.
     */
    fun setAdapter(adapter: ListAdapter) {
        if (mAdapter != null) {
            mAdapter!!.unregisterDataSetObserver(dataObserver)
        }
        mAdapter = adapter
        mAdapter!!.registerDataSetObserver(dataObserver)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mItemClickListener = listener
    }

    fun setLoaderView(infoView: RecycleLoaderView?, scrollview:ScrollView?) {
        mInfoView = infoView
        mScrollView = scrollview

        // If the emptiness check throws, the info view is shown instead.
        try {
            showOffInfoView(mAdapter == null || mAdapter!!.isEmpty)
        } catch (e: Exception) {
            showOffInfoView(true)
        }
    }

    /**
     * True shows the info view and hides the scroll view. False does the reverse.
     */
    fun showOffInfoView(isEmpty: Boolean) {
        mInfoView!!.setVisibility(if(isEmpty) View.VISIBLE else View.GONE)
        mScrollView!!.setVisibility(if(isEmpty) View.GONE else View.VISIBLE)
    }

    /**
     * Example: with 25 items and 10 children, 15 remain, which is more than 10, so rows 10 to 19
     * are added. The next call adds rows 20 to 24, and after that the counts match and nothing is
     * added.
     */
    fun onBottomReached(iBottomReach: IBottomReach?) {
        println(this.childCount.toString() + "====>>>>>" + mAdapter + "!!.count")

        if (mAdapter!!.count != this.childCount) {
            if (iBottomReach != null) iBottomReach.onStart()
            var currentItems = this.childCount
            // Items are added in batches of at most this many per call
            val LazyLoadItems = 10
            val totalItems: Int = if (mAdapter!!.count - this.childCount > LazyLoadItems) currentItems + LazyLoadItems else mAdapter!!.count
            val startTime = System.nanoTime()

            println("====>>>>>" + mAdapter!!.count)
            while (currentItems < totalItems) {
                // Passing a null convertView builds every row fresh.
                val view = mAdapter!!.getView(currentItems, null, this)
                // Disabled rows get no click listener.
                if (mAdapter!!.isEnabled(currentItems)) view.setOnClickListener(ItemClickListener(currentItems))
                this.addView(view)
                currentItems++
            }
            invalidate()
            if (iBottomReach != null) iBottomReach.onClose()
        } else if (mAdapter!!.count == 0) {
            showOffInfoView(true)
        }
    }

    /**
     * The position is fixed when the listener is made, so renumbered rows need new listeners.
     */
    inner class ItemClickListener(internal var pos: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            if (mItemClickListener != null && mAdapter != null) {
                mItemClickListener!!.onItemClick(this@ZConversationListView, v, this.pos, mAdapter!!.getItemId(this.pos))
            }
        }

    }

    interface OnItemClickListener {
        fun onItemClick(zConversationListView: ZConversationListView, v: View, pos: Int, itemId: Long)
        fun onShowOff(empty: Boolean)
    }

    /**
     * onStart comes before a batch is added and onClose after it. Neither is called when no rows
     * are left to load.
     */
    interface IBottomReach {
        fun onStart()
        fun onClose()
    }

    /**
     * Each remaining enabled child must contain a WebDetailView with id thread_item. Child indexes
     * are passed to the adapter, so they match only if the adapter has dropped the same item. The
     * new first row is then reported as clicked.
     */
    fun removeItem(pos: Int) {

        this.removeViewAt(pos)
        val itemCount=this.childCount

        for(count in 0..itemCount-1) {
            if (mAdapter!!.isEnabled(count)) {
                val webDetails = this.getChildAt(count).findViewById<View>(R.id.thread_item) as WebDetailView
                webDetails.setPosition(count)
                this.getChildAt(count).setOnClickListener(ItemClickListener(count))
                if (count==0) {
                    mItemClickListener!!.onItemClick(this, webDetails, webDetails.position, mAdapter!!.getItemId(webDetails.position))
                }
            }

        }
    }
    /**
     * While the conversation is scrolled away from the top, its rows may not take focus: a mail
     * body taking focus would make the enclosing ScrollView jump to it. At the top they may again.
     */
    fun blockRowFocus(isScrolled: Boolean) {
        descendantFocusability = if (isScrolled) ViewGroup.FOCUS_BLOCK_DESCENDANTS else ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    /**
     * Renumbers and rebinds rows the same way removeItem does, but initialises the first row
     * instead of reporting a click.
     */
    fun updateView() {
        val itemCount=this.childCount

        for(count in 0..itemCount-1) {
            if (mAdapter!!.isEnabled(count)) {
                val webDetails = this.getChildAt(count).findViewById<View>(R.id.thread_item) as WebDetailView
                webDetails.setPosition(count)
                this.getChildAt(count).setOnClickListener(ItemClickListener(count))
                if (count==0) {
                    webDetails.init(true)
                    webDetails.mailDetails
                }
            }

        }
    }

}
