/*
 * Shows one mail, or one mail thread, taken from the list that the shared static listener holds at
 * index mPosition, inside a scrolling conversation list with swipe-to-refresh. Loading starts in
 * loadWebView, which calls init. For saved lists, init reads the thread rows from the local
 * database through a LoaderManager cursor. For other lists, onUpdateMailView either shows a single
 * mail or fetches the thread over the network with RxJava observers, choosing between a streamed
 * and a non-streamed request. Each result is written back into the listener's MailPojo.
 * insertMailList or loadSingleMail then refreshes the adapter, and updateAdapterView sets the
 * loader state, the refresh spinner and whether swipe is allowed. setListener must run, and
 * onActivityCreated must finish (it sets the lateinit views and requestFactory), before any
 * loading method is called.
 */
package com.zoho.inbox.insight.fragments.details

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.support.v4.app.Fragment
import android.support.v4.app.LoaderManager
import android.support.v4.content.FileProvider
import android.support.v4.content.Loader
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.zoho.inbox.insight.InboxInsightApplication
import com.zoho.inbox.insight.R
import com.zoho.inbox.insight.activities.BaseMailDetailActivity
import com.zoho.inbox.insight.activities.MailDetailsActivity
import com.zoho.inbox.insight.fragments.MailDetailViewFragment
import com.zoho.inbox.insight.persistance.DatabaseHandler
import com.zoho.inbox.insight.pojos.MailPojo
import com.zoho.inbox.insight.services_and_network.AttachmentDownloadService
import com.zoho.inbox.insight.services_and_network.MakeOfflineService
import com.zoho.inbox.insight.streams.loader.MailLoader
import com.zoho.inbox.insight.streams.network.NetworkRequestFactory
import com.zoho.inbox.insight.streams.widget.NetworkUtil
import com.zoho.inbox.insight.streams.widget.RecycleLoaderView
import com.zoho.inbox.insight.streams.widget.RecyclerState
import com.zoho.inbox.insight.utilities.AsyncForNetwork
import com.zoho.inbox.insight.utilities.CommonUtils
import com.zoho.inbox.insight.utilities.FileUtils
import com.zoho.inbox.insight.utilities.JsonParser
import com.zoho.inbox.insight.utilities.MLog
import com.zoho.inbox.insight.utilities.PreferenceUtils
import com.zoho.inbox.insight.utilities.TextHelper
import com.zoho.inbox.insight.utilities.UrlConstructor
import com.zoho.inbox.insight.utilities.Utils
import com.zoho.inbox.insight.widget.ZConversationListView

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.Serializable

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Fragment for one position of a paged mail-detail screen. Its view state lives in the shown
 * widgets, and its mail data is read and written through the companion's mListener.
 */
class ZMailDetailFragment : Fragment() {

    init {
        retainInstance
    }

    private var mRecyclerView: RecyclerView? = null

    lateinit var subject: TextView
    /**
     * The adapter is built with this fragment and attached to the conversation list in initialize.
     * Its count is compared with conversationCount to decide whether a thread is already fully
     * shown.
     */
    internal var mAdapter: MailDetailAdapter = MailDetailAdapter(this)
    internal lateinit var mSwipeRefreshLayout: android.support.v4.widget.SwipeRefreshLayout
    private var mLoaderView: RecycleLoaderView? = null

    private lateinit var requestFactory: NetworkRequestFactory

    /**
     * Index into the listener's mail list. It is -1 until onActivityCreated reads it from the
     * arguments. It is kept in sync with the arguments by setPosition and saved by
     * onSaveInstanceState.
     */
    internal var mPosition: Int = -1
    /**
     * True when the current mail has a conversationCount above 0; it is set on each
     * onUpdateMailView call.
     */
    private var isThreaded: Boolean = false

    internal var scrollview: ScrollView? = null
    /**
     * Stored by GetMailDetailsSubscriber.onSubscribe when a streamed thread request starts.
     */
    private var getMaildetailsApiDisposable: Disposable? = null
    /**
     * Stored by NonStreamsMailDetailsSubscriber.onSubscribe. A later non-streamed request disposes
     * it if it is still live, so at most one such response reaches this fragment.
     */
    private var getNonStreamsMaildetailsApiDisposable: Disposable? = null
    internal var mConversationView: ZConversationListView? = null
    /**
     * Format for the preference key that holds a saved thread's mail order. For example, messageId
     * "m1" gives the key "mails m1".
     */
    val ORDER_FIELD_NAME: String = "mails %s"
    /**
     * Keys from here to ENTITY_TYPE are written into the fragment's own arguments Bundle, which
     * also serves as the loader's args Bundle.
     */
    val IS_PREV: String = "isPrev"
    val START: String = "start"
    val NEW_INTENT_SHOW: String = "new_intent_show"
    val RESULT: String = "result"
    private val ENTITY_TYPE = "entityType"
    /**
     * Folder id looked up by the literal name "Sent" in onActivityCreated.
     */
    var sentId = ""

    private lateinit var nonThreadMailDetailsSubscriber: NonStreamsMailDetailsSubscriber  //Subscriber for all non streams mail Threads

    private lateinit var getMailDetailsSubscriber: GetMailDetailsSubscriber //Subscriber for all streams mail Threads

    /**
     * A retained fragment survives configuration changes, so fields such as the adapter and the
     * disposables are kept while the views are inflated again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    /**
     * Clearing the bundle drops whatever super wrote, so the saved state holds only the position
     * int.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.clear()
        outState.putInt("position", mPosition)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_details_list_mail, container, false)
    }

    /**
     * Updates both the field and the arguments, so a recreated fragment reads the new position in
     * onActivityCreated. If arguments is null, the NullPointerException is swallowed and only the
     * field changes.
     */
    fun setPosition(pos: Int) {
        try {
            mPosition = pos
            val arguments = getArguments()
            arguments!!.putInt("position", pos)
        } catch (e: Exception) {
        }
    }

    @SuppressLint("ClickableViewAccessibility", "NewApi")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val args = arguments
        // Bundle.getInt returns 0 when "position" is missing, so newInstance callers must supply
        // it to show anything but the first mail.
        mPosition = args!!.getInt("position")
        requestFactory = NetworkRequestFactory()
        subject = view!!.findViewById<TextView>(R.id.mailSubject)
        mSwipeRefreshLayout = view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        mSwipeRefreshLayout.isEnabled = true
        mSwipeRefreshLayout.setColorSchemeColors(mSwipeRefreshLayout.getResources().getColor(R.color.app_font_color))
        mSwipeRefreshLayout.setOnRefreshListener {
            try {
                // On refresh, a thread with more than one mail and no cached content is fetched
                // again, and a single mail without content is redrawn. In both cases
                // loadWebView(true) then re-runs the full load as a swipe.
                if (mListener != null && mListener!!.getMailPojo(mPosition).conversationCount > 1 && mListener!!.getMailPojo(mPosition).mailContent == null) {
                    getMailDetails()
                } else if (mListener != null && mListener!!.getMailPojo(mPosition).mailContent == null) {
                    mConversationView!!.updateView()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            loadWebView(true)
        }
        // Looked up once per activity creation from the local database.
        sentId = DatabaseHandler.getInstance().getFolderID("Sent")
        initialize()
    }

    /**
     * Binds the loader view, the scroll view and the conversation list. It puts the loader into
     * PROGRESS until updateAdapterView settles it. It also runs again from setMailPojo, so
     * listeners are registered once more each time.
     */
    private fun initialize() {
        mConversationView = view!!.findViewById(R.id.conversationView)
        mLoaderView = view!!.findViewById(R.id.info_loader)
        (mLoaderView as RecycleLoaderView).updateState(RecyclerState.PROGRESS, null)
        scrollview = view!!.findViewById(R.id.scrollview)
        scrollview!!.apply {
            visibility = View.VISIBLE
            // View.setOnScrollChangeListener exists only from API 23. On older devices, swipe
            // enablement changes only through updateAdapterView.
            if (Build.VERSION.SDK_INT >= 23)
                setOnScrollChangeListener { _, _, scrollY, _, _ ->
                    try {
                        // Keep the view pinned while the loader is shown; swipe-to-refresh only at the top
                        if (mLoaderView != null && mLoaderView!!.visibility == View.VISIBLE) {
                            scrollTo(0, 0)
                        } else if (scrollY == 0) {
                            // Lifts the row-focus block that is set while the list is scrolled
                            // away from the top.
                            mConversationView!!.blockRowFocus(false)
                            mSwipeRefreshLayout.setEnabled(true)
                        } else {
                            mSwipeRefreshLayout.setEnabled(false)
                            // The blockRowFocus(true) call is made only for mails with
                            // conversationCount above 0.
                            if (mListener != null && mListener!!.getMailPojo(mPosition).conversationCount > 0)
                                mConversationView!!.blockRowFocus(true)
                        }

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
        }
        // The list is given the loader and scroll views so it can switch between them, and it
        // receives the shared adapter and the row click listener.
        var recyclerView: ZConversationListView = view!!.findViewById<ZConversationListView>(R.id.conversationView)
        recyclerView.setLoaderView(mLoaderView, scrollview)
        recyclerView.setAdapter(mAdapter)
        recyclerView.setOnItemClickListener(mItemListener)
        if (mRecyclerView != null) {
            mRecyclerView!!.visibility = View.GONE
        }
        mConversationView = recyclerView
        onUpdateStreams()
        try {
            // A thread of more than one mail whose content is not yet cached is fetched at once,
            // without waiting for the first loadWebView.
            if (mListener != null && mListener!!.getMailPojo(mPosition).conversationCount > 1
                    && mListener!!.getMailPojo(mPosition).mailContent == null) {
                getMailDetails()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Rebuilds the view bindings and redraws the rows. The mail shown is still whatever the
     * listener holds at mPosition.
     */
    fun setMailPojo(mailObject: MailPojo) {
        initialize()
        mAdapter.notifyDataSetChanged()
    }

    fun onUpdateStreams() {
        try {
            if (mListener != null && mListener!!.getMailPojo(mPosition).isStreamed) {
                var streams = mListener!!.getMailPojo(mPosition).streams
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Chooses the data source. For a saved (offline) list, the listener's mail is first replaced
     * by its database copy when one exists. If that mail carries threadMailIds, the thread rows
     * are loaded from the database; otherwise it is shown as a single mail. Any other list goes
     * straight to onUpdateMailView.
     */
    private fun init(start: Int, isSwipe: Boolean) {
        if (mListener != null) {
            if (mListener!!.isSavedList()) {
                val offlineMailPojo = DatabaseHandler.getInstance().getOfflineMailPojo(mListener!!.getMailPojo(mPosition).messageId)
                if (offlineMailPojo != null) {
                    mListener!!.setMailPojo(mPosition, offlineMailPojo)
                }
                val object1 = mListener!!.getMailPojo(mPosition)
                val hashjson = object1.threadMailIds
                // The id list is put in the arguments under RESULT because this Bundle is passed
                // to initLoader and read back in onCreateLoader.
                arguments!!.putBoolean(IS_PREV, true)
                arguments!!.putStringArrayList(RESULT, Utils.stringToList(hashjson))
                if ((hashjson != null) && hashjson.length > 0) {
                    try {
                        // LoaderManager reuses an existing loader with the same id and skips
                        // onCreateLoader. The loader is therefore destroyed in onLoadFinished, so
                        // that the next init builds a fresh query.
                        activity!!.supportLoaderManager.initLoader(LOADER_ID, arguments, object : LoaderManager.LoaderCallbacks<Cursor> {
                            lateinit var mBundle: Bundle
                            internal var where: String? = null
                            var args_ = arrayOf<String>()
                            override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
                                mBundle = args!!
                                val list = args.getStringArrayList(RESULT)
                                if (list != null && !list.isEmpty()) {
                                    // Keep the rows in the stored thread order
                                    where = "read_offline_message_id" + " " + "IN ( " + Utils.makePlaceholders(list.size) + " ) ORDER BY CASE read_offline_message_id"
                                    if (list.size > 0) {
                                        for (i in 0 until list.size) {
                                            where = where + " WHEN ? THEN " + (i + 1)
                                        }
                                    }
                                    where = where + " END , read_offline_message_id"
                                    try {
                                        val combinedArray = arrayOfNulls<String>(list.size)
                                        val combined = list.toArray(combinedArray)
                                        // The list is copied into a String array because the query
                                        // API takes array arguments.
                                        args_ = combined as Array<String>
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                    // The ids are bound twice: once for IN and once for CASE
                                    args_ = Utils.combine(args_, args_)
                                }
                                return MailLoader.getCursor(context, where, args_)
                            }

                            // Turns the cursor rows of the offline mail table into objects, hands
                            // them to onLoadMails, then closes the cursor and drops the loader. An
                            // exception anywhere in this block, including a bad cast in
                            // insertMailList, is only printed.
                            override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
                                try {
                                    onLoadMails(DatabaseHandler.getInstance().getRows<Any>("read_off_line_mails", cursor), mBundle)
                                    cursor.close()
                                    activity!!.supportLoaderManager.destroyLoader(LOADER_ID)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }

                            override fun onLoaderReset(loader: Loader<Cursor>) {

                            }

                        })
                    } catch (e: Exception) {
                    }

                } else {
                    loadSingleMail()
                    onUpdateMailView(isSwipe)
                }

            } else {
                onUpdateMailView(isSwipe)
            }
        }
    }

    /**
     * For streamed mails that have stream data, it first redraws and updates the shared-mail menu.
     * For threads, it returns early when the adapter already holds conversationCount rows.
     * Otherwise it fetches when the cached thread list is missing, empty or the wrong size.
     * Non-threaded mails go to loadSingleMail.
     */
    fun onUpdateMailView(isSwipe: Boolean) {
        try {
            if (mListener != null) {
                if (mListener!!.getMailPojo(mPosition) != null && mListener!!.getMailPojo(mPosition).isStreamed && mListener!!.getMailPojo(mPosition).streams != null) {
                    mAdapter.notifyDataSetChanged()
                    updateAdapterView(false)
                    onCallSharedMailApi()
                }
                try {
                    isThreaded = mListener!!.getMailPojo(mPosition).conversationCount > 0
                    if (isThreaded) {
                        if (mListener!!.getMailPojo(mPosition).tid != null) {
                            try {
                                // Example: with conversationCount 3 and 3 adapter rows, the thread
                                // counts as complete, so no request is made and
                                // onCallSharedMailApi is skipped.
                                if (mAdapter.count == mListener!!.getMailPojo(mPosition).conversationCount) {
                                    mAdapter.notifyDataSetChanged()
                                    updateAdapterView(true)

                                    return
                                }
                            } catch (e: Exception) {

                            }

                            // Example: with conversationCount 3 and 2 cached threadedMails, the
                            // size check fails and the thread is fetched again. A null list is
                            // caught by the first test, before size is read.
                            if (mListener!!.getMailPojo(mPosition).threadedMails == null
                                    || (mListener!!.getMailPojo(mPosition).threadedMails != null && mListener!!.getMailPojo(mPosition).threadedMails.isEmpty() || mListener!!.getMailPojo(mPosition).conversationCount != mListener!!.getMailPojo(mPosition).threadedMails.size)) {
                                // The loader goes blank and the spinner stops before the request
                                // starts. For a swipe on a streamed mail,
                                // GetMailDetailsSubscriber.onSubscribe turns the spinner back on.
                                mLoaderView!!.showOffBlank()
                                mSwipeRefreshLayout!!.isRefreshing = false
                                if (mListener!!.getMailPojo(mPosition).isStreamed) {
                                    getMailDetails(isSwipe)
                                } else {
                                    gertThreadedMailNonStreamed(0, isSwipe)
                                }
                            }
                        }
                    } else {
                        loadSingleMail()
                    }
                    onCallSharedMailApi()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Asks the host to set up the shared-mail options only when there is no notification, the mail
     * is streamed and the activity is a BaseMailDetailActivity. The detail view fragment is
     * preferred when present; otherwise MailDetailsActivity is used. The options menu is rebuilt
     * in every case, and a failure while detached is ignored.
     */
    private fun onCallSharedMailApi() {
        if (mListener!!.notification == null && mListener!!.getMailPojo(mPosition).isStreamed && (activity is BaseMailDetailActivity)) {
            if ((activity as BaseMailDetailActivity).getDetailViewFragment() != null) {
                val detailViewFragment: MailDetailViewFragment = (activity as BaseMailDetailActivity).getDetailViewFragment() as MailDetailViewFragment
                detailViewFragment.onConfigSharedMail()
            } else if ((activity is MailDetailsActivity))
                (activity as MailDetailsActivity).onConfigSharedMail()
        }
        try {
            activity!!.invalidateOptionsMenu()
        } catch (e: Exception) {
        }
    }

    /**
     * Shows the current mail as one expanded row. If the adapter already has exactly one row, it
     * only redraws when the visible child count differs, settles the view, may start a thread
     * fetch, and returns. Otherwise, when content is missing and a sender is known, it asks the
     * host to fetch the details.
     */
    fun loadSingleMail() {
        (mLoaderView as RecycleLoaderView).updateState(RecyclerState.PROGRESS, null)
        if ((mAdapter != null) && mAdapter.count == 1) {
            try {
                if (mConversationView!!.childCount != mAdapter.count) {
                    mAdapter.notifyDataSetChanged()
                }
                updateAdapterView(false)
                if (activity != null) {
                    activity!!.invalidateOptionsMenu()
                }
            } catch (e: Exception) {
            }

            try {
                if (mListener != null && mListener!!.getMailPojo(mPosition).conversationCount > 1 && mListener!!.getMailPojo(mPosition).mailContent == null) {
                    getMailDetails()
                }
            } catch (e: Exception) {
            }

            return
        }
        // An empty mailContent string counts the same as null, so a blank mail is requested again.
        if (mListener!!.getMailPojo(mPosition) != null && (mListener!!.getMailPojo(mPosition).mailContent == null || mListener!!.getMailPojo(mPosition).mailContent.length == 0)) {
            if (mListener!!.getMailPojo(mPosition).from != null && mListener!!.getMailPojo(mPosition).from.length > 0) {
                if (activity is BaseMailDetailActivity)
                    if ((activity as BaseMailDetailActivity).getDetailViewFragment() != null) {
                        val detailViewFragment: MailDetailViewFragment = (activity as BaseMailDetailActivity).getDetailViewFragment() as MailDetailViewFragment
                        detailViewFragment.getMailDetails(PreferenceUtils.getZuid(activity))
                    } else if ((activity is MailDetailsActivity))
                        (activity as MailDetailsActivity).getMailDetails(PreferenceUtils.getZuid(activity))
            }
        }
        // A single mail is always shown expanded. Row clicks toggle expansion only for threads of
        // more than one mail.
        mListener!!.getMailPojo(mPosition).isExpanded = true
        mAdapter.notifyDataSetChanged()
        updateAdapterView(false)
        mSwipeRefreshLayout!!.isRefreshing = false
        try {
            activity!!.invalidateOptionsMenu()
        } catch (e: Exception) {
        }

    }

    /**
     * Streamed thread request. The thread id, or the messageId when there is no tid but there is a
     * conversation, is sent as both the thread and the message parameters. The account id of the
     * stream overrides the one stored in preferences. A failure while building the request is
     * swallowed, leaving the loader in PROGRESS.
     */
    private fun getMailDetails(swipe: Boolean) {
        try {
            (mLoaderView as RecycleLoaderView).updateState(RecyclerState.PROGRESS, null)
            var tId: String = String.toString()
            var tMessageId: String = String.toString()
            if (mListener!!.getMailPojo(mPosition).tid != null) {
                tId = mListener!!.getMailPojo(mPosition).tid
                tMessageId = mListener!!.getMailPojo(mPosition).tid
            } else if (mListener!!.getMailPojo(mPosition).conversationCount > 0) {
                tId = mListener!!.getMailPojo(mPosition).messageId
                tMessageId = mListener!!.getMailPojo(mPosition).messageId
            }
            var accId = PreferenceUtils.getAccountId(activity)
            if (mListener!!.getMailPojo(mPosition).streams != null) {
                accId = mListener!!.getMailPojo(mPosition).streams.accid
            }
            val urlParms: String = UrlConstructor.getMailDetails(context, mListener!!.getMailPojo(mPosition).messageId, PreferenceUtils.getZuid(context),
                    tId, tMessageId, accId)
            unSubscripe()
            getMailDetailsSubscriber = GetMailDetailsSubscriber(urlParms, swipe)
            // Network work runs on the io scheduler and callbacks run on the main thread, because
            // the subscriber updates views and the listener's MailPojo.
            requestFactory.onMailDetailsWithThread(activity, urlParms)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getMailDetailsSubscriber)
        } catch (e: Exception) {
        }

    }

    /**
     * Non-streamed thread request. The URL is built from the tid, the start offset and
     * conversationCount as the number of mails to return. tId is passed to the subscriber for
     * parsing.
     */
    private fun gertThreadedMailNonStreamed(start: Int, swipe: Boolean) {
        (mLoaderView as RecycleLoaderView).updateState(RecyclerState.PROGRESS, null)
        try {
            var tId: String = String.toString()
            var tMessageId: String = String.toString()
            if (mListener!!.getMailPojo(mPosition).tid != null) {
                tId = mListener!!.getMailPojo(mPosition).tid
                tMessageId = mListener!!.getMailPojo(mPosition).tid
            } else if (mListener!!.getMailPojo(mPosition).conversationCount > 0) {
                tId = mListener!!.getMailPojo(mPosition).messageId
                tMessageId = mListener!!.getMailPojo(mPosition).messageId
            }
            val urlParms: String = UrlConstructor.getThreadedMailApi(context, mListener!!.getMailPojo(mPosition).tid,
                    start, mListener!!.getMailPojo(mPosition).conversationCount)
            unSubscripe()
            // Disposing the previous request stops its observer before the new subscriber replaces
            // nonThreadMailDetailsSubscriber.
            if (getNonStreamsMaildetailsApiDisposable != null) {
                if (getNonStreamsMaildetailsApiDisposable!!.isDisposed == false) {
                    getNonStreamsMaildetailsApiDisposable!!.dispose()
                }
            }
            nonThreadMailDetailsSubscriber = NonStreamsMailDetailsSubscriber(urlParms, start, tId, swipe)
            requestFactory.onNonStreamdMailDetailsWithThread(activity, urlParms)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(nonThreadMailDetailsSubscriber)
        } catch (e: Exception) {
        }

    }

    /**
     * The pager calls this when the page becomes current or leaves the screen. Becoming visible
     * triggers a full load.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            onResumeFragment()
        } else {
            onPauseFragment()
        }
    }

    /**
     * Posting with zero delay runs loadWebView on a later pass of the calling thread's message
     * queue, after the current visibility change has finished.
     */
    fun onResumeFragment() {
        Handler(Looper.myLooper()).postDelayed(Runnable {
            loadWebView(false)
        }, 0)
    }

    /**
     * Main entry point for showing the mail. The subject is set after init. If subject is not yet
     * initialised, the resulting exception is printed and the title stays empty.
     */
    fun loadWebView(isSwipe: Boolean) {
        init(0, isSwipe)
        try {
            subject!!.setText(mListener!!.getMailPojo(mPosition).subject)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only threads of more than one mail store the list on the MailPojo. For saved lists, the
     * messageIds are also stored in order, for example under "mails m1" for a mail m1 with replies
     * x and y, in the order x, y. Every element is cast to MailPojo, and a different type throws
     * to the caller.
     */
    private fun insertMailList(tempList: ArrayList<Any>?, start: Int, isResponse: Boolean) {
        if (mListener!!.getMailPojo(mPosition).conversationCount > 1) {
            mListener!!.getMailPojo(mPosition).threadedMails = tempList as ArrayList<MailPojo>?
            if (mListener!!.isSavedList()) {
                if (mListener!!.getMailPojo(mPosition).conversationCount > 0 && tempList != null) {
                    val listOfpostOrder = tempList.mapTo(ArrayList<String>()) {
                        (it as MailPojo).messageId
                    }
                    val listToString = Utils.listToString(listOfpostOrder)
                    PreferenceUtils.setListOfPostOrder(String.format(ORDER_FIELD_NAME, mListener!!.getMailPojo(mPosition).messageId), listToString)
                }
            }
        }
        mAdapter.notifyDataSetChanged()

    }

    /**
     * Null data from the database leaves the rows as they are and only settles the loader and
     * spinner.
     */
    private fun onLoadMails(data: List<Any>?, bundle: Bundle) {
        if (data != null) {
            insertMailList(data as ArrayList<Any>, 0, false)
        } else {
            updateAdapterView(false)
        }

    }

    /**
     * Opens or downloads the attachment named by the view's TAG_FILE_NAME. A missing
     * TAG_MESSAGE_ID is filled with the current mail's id. For saved lists the file is read from
     * the cache directory under File_Attachment/<messageId>/<fileName>, and nothing happens if it
     * is absent. Otherwise the Download folder is checked, and a missing file is handed to
     * AttachmentDownloadService.
     */
    fun attachmentClicked(v: View) {
        if (v.getTag(R.id.TAG_MESSAGE_ID) != null && v.getTag(R.id.TAG_MESSAGE_ID).toString().isNotEmpty()) {
            MLog.e(ZMailDetailFragment.toString(), "")
        } else {
            v.setTag(R.id.TAG_MESSAGE_ID, mListener!!.getMailPojo(mPosition).messageId)
        }
        try {
            if (mListener!!.isSavedList()) {
                try {
                    val file = File(FileUtils.getCacheDirectory(activity, true).absolutePath + File.separator + "File_Attachment" + File.separator +
                            v.getTag(R.id.TAG_MESSAGE_ID).toString() + File.separator + v.getTag(R.id.TAG_FILE_NAME).toString())
                    if (file.exists()) {

                        val map = MimeTypeMap.getSingleton()
                        val ext = FileUtils.getFileExtension(v.getTag(R.id.TAG_FILE_NAME).toString())
                        val type = map.getMimeTypeFromExtension(ext)
                        val intent = Intent(Intent.ACTION_VIEW)
                        // Get URI and MIME type of file

                        val photoURI = FileProvider.getUriForFile(InboxInsightApplication.getContext(), "com.zoho.inbox.insight.provider", file)
                        intent.setDataAndType(photoURI, type)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        try {
                            activity!!.startActivity(Intent.createChooser(intent, activity!!.resources.getString(R.string.complete_action)))
                        } catch (e: Exception) {

                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                // The network check runs before the local Download file is looked at, so an
                // existing file also returns early when testNetAndShowSnack returns false.
                if (!CommonUtils.testNetAndShowSnack(activity)) {
                    return
                } else {
                    val file = File(Environment.getExternalStorageDirectory().toString() + "/Download/" + v.getTag(R.id.TAG_FILE_NAME).toString())
                    if (file.exists()) {
                        // Files with an eml extension, in any case, are not passed to a viewer; a
                        // toast is shown instead.
                        if (FileUtils.getFileExtension(v.getTag(R.id.TAG_FILE_NAME).toString()).toLowerCase() != "eml") {
                            val map = MimeTypeMap.getSingleton()
                            val ext = FileUtils.getFileExtension(v.getTag(R.id.TAG_FILE_NAME).toString())
                            val type = map.getMimeTypeFromExtension(ext)
                            val intent = Intent(Intent.ACTION_VIEW)

                            val photoURI = FileProvider.getUriForFile(InboxInsightApplication.getContext(), "com.zoho.inbox.insight.provider", file)
                            intent.setDataAndType(photoURI, type)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            try {
                                activity!!.startActivity(Intent.createChooser(intent, activity!!.resources.getString(R.string.complete_action)))
                            } catch (ex: Exception) {

                            }

                        } else {
                            Toast.makeText(activity, resources.getString(R.string.cant_open_file), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // The service receives the download URL built from the message id and file
                        // name, plus the name it should save the file under.
                        val intent = Intent(activity, AttachmentDownloadService::class.java)
                        intent.putExtra("url", UrlConstructor.getDownloadAttachApi(activity, v.getTag(R.id.TAG_MESSAGE_ID).toString(), v.getTag(R.id.TAG_FILE_NAME).toString()))
                        intent.putExtra("filename", v.getTag(R.id.TAG_FILE_NAME).toString())
                        try {
                            activity!!.startService(intent)
                        } catch (e: Exception) {


                        }

                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The subject style comes from the listener's readStatus ("read", ignoring case, gives normal;
     * anything else gives bold), not from isRead. isRead is passed to each visible row.
     */
    fun setReadUnread(isRead: String) {
        if (mListener!!.getMailPojo(mPosition)!!.readStatus.equals("read", true)) {
            subject.setTypeface(null, Typeface.NORMAL)
        } else {
            subject.setTypeface(null, Typeface.BOLD)
        }
        // Only rows currently attached as children are updated. A child that is not a
        // LinearLayout, or that lacks a thread_item, throws and is skipped.
        var size: Int = mConversationView!!.childCount
        var i: Int = 0
        while (i < size) {
            try {
                val view = mConversationView!!.getChildAt(i) as LinearLayout
                val child = view.findViewById<WebDetailView>(R.id.thread_item)
                child.updateReadStatus(isRead)
            } catch (e: Exception) {
            }
            i++
        }
    }

    /**
     * Passes the flag string to each visible row's WebDetailView, skipping rows whose layout does
     * not match.
     */
    fun setNFGFlag(nfgString: String) {
        var size: Int = mConversationView!!.childCount
        var i: Int = 0
        while (i < size) {
            try {
                val view = mConversationView!!.getChildAt(i) as LinearLayout
                val child = view.findViewById<WebDetailView>(R.id.thread_item)
                child.updateFlags(nfgString)
            } catch (e: Exception) {
            }
            i++
        }
    }

    /**
     * Passes the label list to each visible row, printing and skipping rows that fail.
     */
    fun updateLablesTag(tagList: ArrayList<String>) {
        var size: Int = mConversationView!!.childCount
        var i: Int = 0
        while (i < size) {
            try {
                val view = mConversationView!!.getChildAt(i) as LinearLayout
                val layout = view.findViewById<WebDetailView>(R.id.thread_item)
                layout.updateLablesTag(tagList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            i++
        }
    }

    /**
     * Returns null when the listener is missing or mPosition does not resolve, instead of
     * throwing.
     */
    fun getAttachmentArray(): Int? {
        try {
            return mListener!!.getMailPojo(mPosition).attachment
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * Writes the paging values into the arguments (entity type -1), then re-runs init as a swipe
     * load from that start.
     */
    private fun fetchConvercationMailList(isPrev: Boolean, start: Int, newFeed: Boolean) {
        arguments!!.putBoolean(IS_PREV, isPrev)
        arguments!!.putInt(START, start)
        arguments!!.putInt(ENTITY_TYPE, -1)
        arguments!!.putBoolean(NEW_INTENT_SHOW, newFeed)
        init(start, true)

    }

    /**
     * Toggles the expanded flag of the tapped thread mail and collapses or expands its row view to
     * match. The click position indexes threadedMails directly, so the adapter order must follow
     * the threadedMails order. Threads of one mail are ignored.
     */
    private var mItemListener: ZConversationListView.OnItemClickListener = object : ZConversationListView.OnItemClickListener {
        override fun onItemClick(parent: ZConversationListView, view: View, position: Int, id: Long) {
            val threadMails = mListener!!.getMailPojo(mPosition).getThreadedMails()
            if (threadMails != null) {
                try {
                    if (threadMails!!.size > 1) {
                        val item = view.findViewById<WebDetailView>(R.id.thread_item)
                        val isexpanded = threadMails!!.get(position).isExpanded
                        if (threadMails!!.get(position).isExpanded) {
                            threadMails!!.get(position).isExpanded = (!threadMails!!.get(position).isExpanded)
                            item!!.onCollapse()
                        } else {
                            threadMails!!.get(position).isExpanded = (!threadMails!!.get(position).isExpanded)
                            item!!.onExpand()
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        override fun onShowOff(isEmpty: Boolean) {
        }

    }


    /**
     * Stops the spinner and puts the loader into EMPTY when online or ERROR when offline. It shows
     * the info view when there are no rows. Swipe is allowed when there are no rows, or when the
     * scroll view is at the top.
     */
    fun updateAdapterView(isTrue: Boolean) {
        try {
            mSwipeRefreshLayout!!.isRefreshing = false
            mLoaderView!!.updateState(if (NetworkUtil.isOnline(context)) RecyclerState.EMPTY else RecyclerState.ERROR, null)
            mConversationView!!.showOffInfoView(mAdapter.count <= 0)
            if (mAdapter.count != 0) {
                // With items present, swipe is enabled only while scrolled to the top. With no
                // items, it is always enabled.
                if (scrollview != null && scrollview!!.scrollY == 0) {
                    mSwipeRefreshLayout.isEnabled = true
                } else {
                    mSwipeRefreshLayout.isEnabled = false
                }
            } else {
                mSwipeRefreshLayout.isEnabled = true
            }

        } catch (e: Exception) {

        }

    }

    /**
     * Layout manager whose smooth scroll speed is MILLISECONDS_PER_INCH divided by the screen
     * density. At 480 dpi that is 50 / 480, about 0.104 ms per pixel, so a 1000-pixel scroll takes
     * about 104 ms.
     */
    inner class SmoothScrollLayoutManager(private val mContext: Context) : LinearLayoutManager(mContext) {

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
            val smoothScroller = object : LinearSmoothScroller(mContext) {

                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
                }

            }
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }

    }

    /**
     * Observer for the streamed thread request. onSubscribe stores the disposable and shows the
     * spinner for swipes. onNext stores the mail data and thread list on the MailPojo. onComplete
     * draws them. onError only settles the view.
     */
    inner class GetMailDetailsSubscriber(url: String, swipe: Boolean) : Observer<ResponseBody> {
        private var mSwipe: Boolean = swipe

        override fun onError(e: Throwable) {
            updateAdapterView(false)
            mSwipeRefreshLayout.isRefreshing = false
            e.printStackTrace()
        }

        override fun onComplete() {
            if (mListener != null) {
                if (mListener!!.getMailPojo(mPosition).conversationCount > 1) {
                    try {
                        insertMailList(mListener!!.getMailPojo(mPosition).threadedMails as ArrayList<Any>, 0,
                                mListener!!.getMailPojo(mPosition).getThreadedMails().isNotEmpty())
                    } catch (e: Exception) {
                    }
                } else {
                    loadSingleMail()
                }
            } else {
                loadSingleMail()
            }
            // updateAdapterView runs again after insertMailList, so the loader and swipe state
            // reflect the final row count.
            updateAdapterView(true)
            mSwipeRefreshLayout.isRefreshing = false
            try {
                activity!!.invalidateOptionsMenu()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onSubscribe(d: Disposable) {
            getMaildetailsApiDisposable = d
            if (mSwipe) {
                mSwipeRefreshLayout.isRefreshing = true
            }
        }

        /**
         * The response is expected as [status, {"mdata": ..., "tdata": [...]}]. mdata becomes
         * mailContent. tdata is parsed into threadedMails only for threads of more than one mail;
         * otherwise the mail is shown as a single mail.
         */
        override fun onNext(resp: ResponseBody) {
            try {
                val response = resp.string()
                val jsonArray = JSONArray(response)
                // The value is discarded, but a first element that is not an int throws
                // JSONException here and abandons the parse.
                jsonArray.getInt(0)
                val mData = jsonArray.getJSONObject(1).getJSONObject("mdata")
                if (mListener != null) {
                    mListener!!.getMailPojo(mPosition).mailContent = mData.toString()
                }
                if (mListener != null && jsonArray.getJSONObject(1).has("tdata")) {
                    if (mListener!!.getMailPojo(mPosition).conversationCount > 1) {
                        val tData = jsonArray.getJSONObject(1).getJSONArray("tdata")
                        val threadList = MailLoader.onPaseTData(tData, mListener!!.getMailPojo(mPosition).messageId)
                        // A null parse result is replaced with an empty list, so onComplete's cast
                        // and isNotEmpty call work on a list.
                        mListener!!.getMailPojo(mPosition).threadedMails = threadList ?: ArrayList()
                    } else {
                        loadSingleMail()
                    }
                } else {
                    loadSingleMail()
                }
                updateAdapterView(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Observer for the non-streamed thread request. onNext parses the body into tempList, and
     * onComplete stores it through insertMailList. An empty body leaves tempList empty, so a
     * thread then gets an empty threadedMails list.
     */
    inner class NonStreamsMailDetailsSubscriber(url: String, start: Int, tId: String, swipe: Boolean) : Observer<ResponseBody> {
        private var mStart: Int = start
        private var mTid: String = tId
        private var tempList: ArrayList<Any> = ArrayList()

        override fun onError(e: Throwable) {
            updateAdapterView(false)
            mSwipeRefreshLayout.isRefreshing = false
            e.printStackTrace()
        }

        override fun onComplete() {
            if (mListener != null) {
                if (mListener!!.getMailPojo(mPosition).conversationCount > 1) {
                    try {
                        insertMailList(tempList, mStart, tempList.isNotEmpty())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    loadSingleMail()
                }
            } else {
                loadSingleMail()
            }
            updateAdapterView(true)
            mSwipeRefreshLayout.isRefreshing = false
            try {
                activity!!.invalidateOptionsMenu()
            } catch (e: Exception) {
            }
        }

        override fun onSubscribe(d: Disposable) {
            getNonStreamsMaildetailsApiDisposable = d
        }

        override fun onNext(resp: ResponseBody) {
            val response = resp.string()
            try {
                if (mListener != null && response.isNotEmpty()) {
                    tempList = JsonParser.parseMailSearchedList(activity, response, mTid,
                            mListener!!.getMailPojo(mPosition).messageId)
                    // Drop plain string entries, only mails are kept
                    val stringEntries = tempList.filterIsInstance<String>()
                    for (entry in stringEntries) {
                        tempList.remove(entry)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fetches the body of the current mail. Streamed mails use the stream's account, group and
     * entity ids, falling back to the stored account id and zuid. Other mails use a plain
     * mail-data URL. Both paths end in parseAndSetData on the AsyncForNetwork callback.
     */
    private fun getMailDetails() {
        try {
            if (mListener != null) {
                if (mListener!!.getMailPojo(mPosition).isStreamed) {
                    var accid: String? = PreferenceUtils.getAccountId(context)
                    if (mListener!!.getMailPojo(mPosition).streams != null) {
                        accid = mListener!!.getMailPojo(mPosition).streams.accid
                    }
                    var GRPID: String? = PreferenceUtils.getZuid(context)
                    if (mListener!!.getMailPojo(mPosition).streams != null) {
                        GRPID = mListener!!.getMailPojo(mPosition).streams.group.id
                    }
                    var entityId: String? = ""
                    if (mListener!!.getMailPojo(mPosition).streams != null) {
                        entityId = mListener!!.getMailPojo(mPosition).streams.id
                    }
                    // A stream whose group id is null or empty falls back to the zuid, so the
                    // request always carries a group.
                    if (TextHelper.isNullOrEmpty(GRPID)) {
                        GRPID = PreferenceUtils.getZuid(context)
                    }
                    val urlParms: String = UrlConstructor.getSharedMailData(context, mListener!!.getMailPojo(mPosition).messageId, GRPID,
                            if (entityId!!.length > 0) entityId else null, entityId, accid)
                    object : AsyncForNetwork(urlParms) {
                        override fun onPostExecute(response: String?) {
                            try {
                                // Only a response whose first element is 1 is applied; the second
                                // element's mdata object is passed on as a string.
                                if (JSONArray(response.toString()).getInt(0) == 1) {
                                    val mData = JSONArray(response.toString()).getJSONObject(1).getJSONObject("mdata")
                                    parseAndSetData(mData.toString())
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }
                    }.execute()
                } else {
                    val urlParms: String = UrlConstructor.getMailData(context, mListener!!.getMailPojo(mPosition)!!.messageId)
                    object : AsyncForNetwork(urlParms) {
                        override fun onPostExecute(response: String?) {
                            try {
                                // Null, empty, or "ErrorMsg" responses are dropped, leaving the
                                // mail's existing content unchanged.
                                if (response == null || response.length == 0 || response.contains("ErrorMsg")) {
                                } else {
                                    parseAndSetData(response)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }.execute()
                }
            }

        } catch (e: Exception) {
        }

    }

    /**
     * Stores the raw response as mailContent, then, when CONTENT is not null, rewrites the to, cc
     * and bcc address fields. Invalid JSON throws JSONException from here to the caller. Each
     * address field keeps its old value when no valid address is found.
     */
    private fun parseAndSetData(response: String) {
        val startTime = System.currentTimeMillis()
        if (mListener != null) {
            mListener!!.getMailPojo(mPosition).mailContent = response
        }
        val json: JSONObject = JSONObject(response)
        if (!json.isNull("CONTENT")) {
            if (json.has("TO")) {
                val emailAddrList = ArrayList<String>()
                try {
                    var toString: String = json.getString("TO")
                    val addresses = toString.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (i in addresses.indices) {
                        if (CommonUtils.isValidEmailAddress(CommonUtils.getEmailIdFromFullName(addresses[i]))) {
                            emailAddrList.add(CommonUtils.getEmailIdFromFullName(addresses[i]))
                        }
                    }
                    // Both the email-address field and the display-address field receive the same
                    // joined list.
                    if (emailAddrList.size > 0 && mListener != null) {
                        mListener!!.getMailPojo(mPosition).toEmailAddress = (Utils.listToString(emailAddrList))
                        mListener!!.getMailPojo(mPosition).toAddress = (Utils.listToString(emailAddrList))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            if (!json.isNull("CC")) {
                val emailAddrList = ArrayList<String>()
                try {
                    var toString: String = json.getString("CC")
                    if (toString.length > 0) {
                        val addresses = toString.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (i in addresses.indices) {
                            if (CommonUtils.isValidEmailAddress(CommonUtils.getEmailIdFromFullName(addresses[i]))) {
                                emailAddrList.add(CommonUtils.getEmailIdFromFullName(addresses[i]))
                            }
                        }
                    }
                    if (emailAddrList.size > 0 && mListener != null) {
                        mListener!!.getMailPojo(mPosition).ccEmailAddress = (Utils.listToString(emailAddrList))
                        mListener!!.getMailPojo(mPosition).ccAddress = (Utils.listToString(emailAddrList))
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            if (!json.isNull("BCC")) {
                val emailAddrList = ArrayList<String>()
                try {
                    var bcctoString: String = json.getString("BCC")
                    if (bcctoString.length > 0) {
                        val addresses = bcctoString.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (i in addresses.indices) {
                            if (CommonUtils.isValidEmailAddress(CommonUtils.getEmailIdFromFullName(addresses[i]))) {
                                emailAddrList.add(CommonUtils.getEmailIdFromFullName(addresses[i]))
                            }
                        }
                    }
                    if (bcctoString.length > 0) {
                        if (emailAddrList.size > 0 && mListener != null) {
                            mListener!!.getMailPojo(mPosition).bccEmailAddress = (Utils.listToString(emailAddrList))
                            mListener!!.getMailPojo(mPosition).bccAddress = (Utils.listToString(emailAddrList))
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Wraps the current mail in a one-item list and hands it to MakeOfflineService under the
     * "mails" extra.
     */
    fun onForward() {
        val mForwardingMail = arrayListOf<MailPojo>()
        mForwardingMail.add(mListener!!.getMailPojo(mPosition))
        try {
            val intent = Intent(activity, MakeOfflineService::class.java)
            // ArrayList is Serializable, but the extra can only be written if every MailPojo
            // inside it can be serialized too.
            intent.putExtra("mails", mForwardingMail as Serializable)
            activity!!.startService(intent)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns the number of bytes the bundle takes when written to a Parcel. The size is read from
     * the marshalled array before recycle returns the parcel to its pool.
     */
    fun getBundleSizeInBytes(bundle: Bundle): Int {
        val parcel = Parcel.obtain()
        parcel.writeValue(bundle)
        val size = parcel.marshall()
        parcel.recycle()
        return size.size
    }

    private fun unSubscripe() {
    }

    fun onPauseFragment() {

    }

    fun onRefresh() {

    }

    companion object {
        /**
         * Shared by every instance of this fragment. setListener replaces it for all pages, and
         * each page reads its mail from it by its own mPosition.
         */
        var mListener: DetailWebViewFragment.IDetailsPageListener? = null
        val ANIMATION_DURATION = 200
        /**
         * Every instance uses the activity's LoaderManager with this one id, so only one offline
         * thread query can be active per activity at a time.
         */
        val LOADER_ID = 12
        /**
         * Used by SmoothScrollLayoutManager: a larger value gives slower smooth scrolling.
         */
        val MILLISECONDS_PER_INCH = 50f

        /**
         * args should contain "position", since onActivityCreated reads it with a default of 0.
         */
        fun newInstance(args: Bundle): ZMailDetailFragment {
            val fragment = ZMailDetailFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Must be called before a fragment loads, because every load path reads the mail through
         * this listener.
         */
        fun setListener(listener: DetailWebViewFragment.IDetailsPageListener) {
            mListener = listener
        }
    }
}
