/*
 * Shows the user's notifications as a list with swipe-to-refresh and paging, and keeps that list
 * usable offline. A fetch builds an RxJava observable from NetworkRequestFactory that runs on the
 * io scheduler and delivers to a NotificationSubscriber on the main thread. onNext updates the
 * adapter's paging state and trims the item that overlaps the list already shown. onError instead
 * reads the id order saved in preferences and starts a cursor loader that returns the cached rows
 * in that order, and onLoadNotification merges them into the adapter. The steps share state
 * through the adapter and through extras on the activity's own intent (RESULT, IS_PREV,
 * NEW_INTENT_SHOW, START), so the order in which those extras are set and cleared matters.
 */
package com.zoho.inbox.insight.activities

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.PorterDuff
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.support.design.widget.Snackbar
import android.support.v4.app.LoaderManager
import android.support.v4.content.Loader
import android.support.v4.view.ViewCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.zoho.inbox.insight.InboxInsightApplication
import com.zoho.inbox.insight.R
import com.zoho.inbox.insight.adapters.BaseAdapter
import com.zoho.inbox.insight.adapters.OnLoadMoreListener
import com.zoho.inbox.insight.streams.loader.NotificationLoader
import com.zoho.inbox.insight.streams.model.StreamsNotification
import com.zoho.inbox.insight.streams.model.StreamsResponse
import com.zoho.inbox.insight.streams.network.NetworkRequestFactory
import com.zoho.inbox.insight.streams.widget.NetworkUtil
import com.zoho.inbox.insight.utilities.PreferenceUtils
import com.zoho.inbox.insight.utilities.Utils
import com.zoho.inbox.insight.widget.AvatarView

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Collections

class NotificationActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned in onCreate just before the first fetch, and fetchNotificationList dereferences it
     * with !!, so no fetch may run before onCreate has set it.
     */
    private var requestFactory: NetworkRequestFactory? = null
    // postRange indicate the page per count
    val POST_RANGE = 20

    /**
     * Used by both initLoader and destroyLoader. onLoadFinished destroys the loader because
     * initLoader with an id that still exists reuses the old loader and ignores the new arguments,
     * so the next offline fallback would not build a fresh query.
     */
    private val LOADER_ID = 12
    /**
     * Takes the NetworkInfo parcelable stored under the "networkInfo" extra and passes only its
     * connected flag to onNetWorkStatus.
     */
    internal var mConnReceiver: BroadcastReceiver? = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val networkInfo: NetworkInfo = intent.getParcelableExtra("networkInfo")
            onNetWorkStatus(networkInfo.isConnected)
        }
    }
    /**
     * Set in onCreate. The spinner is switched off by onLoadNotification, by onFeedsUpdate and by
     * the 4 second timer in onRefresh.
     */
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    /**
     * Preference key for the displayed notification id order. The delayed blocks in
     * onLoadNotification and onFeedsUpdate write it, onError reads it as the offline fallback, and
     * onNext clears it on a fresh first page.
     */
    val ORDER_FIELD_NAME = "Notification"

    /**
     * Intent extra that onError sets to true only for the initLoader call and removes straight
     * after, so only the bundle handed to the loader carries it.
     */
    val IS_PREV = "isPrev"

    /**
     * Intent extra that marks a fetch for items above the current top. onNext sets it during such
     * a fetch and resets it on a normal page, and onFeedsUpdate resets it after its delayed save.
     */
    val NEW_INTENT_SHOW = "new_intent_show"
    private lateinit var adapter: NotifyAdapter

    private val ENTITY_TYPE = "entityType"

    /**
     * Intent extra read with a default of 0. onNext and onFeedsUpdate treat 0 as the first page.
     */
    val START = "start"
    /**
     * Intent extra that holds the ordered list of notification ids from the latest response or
     * from the saved order. The loader turns it into its query.
     */
    val RESULT = "result"

    private lateinit var mRecyclerView : RecyclerView
    private lateinit var notificationSubscriber : NotificationSubscriber
    /**
     * Set from onSubscribe. onDestroy checks isInitialized first because the activity can be
     * destroyed before any request has subscribed.
     */
    private lateinit var notificationApiDisposable : Disposable
    private var toolbar: Toolbar? = null

    /**
     * Loader callbacks used only on the error path. They turn the RESULT id list into a selection
     * that returns the cached rows in exactly that list order.
     */
    private val mNotificationLoaderListener = object : LoaderManager.LoaderCallbacks<Cursor> {
        // Holds the selection arguments, and where holds the selection. Both are fields of this
        // object, so a call with no ids passes on whatever an earlier call built: an empty array
        // and null on the first call.
        internal var args_: Array<String> = arrayOf()
        private var mBundle: Bundle? = null
        internal var where: String? = null

        // Example: ids [a,b,c] produce "notifyId IN ( <3 placeholders> ) ORDER BY CASE notifyId
        // WHEN ? THEN 1 WHEN ? THEN 2 WHEN ? THEN 3 END , notifyId". Rows therefore come back
        // ranked by their position in the list, with notifyId breaking ties.
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            mBundle = args
            val ids = args!!.getStringArrayList(RESULT)

            if (ids != null && !ids.isEmpty()) {
                where = "notifyId IN ( " + Utils.makePlaceholders(ids.size) + " ) ORDER BY CASE notifyId"
                if (ids.size > 0) {
                    val s = ids.size
                    for (i in 0..(s-1)) {
                        where += (" WHEN ? THEN " + (i + 1))
                    }
                }
                where += " END , notifyId"

                try {
                    args_ = ids.toTypedArray()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Every id must be bound twice, first to the IN placeholders and then to the WHEN
                // placeholders, in the same order. So the argument array is combined with itself,
                // giving a,b,c,a,b,c for the example above.
                args_ = Utils.combine(args_, args_)
            }
            return NotificationLoader.getCursor(applicationContext,where,args_)
        }

        // Converts the cursor to a list and merges it using the bundle captured in onCreateLoader.
        // It then destroys the loader so the next initLoader starts a fresh query, and closes the
        // cursor.
        override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
            onLoadNotification(NotificationLoader.getList(cursor),mBundle!!)
            supportLoaderManager.destroyLoader(LOADER_ID)
            cursor.close()
        }

        override fun onLoaderReset(loader: Loader<Cursor>) {

        }
    }

    /**
     * Runs the delayed order-saving blocks of onLoadNotification and onFeedsUpdate. onDestroy
     * removes all of its callbacks so those blocks do not run after the activity is gone.
     */
    @SuppressLint("HandlerLeak")
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val what = msg.what
        }
    }

    /**
     * Sets up the toolbar, refresh layout, list and adapter, then starts the first fetch as a
     * normal first page (isPrev false, start 0, newFeed false).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        val activity = this
        // Problems setting the navigation icon are swallowed so the rest of the screen setup still
        // runs.
        try {
            toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back)
            toolbar!!.setNavigationOnClickListener(View.OnClickListener {
                activity.onBackPressed()
            })
        } catch (e: Exception) {}
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // SRC_ATOP keeps the arrow's shape and alpha but paints it in the white colour resource.
        val upArrow = resources.getDrawable(R.drawable.ic_arrow_back)
        upArrow.setColorFilter(this.resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
        supportActionBar!!.setHomeAsUpIndicator(upArrow)
        mSwipeRefreshLayout = findViewById<View>(R.id.swipe_refresh) as SwipeRefreshLayout
        mSwipeRefreshLayout.setColorSchemeColors(resources.getColor(R.color.colorPrimary))


        mRecyclerView = findViewById<View>(R.id.recycler_view) as RecyclerView
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.setLayoutManager(LinearLayoutManager(this))


        mSwipeRefreshLayout.setOnRefreshListener(activity)
        (findViewById<View>(R.id.toolbar_title) as TextView).setText(resources.getString(R.string.notification_title))

        // The adapter starts empty, with its empty-state text set, and is attached before any data
        // arrives. Results from network or cache are merged into it later.
        adapter = NotifyAdapter(activity,ArrayList<StreamsNotification>(),mRecyclerView)
        adapter!!.onAttachedToRecyclerView(mRecyclerView)
        adapter!!.setEmptyText(resources.getString(R.string.notifications_not_in_this_view))
        adapter!!.initList(ArrayList<StreamsNotification>())
        mRecyclerView.setAdapter(adapter)
        adapter!!.notifyDataSetChanged()
        adapter!!.setvisibleThreshold(2)
        adapter!!.addOnLoadMoreListener(object: OnLoadMoreListener {
            override fun isScrolledToTop() {
                TODO("not implemented")
            }

            override fun onScrollState(scrollState: Int) {
                TODO("not implemented")
            }

            override fun onLoadMore() {
                TODO("not implemented")
            }

        })
        // Must come before fetchNotificationList, which uses requestFactory with !!.
        requestFactory = NetworkRequestFactory()
        fetchNotificationList(false,0,false)
    }

    /**
     * Every fetch goes through here. It first calls unSubscripe, then builds a new subscriber that
     * records the request's isPrev, start and newFeed so the callbacks know which kind of page
     * they are handling. Results are observed on the main thread because the callbacks change the
     * adapter and views.
     */
    private fun fetchNotificationList(isPrev: Boolean, start: Int, newFeed: Boolean) {
        unSubscripe()
        notificationSubscriber = NotificationSubscriber(isPrev,start,newFeed)
        val observable = requestFactory!!.onFetchNotification(this@NotificationActivity,isPrev,start,newFeed)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(notificationSubscriber)
    }

    fun unSubscripe() {
        TODO("not implemented")
    }

    /**
     * Inner class, so its callbacks act directly on the activity's adapter, intent and loader
     * manager. Its three constructor values describe the request it was created for.
     */
    inner class NotificationSubscriber(var isPrev: Boolean,var start:Int, var newFeed: Boolean) :  Observer<StreamsResponse<Any>>{

        /**
         * Offline fallback. It reads the saved id order and puts it on the intent as RESULT with
         * IS_PREV true, then starts the loader with the extras as they stand at that moment. It
         * then removes IS_PREV again, so the activity's intent is left without that flag.
         */
        override fun onError(e: Throwable) {
            e!!.printStackTrace()
            val notifyIds = PreferenceUtils.getListOfPostOrder(ORDER_FIELD_NAME)
            intent.putExtra(IS_PREV, true)
            intent.putStringArrayListExtra(RESULT, Utils.stringToList(notifyIds))
            supportLoaderManager.initLoader(LOADER_ID, intent.extras, mNotificationLoaderListener)
            intent.removeExtra(IS_PREV)
            // When nothing is shown yet, the list is reset to empty and the empty-state text is
            // shown until the loader delivers cached rows.
            if (adapter!!.getList().isEmpty()) {
                adapter!!.onUpdateList(ArrayList<StreamsNotification>())
                adapter!!.setEmptyText(resources.getString(R.string.notifications_not_in_this_view))
                adapter!!.notifyDataSetChanged()
            }
            if (adapter!!.getList().isEmpty()){
                adapter!!.notifyDataSetChanged()
            }
        }

        /**
         * Recreates the options menu. onCreateOptionsMenu adds no items.
         */
        override fun onComplete() {
            invalidateOptionsMenu()
        }

        /**
         * Keeps the disposable so onDestroy can cancel this request.
         */
        override fun onSubscribe(d: Disposable) {
            notificationApiDisposable = d
        }

        /**
         * Handles a page from the network. It updates the adapter state, chooses between a fetch
         * above the top and a normal page, trims the entry that overlaps the shown list, and
         * stores the final order under RESULT.
         */
        override fun onNext(result: StreamsResponse<Any>) {
            // Before the result is inspected, the network state is refreshed, the load-more footer
            // is dropped and the adapter is marked as no longer loading.
            adapter!!.setNetworkState(NetworkUtil.isOnline(this@NotificationActivity))
            adapter!!.removeLoadMore()
            adapter!!.setLoaded()
            intent.putStringArrayListExtra(RESULT, result.order)
                if (result.order.size > 0 && result.order[0] != null) {

                    // Fetch above the top (start > 0 and NEW_INTENT_SHOW already set). For each
                    // incoming notification, the first shown item with the same nid, or with the
                    // same eid and ntype, is removed so the newer copy can take its place. The
                    // break means at most one shown item is removed per incoming item.
                    if (start > 0 && intent.getBooleanExtra(NEW_INTENT_SHOW, false)) {

                        if (adapter!!.getList().isEmpty()) {
                            // Load-more is offered only on an empty list and only when a full page
                            // came back: 20 ids enable it, 19 do not.
                            adapter!!.setLoadMore(result.order.size >= POST_RANGE, NetworkUtil.isOnline(this@NotificationActivity))
                        }

                        if (result.order.size > 0) {
                            intent.putExtra(NEW_INTENT_SHOW, true)
                            for (i in result.feeds) {
                                if (i is StreamsNotification) {
                                    mainloop@for (j in adapter!!.getList()) {
                                            if (j!!.getNid().contentEquals(i.getNid()) || (j!!.getEid().contentEquals(i.getEid()) && j!!.getNtype() == i.getNtype())) {
                                                adapter!!.removeItem(adapter!!.getList().indexOf(j))
                                                break@mainloop
                                            }
                                    }

                                }
                            }
                        }

                    } else {
                        // A fresh first page: not previous, intent START of 0, not a top fetch,
                        // and with ids. The saved order and the shown list are cleared so this
                        // page replaces them. Note that it tests the intent's START extra, not
                        // this subscriber's start.
                        if (!intent.getBooleanExtra(IS_PREV, false) && intent.getIntExtra(START, 0) == 0 &&!intent.getBooleanExtra(NEW_INTENT_SHOW,false) && result.order.size > 0) {
                            PreferenceUtils.setListOfPostOrder(ORDER_FIELD_NAME, "")
                            adapter!!.onUpdateList(ArrayList<StreamsNotification>())
                        }
                        // Same threshold as above: a page of POST_RANGE (20) or more ids means
                        // another page may exist.
                        adapter!!.setLoadMore(result.order.size >= POST_RANGE, NetworkUtil.isOnline(applicationContext))
                        // Leaves top-fetch mode so the next page is treated as a normal one.
                        intent.putExtra(NEW_INTENT_SHOW, false)
                    }

                }

                // On a forward page, the server may repeat the last item already shown as the
                // first entry. Example: the shown list ends with n5 and the order is [n5,n6,…]; n5
                // is removed from both feeds and order so the two stay aligned. An empty order
                // throws on index 0 and the catch skips the trim.
                if (!isPrev && adapter!!.getList().size > 0) {
                    try {
                        val beforeNotifyId = adapter!!.getList().get(adapter!!.getList().size - 1).nid
                        if (beforeNotifyId.contentEquals(result.order[0])) {
                            result.feeds.removeAt(0)
                            result.order.removeAt(0)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            // A top fetch arrives in the opposite order, so both lists are reversed to put the
            // entry next to the current top first. Example: [x,y,t] becomes [t,y,x]; if t is the
            // first shown nid it is dropped, leaving [y,x].
            if (isPrev && intent.getBooleanExtra(NEW_INTENT_SHOW, false) && start > 0) {
                    Collections.reverse(result.feeds)
                    Collections.reverse(result.order)
                    try {
                        val beforeNotifyId = adapter!!.getList().get(0).nid
                        if (beforeNotifyId.contentEquals(result.order[0])) {
                            result.feeds.removeAt(0)
                            result.order.removeAt(0)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // Overwrites the order stored at the start of onNext with the trimmed order, so
                // RESULT matches feeds.
                intent.putStringArrayListExtra(RESULT, result.order)
                try {
                    // Shows the empty-state text again when the page left the list empty.
                    // Resources come from the application instance rather than the activity.
                    if (adapter!!.getList().isEmpty()) {
                        adapter!!.onUpdateList(ArrayList<StreamsNotification>())
                       try {
                           adapter!!.setEmptyText(InboxInsightApplication.getInstance().resources.getString(R.string.notifications_not_in_this_view))
                           adapter!!.notifyDataSetChanged()
                       } catch (e: Exception) {
                           e.printStackTrace()
                       }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

        }
    }

    /**
     * Adds the load-more footer, then asks for the next page using the list size at that moment as
     * the offset. When offline it only updates the footer state.
     */
    private fun onNotifyLoadMore() {
        if (!adapter!!.getList().isEmpty()) {
            adapter!!.addLoadMore()
            // The last entry can be null, for example a footer placeholder, so the entry before it
            // is read instead.
            val last = if (adapter!!.getList().get(adapter!!.getList().size - 1) != null) {
                adapter!!.getList().get(adapter!!.getList().size - 1).nid
            } else {
                adapter!!.getList().get(adapter!!.getList().size - 2).nid
            }
            if (NetworkUtil.isOnline(this)) {
                try {
                    fetchNotificationList(false,adapter!!.getList().size,false)
                } catch (e: Exception) {}
            } else {
                adapter!!.updateLoadMore()
            }
        }
    }

    /**
     * Merges rows from the cache loader into the adapter. If the shown list's last nid equals the
     * first loaded nid, the data is treated as a continuation (isPrev) and goes at the end.
     * Otherwise it is placed by its index in data.
     */
    private fun onLoadNotification(data: List<StreamsNotification>, bundle: Bundle) {
        mSwipeRefreshLayout!!.isRefreshing = false
        if (!adapter!!.getList().isEmpty()) {
            val existingIds = ArrayList<String>()
            for (activeShare in adapter!!.getList()) {
                if (activeShare != null)
                existingIds.add(activeShare.nid)
            }
            var isPrev = false
            try {
                if (adapter!!.getList() != null) {
                    if (adapter!!.getList().size > 0 && data.size > 0) {
                        if (adapter!!.getList().get(adapter!!.getList().size - 1).getNid().contentEquals(data[0].getNid())) {
                            isPrev = true
                        } else if (adapter!!.getList().get(0).getNid().contentEquals(data[0].getNid())) {
                            isPrev = false
                        }
                    } else {
                        isPrev = false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // notifyIds is rebuilt for every incoming item because the add, remove and update
            // calls inside the loop change the adapter list. Null entries are skipped.
            for (activeShare in data) {
                // Insertion point: the end of the list for a continuation, otherwise the top.
                var pos = if (isPrev) adapter!!.getList().size else 0
                val notifyIds = ArrayList<String>()
                for (i in 0..adapter!!.getList().size - 1) {
                    if (adapter!!.getList().get(i) != null)
                        notifyIds.add(adapter!!.getList().get(i)!!.getNid())
                }
                if (notifyIds.contains(activeShare!!.getNid())) {
                    val index = notifyIds.indexOf(activeShare.getNid())
                    if (index > -1) {
                        // For a continuation, an item whose index differs from its index in data
                        // is moved to the end. Example: size 5 gives pos 5; removing index 2
                        // leaves size 4, so it is re-added at pos-1 = 4, the new end.
                        if (isPrev) {
                            if (index == data.indexOf(activeShare)) {
                                adapter!!.updateItem(index, activeShare)
                            } else {
                                adapter!!.removeItem(index)
                                pos = pos - 1
                                adapter!!.addItem(pos, activeShare)
                            }
                        } else {
                            // For other data, an item already shown is updated in place when its
                            // index matches its index in data. Otherwise it is moved to that
                            // index.
                            if (index == data.indexOf(activeShare)) {
                                adapter!!.updateItem(data.indexOf(activeShare), activeShare)
                            } else {
                                adapter!!.removeItem(index)
                                adapter!!.addItem(data.indexOf(activeShare), activeShare)
                            }
                        }
                    } else {
                        adapter!!.addItem(pos, activeShare)
                        if (pos == 0) {
                            mRecyclerView.scrollToPosition(0)
                        }
                    }


                } else {
                    // New items are appended for a continuation, or inserted at their index in
                    // data otherwise.
                    if (isPrev) {
                        adapter!!.addItem(pos, activeShare)
                    } else {
                        adapter!!.addItem(data.indexOf(activeShare), activeShare)
                        adapter!!.notifyDataSetChanged()
                    }

                }

            }
        } else {
            // With nothing shown, the loaded list replaces the contents as a whole.
            adapter!!.onUpdateList(data)
        }
        adapter!!.setLoaded()
        adapter!!.notifyDataSetChanged()
        // After 2 seconds the current non-null ids are saved as the new order. If the list is
        // still empty, a snackbar reports whether the device is online.
        handler.postDelayed({
            val noids = ArrayList<String>()
            for (i in adapter!!.getList()) {
                if (i != null)
                noids.add(i!!.nid)
            }
            PreferenceUtils.setListOfPostOrder(ORDER_FIELD_NAME, Utils.listToString(noids))
            if (adapter!!.getList().isEmpty()) {
                if (!NetworkUtil.isOnline(applicationContext)) {
                    Snackbar.make(findViewById<View>(R.id.coordinator_layout), R.string.internet_down,
                            Snackbar.LENGTH_SHORT).show()
                } else {
                    Snackbar.make(findViewById<View>(R.id.coordinator_layout), R.string.network_available,
                            Snackbar.LENGTH_SHORT).show()
                }
            }

        },2000)

    }

    /**
     * Merges a list supplied by a caller. An empty list is replaced as a whole and scrolled to the
     * top unless a top fetch is in progress. A non-empty list goes on top (loadOnTopOrder) only
     * during a top fetch whose args START is above 0; every other case goes through
     * insertLoadmoreList.
     */
    fun onFeedsUpdate(data: ArrayList<StreamsNotification>, args: Bundle?) {
        mSwipeRefreshLayout.isRefreshing = false
        if (adapter!!.getList().isEmpty()) {
            adapter!!.onUpdateList(data)
            adapter!!.notifyDataSetChanged()
            adapter!!.setLoaded()
            if (!intent.getBooleanExtra(NEW_INTENT_SHOW,false)) {
                mRecyclerView.smoothScrollToPosition(0)
            }
        } else {
            if (intent.getBooleanExtra(NEW_INTENT_SHOW,false)) {
                // args is dereferenced only on this path, so callers in top-fetch mode with a
                // non-empty list must pass a bundle.
                if (args!!.getInt(START,0) > 0) {
                    adapter!!.loadOnTopOrder(data)
                } else {
                    adapter!!.insertLoadmoreList(data)
                }

            } else {
                adapter!!.insertLoadmoreList(data)
            }
        }
        adapter!!.setLoaded()
        // After 100 ms the order is saved, and NEW_INTENT_SHOW is cleared here, after the merge,
        // so a later page is not treated as a top fetch.
        handler.postDelayed({
            val noids = ArrayList<String>()
            for (i in adapter!!.getList()) {
                // The type check also skips null entries such as a load-more placeholder.
                if (i is StreamsNotification)
                 noids.add(i!!.nid)
            }
            PreferenceUtils.setListOfPostOrder(ORDER_FIELD_NAME,Utils.listToString(noids))
            if (adapter!!.getList().isEmpty()) {
                try {
                    if (!NetworkUtil.isOnline(InboxInsightApplication.getInstance())) {
                        Snackbar.make(findViewById<View>(R.id.coordinator_layout), R.string.internet_down, Snackbar.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            intent.putExtra(NEW_INTENT_SHOW,false)
        },100)
    }

    /**
     * Not the Activity override (no Intent parameter). It asks for items above the current top,
     * with isPrev and newFeed true and the current list size as start.
     */
    fun onNewIntent() {
        val start = if (adapter!!.getList() != null) {
            if (!adapter!!.getList().isEmpty()) adapter!!.getList().get(0).getNid() else 0
        } else {
            0
        }
        try {
            fetchNotificationList(true,adapter!!.getList().size,true)
        } catch (e: Exception) {

        }


    }

    /**
     * If the first visible row is the load-more footer, the refresh is cancelled. Otherwise a
     * fetch is started from the current list size. A lookup failure is only logged and the refresh
     * continues.
     */
    override fun onRefresh() {
        try {
            val view = mRecyclerView.layoutManager!!.getChildAt(0)
            val holder = view!!.tag as RecyclerView.ViewHolder
            if (holder is BaseAdapter.LoadMoreViewHolder) {
                mSwipeRefreshLayout.isRefreshing = false
                return
            }
            if (adapter!!.getList() != null) {
                if (!adapter!!.getList().isEmpty()) {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A timer turns the spinner off after 4 seconds even if no load callback clears it first.
        val handler = Handler()
        handler.postDelayed({
           mSwipeRefreshLayout.isRefreshing = false
        }, 4000)
        try {
            fetchNotificationList(false,adapter!!.getList().size,false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returning true shows the menu even though no items are added.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Disposes the in-flight request so its callbacks do not reach a destroyed activity, and drops
     * the pending delayed blocks of the field handler.
     */
    override fun onDestroy() {
        if (::notificationApiDisposable.isInitialized) {
            notificationApiDisposable.dispose()
        }
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Adapter for StreamsNotification items built on BaseAdapter, which supplies the list
     * operations used throughout the activity (getList, addItem, removeItem, setLoadMore and
     * similar).
     */
    private inner class NotifyAdapter : BaseAdapter<StreamsNotification>{
        /**
         * Starting scale for getAnimators, so items grow from 0 to full size.
         */
        private var mFrom = 0f
        constructor(context: Activity,list: ArrayList<*>,recyclerView: RecyclerView): super(context,list as ArrayList<StreamsNotification>, recyclerView,2)


        /**
         * Row view holder. The accept button and the row click both look up the item at the
         * holder's position in the adapter list.
         */
        inner class NotificationHolder : RecyclerView.ViewHolder, View.OnClickListener {
            val avatar : AvatarView
            val notificationText : TextView
            val timeLine : TextView
            val entityType: ImageView
            var accept: TextView


            constructor(view: View) :super(view) {
                avatar = view.findViewById<View>(R.id.avatar_photo) as AvatarView
                notificationText = view.findViewById<View>(R.id.notification_msg) as TextView
                timeLine = view.findViewById<View>(R.id.timeline) as TextView
                entityType = view.findViewById<View>(R.id.entity_type) as ImageView
                accept = view.findViewById<View>(R.id.accept) as TextView
                view.setTag(R.id.NOTIFICATION_ITEM_POSITION, position)
                accept.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        try {
                            when(getList().get(position).getNtype()) {

                            }
                        } catch (e: Exception) {}
                    }
                })
                view.setOnClickListener(this)
            }
            private fun onRemoveSharedItem(activeShare: StreamsNotification, position: Int) {
            }

            // Acts after a 200 ms delay, reading the item at the holder's position at that moment.
            // The sharing, permission, mail on/off, group member and shared-folder types, and type
            // 75, only show an "operation not permitted" toast. Every other type opens
            // MailDetailsActivity.
            override fun onClick(v: View) {
                Handler().postDelayed({
                   if (getList().get(position).getNtype() == StreamsNotification.F_UNSHARED || getList().get(position).getNtype() == StreamsNotification.F_FOLDER_SHARE_PERIMISSION_REMOVED || getList().get(position).getNtype() == StreamsNotification.F_FOLDER_SHARE_PERIMISSION_ACCEPTED) {
                       Toast.makeText(InboxInsightApplication.getInstance(), R.string.operation_not_permitted, Toast.LENGTH_SHORT).show()
                   } else if (getList().get(position).getNtype() == 75){
                       Toast.makeText(InboxInsightApplication.getInstance(), R.string.operation_not_permitted, Toast.LENGTH_SHORT).show()
                   } else if (getList().get(position).getNtype() == StreamsNotification.F_ENABLED_MAIL || getList().get(position).getNtype() == StreamsNotification.F_DISABLED_MAIL) {
                       Toast.makeText(InboxInsightApplication.getInstance(), R.string.operation_not_permitted, Toast.LENGTH_SHORT).show()
                   } else {
                       when (getList().get(position).getNtype()) {
                           StreamsNotification.F_GROUP_MEMBER_ADDED,StreamsNotification.F_REMOVE_GROUP_MEMBER -> Toast.makeText(InboxInsightApplication.getInstance(), R.string.operation_not_permitted, Toast.LENGTH_SHORT).show()
                           StreamsNotification.F_SHARED_FOLDER_WITH_YOU->Toast.makeText(InboxInsightApplication.getInstance(), R.string.operation_not_permitted, Toast.LENGTH_SHORT).show()
                           else -> {
                               // Passes the group id, eid and the notification itself as a
                               // Parcelable, with the row view as the launch view.
                               MailDetailsActivity.launch(this@NotificationActivity, itemView,
                                       this@NotificationActivity.adapter!!.getList().get(position).getGroup_id(),
                                       this@NotificationActivity.adapter!!.getList().get(position).getEid(),
                                       this@NotificationActivity.adapter!!.getList().get(position) as Parcelable, null, false)
                           }
                       }
                   }
                },200)

            }
        }

        override fun onCreateHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            TODO("not implemented")
        }

        override fun onBindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            TODO("not implemented")
        }

        private val isFirstOnly = true
        private val mInterpolator = LinearInterpolator()
        private var lastPosition = -1
        private val mLastPosition = -1
        /**
         * Puts a view back to its identity state: alpha and scale 1, no translation or rotation,
         * pivot at the centre (integer halves of the measured size), and a view animator with no
         * interpolator and no start delay. A recycled row then shows no leftover animation.
         */
        fun clear(v: View) {
            ViewCompat.setAlpha(v, 1f)
            ViewCompat.setScaleY(v, 1f)
            ViewCompat.setScaleX(v, 1f)
            ViewCompat.setTranslationY(v, 0f)
            ViewCompat.setTranslationX(v, 0f)
            ViewCompat.setRotation(v, 0f)
            ViewCompat.setRotationY(v, 0f)
            ViewCompat.setRotationX(v, 0f)
            ViewCompat.setPivotY(v, (v.measuredHeight / 2).toFloat())
            ViewCompat.setPivotX(v, (v.measuredWidth / 2).toFloat())
            ViewCompat.animate(v).setInterpolator(null).startDelay = 0
        }

        /**
         * Clears any animation on the whole RecyclerView whenever any row is detached, not just on
         * that row's view.
         */
        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            mRecyclerView.clearAnimation()
        }
        /**
         * Returns a matching pair of scale animators, X and Y, that go from mFrom to 1 on the
         * given view.
         */
        protected fun getAnimators(view: View): Array<ObjectAnimator> {
            val scaleX = ObjectAnimator.ofFloat(view, "scaleX", mFrom, 1f)
            val scaleY = ObjectAnimator.ofFloat(view, "scaleY", mFrom, 1f)
            return arrayOf(scaleX, scaleY)
        }

        override fun getViewTypeItem(pos: Int): Int {
            TODO("not implemented")
        }

        override fun onReloadList() {
            TODO("not implemented")
        }

    }

    /**
     * Receives the connected flag from mConnReceiver. The body does nothing with it.
     */
    fun onNetWorkStatus(isOnline: Boolean) {
    }
}
