/*
 * Shows the user's notifications in a RecyclerView, loading pages from the network through an
 * RxJava request and, when the request fails offline, rebuilding the list from the local database
 * through a cursor loader. onCreate builds the adapter and calls fetchNotificationList, which
 * writes the request parameters as extras on the activity's own Intent, disposes any earlier
 * request and subscribes a NotificationSubscriber. Its onNext trims the response and merges it
 * through onFeedsUpdate; its offline onError starts the loader, whose rows are merged by
 * onLoadNotification. Both merge paths save the shown id order to preferences, and that saved
 * order is the query the offline loader runs. Pull-to-refresh, scrolling to the end, connectivity
 * broadcasts and onNewIntent all re-enter fetchNotificationList.
 */
package com.zoho.inbox.insight.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.adapters.BaseAdapter;
import com.zoho.inbox.insight.adapters.OnLoadMoreListener;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.streams.loader.NotificationLoader;
import com.zoho.inbox.insight.streams.model.StreamsNotification;
import com.zoho.inbox.insight.streams.model.StreamsResponse;
import com.zoho.inbox.insight.streams.network.NetworkRequestFactory;
import com.zoho.inbox.insight.streams.widget.DrawableHelper;
import com.zoho.inbox.insight.streams.widget.NetworkUtil;
import com.zoho.inbox.insight.utilities.AnimationUtil;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;
import com.zoho.inbox.insight.utilities.Utils;
import com.zoho.inbox.insight.widget.AvatarView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen and pull-to-refresh listener in one; onRefresh reloads the list from offset 0, and the
 * adapter's onReloadList routes to the same method.
 */
public class MailNotificationActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    private final static String ENTITY_TYPE = "entityType";

    /**
     * Extra key read back in NotificationSubscriber.onNext to tell whether a response belongs to a
     * fresh first page, which replaces the list.
     */
    public static final String IS_PREV = "isPrev";

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private Toolbar mToolbar;

    private NotifyAdapter adapter;

    /**
     * Id of the offline cursor loader. onLoadFinished destroys it, so the next initLoader call
     * runs onCreateLoader again with the new bundle instead of reusing the old loader.
     */
    private final static int LOADER_ID = 12;

    /**
     * Extra key for the new-intent flag. onNext and onFeedsUpdate read it to choose between
     * prepending and the usual replace-or-append merge, and it is reset to false once a merge
     * ends.
     */
    public static final String NEW_INTENT_SHOW = "new_intent_show";

    private NetworkRequestFactory requestFactory;

    /**
     * Becomes true once any non-null response arrives; onBackPressed returns it to the caller as
     * "NotificationClear".
     */
    private boolean isClear;

    /**
     * Preference key under which the shown notification ids are saved as one string, in display
     * order; offline loads read this list back.
     */
    public static final String ORDER_FIELD_NAME = "Notification";

    /**
     * Extra key for the ordered id list of the latest response, and also the bundle key the
     * offline loader reads its ids from.
     */
    public static final String RESULT = "result";

    /**
     * Extra key for the raw start offset written by fetchNotificationList.
     */
    public static final String START = "start";

    /**
     * Page size threshold: a response with at least 20 ids enables the load-more footer, fewer
     * marks the end. For example, 20 ids enable it and 19 do not.
     */
    private static final int POST_RANGE = 20;
    /**
     * Observer of the request in flight; a new one is made for every fetch and holds that fetch's
     * parameters.
     */
    private NotificationSubscriber notificationSubscriber;
    /**
     * Set in onSubscribe. Disposing it in unSubscripe stops an older request from reaching onNext
     * after a newer fetch has started, or after the activity is destroyed.
     */
    private Disposable notificationApiDisposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        NotificationLoader.removeNotification();

        // Any exception from the toolbar setup is swallowed so the screen still opens. The
        // getSupportActionBar calls below return non-null only if a toolbar was set here or the
        // theme supplies an action bar.
        try{
            if(mToolbar != null){
                setSupportActionBar(mToolbar);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                // Navigation clicks go through onBackPressed, so the result intent carrying
                // isClear is set there as well.
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        onBackPressed();
                    }
                });
                mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            }
        }catch (Exception e){}

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow is tinted with the app font colour; SRC_ATOP keeps the icon's shape and
        // alpha and replaces only its colour.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);

        upArrow.setColorFilter(getResources().getColor(R.color.app_font_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_font_color));

        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        // Item changes do not change the RecyclerView's own size, so it can skip a full layout
        // pass when rows are added or removed.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSwipeRefreshLayout.setOnRefreshListener(this);


        TextView tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.notification_title));


        // The adapter starts empty. The empty text is what it shows when onNext or onError leave
        // the list with no rows.
        adapter = new NotifyAdapter(this, new ArrayList<StreamsNotification>(), mRecyclerView);
        adapter.onAttachedToRecyclerView(mRecyclerView);
        adapter.setEmptyText(getResources().getString(R.string.notifications_not_in_this_view));
        adapter.initList(new ArrayList<StreamsNotification>());
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setvisibleThreshold(2);
        // Reaching the end of the list asks for the next page; reaching the top re-enables
        // pull-to-refresh and stops its spinner.
        adapter.addOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                onNotifyLoadMore();
            }

            @Override public void isScrolledToTop() {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override public void onScrollState(int newState) {

            }
        });

        requestFactory = new NetworkRequestFactory();

        // First load: not previous, start 0, not a new intent, so the request is sent with start
        // -1 and onNext treats the result as a fresh first page.
        fetchNotificationList(false, 0, false);
    }


    /**
     * The connectivity receiver is registered here and unregistered in onStop, so broadcasts
     * arrive only while the screen is visible; an IllegalArgumentException from registration is
     * ignored.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try{
            if(mConnReceiver != null){
                // This action string is the value of ConnectivityManager.CONNECTIVITY_ACTION.
                registerReceiver(mConnReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        }catch(IllegalArgumentException e){

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mConnReceiver != null) {
            unregisterReceiver(mConnReceiver);
        }
    }

    /**
     * The offline loader is destroyed and the request disposed before super.onDestroy, so no load
     * or network callback touches the adapter after the screen ends; the soft keyboard is also
     * hidden.
     */
    @Override
    protected void onDestroy() {
        System.gc();
        getSupportLoaderManager().destroyLoader(LOADER_ID);
        unSubscripe();

        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        super.onDestroy();
    }

    /**
     * Passes the connected state of the broadcast's NetworkInfo extra to onNetWorkStatus. It is a
     * field initialiser, so it is already non-null when onStart registers it.
     */
    BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            onNetWorkStatus(networkInfo.isConnected());
        }
    };

    /**
     * Adapter for notification rows. The data list lives in BaseAdapter, and both the activity and
     * the holders read it through getList().
     */
    private class NotifyAdapter extends BaseAdapter<StreamsNotification> {


        public NotifyAdapter(Activity mActivity, ArrayList<StreamsNotification> list, RecyclerView mRecyclerView) {
            super(mActivity, list, mRecyclerView,2);
        }

        @Override
        public int getViewTypeItem(int position) {
            // All data rows use view type 1 and are built as NotificationHolder by onCreateHolder.
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holder_notification, parent, false);
            return new NotificationHolder(view);
        }

        /**
         * Highest position animated so far. Binding a greater position plays the entry animation;
         * binding it again, or any lower position, resets the view instead.
         */
        private int lastPosition = -1;
        private boolean isFirstOnly = true;

        @Override
        public void onBindHolder(RecyclerView.ViewHolder holderx, int position) {

            if(holderx instanceof NotificationHolder){

                try {
                    // The row's item comes from the same list the activity merges into, read
                    // through the outer adapter field.
                    StreamsNotification item = adapter.getList().get(position);

                    ((NotificationHolder)holderx).timeLine.setText(item.getCtimestr());
                    String action_url;
                    try{
                        // getNby is parsed as a list, and its first entry builds the avatar URL.
                        // The label is getByName, or getNby when the name is null. Any failure
                        // here leaves the avatar as it was.
                        ArrayList<String> notifyData = Utils.stringToList(item.getNby());
                        if(!notifyData.isEmpty()){
                            action_url = UrlConstructor.getGroupContactApi(getApplicationContext(), notifyData.get(0), false);
                            ((NotificationHolder)holderx).avatar.load(action_url,item.getByName() != null ? item.getByName():item.getNby());
                        }

                    }catch (Exception e){}

                    // -1 means no entity icon. Only etype 1 maps to a drawable; visibility is set
                    // from this value further down.
                    int resourceImage = -1;


                    switch (item.getEtype()){
                        case 1:
                            resourceImage = R.drawable.fab_mail;
                            break;
                    }

                    // Resource ids are positive, so a value above zero means a drawable was chosen
                    // in the switch.
                    if(resourceImage > 0){
                        try {
                            DrawableHelper.withContext(getApplicationContext())
                                    .withColorCode(getResources().getColor(R.color.notification_entity_grey))
                                    .withDrawable(resourceImage)
                                    .tint()
                                    .applyTo(((NotificationHolder)holderx).entityType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The accept button shows only for shared-folder notifications; its click
                    // handler is set in NotificationHolder.
                    switch (item.getNtype()){
                        case StreamsNotification.F_SHARED_FOLDER_WITH_YOU:
                            ((NotificationHolder)holderx).accept.setVisibility(View.VISIBLE);
                            break;

                        default:
                            ((NotificationHolder)holderx).accept.setVisibility(View.GONE);
                            break;
                    }

                    ((NotificationHolder)holderx).entityType.setVisibility(resourceImage == -1 ? View.GONE:View.VISIBLE);

                    // Content is parsed as HTML. On failure the text is set to empty, so a
                    // recycled row cannot keep the previous row's text.
                    try{
                        ((NotificationHolder)holderx).notificationText.setText(Html.fromHtml(item.getNotifyContent()));
                    }catch (Exception e){
                        e.printStackTrace();
                        ((NotificationHolder)holderx).notificationText.setText(Html.fromHtml(""));
                    }


                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Example: the first screen binds 0 to 5, and each one animates. Scrolling back and
            // binding 3 again clears its animation state instead.
            if(position > lastPosition){
                AnimationUtil.cardViewAnim(holderx.itemView,position,2);
                lastPosition = position;
            }else{
                AnimationUtil.clear(holderx.itemView);
            }
        }

        /**
         * Holder for a single notification row. The row click and the accept click both read the
         * item at the holder's position when they fire.
         */
        public class NotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private AvatarView avatar;


            private TextView notificationText,timeLine;

            private ImageView entityType;

            public TextView accept;

            public NotificationHolder(final View view){
                super(view);
                avatar = (AvatarView) view.findViewById(R.id.avatar_photo);
                notificationText = (TextView) view.findViewById(R.id.notification_msg);
                timeLine = (TextView) view.findViewById(R.id.timeline);
                entityType = (ImageView) view.findViewById(R.id.entity_type);
                accept = (TextView) view.findViewById(R.id.accept);

                // onRemoveSharedItem finds the row by indexOf rather than by this tag value.
                view.setTag(R.id.NOTIFICATION_ITEM_POSITION,getPosition());

                // Accept runs only for shared-folder items. Success deletes the item from the
                // local table and the list; an error shows its message in a toast.
                accept.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        try{
                            final StreamsNotification item = getList().get(getPosition());
                            switch (item.getNtype()){
                                case StreamsNotification.F_SHARED_FOLDER_WITH_YOU:
                                    NotificationLoader.onSharedNotifyAccept(item, new NotificationLoader.INotificationActionCallback() {
                                        @Override public void onComplete(boolean status) {
                                            onRemoveSharedItem(item, (Integer) view.getTag(R.id.NOTIFICATION_ITEM_POSITION));
                                        }

                                        @Override public void onError(String error) {
                                            Toast.makeText(getApplicationContext(),error,Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    break;
                            }
                        }catch (Exception e){

                        }
                    }
                });

                view.setOnClickListener(this);

            }
            /**
             * Removes an accepted shared-folder item from both the NOTIFICATION table and the
             * adapter. The two steps are tried separately, so a database failure is logged and the
             * row is still removed.
             */
            private void onRemoveSharedItem(final StreamsNotification item, int position) {


                try{
                    DatabaseHandler.getInstance().deleteRecord("NOTIFICATION", new String[]{"notifyId"}, new String[]{item.getNid()});
                }catch (Exception e ){
                    e.printStackTrace();
                }

                try{
                    // The row is found again by identity, because positions may have shifted while
                    // the accept request was running. An index of -1 makes remove throw, and the
                    // catch logs it.
                    int position_ = adapter.getList().indexOf(item);
                    adapter.getList().remove(position_);
                    adapter.notifyItemRemoved(position_);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            /**
             * Handling runs 200 ms later on a new Handler, and the item is read from the holder's
             * position at that time. Comment-like notifications do nothing; share, permission,
             * mail-toggle and group-member types, plus type 75, show a not-permitted toast; every
             * other type opens MailDetailsActivity when online, or shows the internet-down toast
             * otherwise.
             */
            @Override
            public void onClick(View v) {

                // handle the click after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        switch (getList().get(getPosition()).getNtype()){
                            case StreamsNotification.F_COMMENT_LIKE:
                                return;

                            case StreamsNotification.F_UNSHARED:
                            case StreamsNotification.F_FOLDER_SHARE_PERIMISSION_REMOVED:
                            case StreamsNotification.F_FOLDER_SHARE_PERIMISSION_ACCEPTED:
                            case 75:
                            case StreamsNotification.F_ENABLED_MAIL:
                            case StreamsNotification.F_DISABLED_MAIL:
                                Toast.makeText(InboxInsightApplication.getInstance(),R.string.operation_not_permitted,Toast.LENGTH_SHORT).show();
                                return;

                            case StreamsNotification.F_GROUP_MEMBER_ADDED:
                            case StreamsNotification.F_REMOVE_GROUP_MEMBER:
                            case StreamsNotification.F_SHARED_FOLDER_WITH_YOU:
                                Toast.makeText(InboxInsightApplication.getInstance(),R.string.operation_not_permitted,Toast.LENGTH_SHORT).show();
                                return;

                            default:
                                if(NetworkUtil.isOnline(getApplicationContext()))
                                    MailDetailsActivity.launch(MailNotificationActivity.this, itemView,getList().get(getPosition()).getGroup_id(),getList().get(getPosition()).getEid(),(Parcelable) adapter.getList().get(getPosition()),null,false);
                                else
                                    Toast.makeText(InboxInsightApplication.getInstance(),R.string.internet_down,Toast.LENGTH_SHORT).show();

                        }


                    }
                }, 200);

            }
        }
        /**
         * mLastPosition and the scale fields go with getAnimators and clear below; row binding
         * itself animates through AnimationUtil.
         */
        private int mLastPosition = -1;
        private float mFrom = 0;
        private static final float DEFAULT_SCALE_FROM = .5f;
        private Interpolator mInterpolator = new LinearInterpolator();

        /**
         * Scales the view on both axes from mFrom (0) to full size 1.
         */
        protected Animator[] getAnimators(View view) {
            return new ObjectAnimator[] {
                    ObjectAnimator.ofFloat(view, "scaleX", mFrom, 1),
                    ObjectAnimator.ofFloat(view, "scaleY", mFrom, 1)
            };
        }

        /**
         * Resets alpha, scale, translation, rotation and pivot to their defaults, with the pivot
         * at the view's centre, and drops any interpolator and start delay on its
         * ViewPropertyAnimator.
         */
        public void clear(View view) {
            ViewCompat.setAlpha(view, 1);
            ViewCompat.setScaleY(view, 1);
            ViewCompat.setScaleX(view, 1);
            ViewCompat.setTranslationY(view, 0);
            ViewCompat.setTranslationX(view, 0);
            ViewCompat.setRotation(view, 0);
            ViewCompat.setRotationY(view, 0);
            ViewCompat.setRotationX(view, 0);
            ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
            ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
            ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {

            super.onViewRecycled(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            MailNotificationActivity.this.mRecyclerView.clearAnimation();
        }

        /**
         * BaseAdapter's reload request runs the same path as a pull-to-refresh.
         */
        @Override
        public void onReloadList() {
            MailNotificationActivity.this.onRefresh();
        }

    }

    /**
     * Merges a network page into the adapter. An empty list is replaced outright; a new-intent
     * fetch with a raw start above 0 is prepended; any other page is appended. For example,
     * onNewIntent with 30 rows shown stores start 30, so its result goes to loadOnTopOrder.
     */
    public void onFeedsUpdate(ArrayList<StreamsNotification> result,Bundle bundle) {

        mSwipeRefreshLayout.setRefreshing(false);
        if(adapter.getList().isEmpty()) {
            adapter.onUpdateList(result);
            adapter.notifyDataSetChanged();
            adapter.setLoaded();
            if(!getIntent().getBooleanExtra(NEW_INTENT_SHOW, false))
                mRecyclerView.smoothScrollToPosition(0);
        }else if(getIntent().getBooleanExtra(NEW_INTENT_SHOW, false) && bundle.getInt("start", 0) > 0){
            // bundle is the Intent's extras, so start here is the raw offset fetchNotificationList
            // wrote, not the start-minus-one value sent with the request.
            adapter.loadOnTopOrder(result);
        }else{
            adapter.insertLoadmoreList(result);
        }

        adapter.setLoaded();

        // Runs 100 ms later on the main-thread handler, after the adapter changes above: it saves
        // the id order, warns when the list is empty while offline, and clears the new-intent
        // flag.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> list = new ArrayList<>();
                for(Object obj : adapter.getList()){
                    if(obj != null && obj instanceof StreamsNotification) {
                        list.add(((StreamsNotification) obj).getNid());
                    }
                }
                // This saved order is the id list that NotificationSubscriber.onError passes to
                // the offline loader.
                PreferenceUtils.setListOfPostOrder(ORDER_FIELD_NAME, Utils.listToString(list));

                if(adapter.getList().isEmpty()){
                    try {
                        if(!NetworkUtil.isOnline(InboxInsightApplication.getInstance()))
                            Snackbar.make(findViewById(R.id.coordinator_layout), R.string.internet_down, Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cleared here so later pages are merged as ordinary appends, not prepends.
                getIntent().putExtra(NEW_INTENT_SHOW, false);
            }
        }, 100);
    }

    /**
     * Incoming messages are ignored; this handler is used only for postDelayed.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * A no-argument method, not the framework's onNewIntent(Intent). It fetches with isPrev true,
     * start equal to the current row count and the new-intent flag, so onNext removes duplicate
     * rows, reverses the page, and onFeedsUpdate prepends it.
     */
    public void onNewIntent() {

        StreamsNotification latestFeedID = null;
        if(adapter.getList() != null && !adapter.getList().isEmpty()){
            latestFeedID = adapter.getList().get(0);
            latestFeedID.getNid();
        }
        try{
            // Exceptions from starting the fetch are swallowed, and the list is left as it was.
            fetchNotificationList(true, adapter.getList().size(), true);
        }catch (Exception e){

        }

    }

    /**
     * Pull-to-refresh handler: reloads from offset 0, which onNext treats as a fresh first page
     * that replaces the list.
     */
    @Override
    public void onRefresh() {
        try{
            // The tag of the first attached child is checked. If it is the load-more footer
            // holder, the refresh is cancelled; if there are no children, the exception is logged
            // and the refresh goes ahead.
            RecyclerView.ViewHolder lastVisibleItemPosition = (RecyclerView.ViewHolder)mRecyclerView.getLayoutManager().getChildAt(0).getTag();

            if(lastVisibleItemPosition instanceof BaseAdapter.LoadMoreViewHolder){
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }else if(adapter.getList() != null){
                adapter.getList().isEmpty();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The spinner is stopped after 4 seconds even when no response has arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 4000);

        try{
            fetchNotificationList(false, 0, false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Offline path: builds a database query from the saved id order and hands the rows to
     * onLoadNotification with the same bundle.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mNotificationLoaderListener = new LoaderManager.LoaderCallbacks<Cursor>() {

        private Bundle mBundle;
        // kept between loads; a bundle without ids reuses the previous query
        String where = null;
        String[] args;

        // Example with ids [a, b, c]: the clause is "notifyId IN ( placeholders ) ORDER BY CASE
        // notifyId WHEN ? THEN 0 WHEN ? THEN 1 WHEN ? THEN 2 END , notifyId", with args [a, b, c,
        // a, b, c]. Rows come back in the saved display order.
        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            // Kept so onLoadFinished can pass the bundle that started this load on to
            // onLoadNotification.
            mBundle = bundle;

            ArrayList<String> order = bundle.getStringArrayList("result");

            if(order != null && !order.isEmpty()){
                where = "notifyId IN ( "+Utils.makePlaceholders(order.size())+" ) ORDER BY CASE notifyId";
                if (order != null && order.size() > 0)
                    for (int index=0; index < order.size(); index++)
                        where += " WHEN ? THEN "+index;

                where +=" END , notifyId";

                // If the array conversion fails, args stays empty and is then combined with
                // itself.
                args = new String[0];
                try {
                    args = order.toArray(new String[order.size()]);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // the ids are bound once for the IN clause and once for the CASE ordering
                args = Utils.combine(args, args);
            }
            return NotificationLoader.getCursor(getApplicationContext(), where,args);
        }

        // The cursor is turned into a list before the loader is destroyed and the cursor closed;
        // destroying the loader lets the next initLoader create a fresh one.
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            onLoadNotification(NotificationLoader.getList(cursor), mBundle);
            getSupportLoaderManager().destroyLoader(LOADER_ID);
            cursor.close();

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * Merges database rows into the adapter while keeping their order. An empty adapter is
     * replaced outright. Otherwise, new ids are either appended or inserted at their index in the
     * loaded list, and ids already shown are either updated in place or moved.
     */
    private void onLoadNotification(List<StreamsNotification> list, Bundle bundle) {

        mSwipeRefreshLayout.setRefreshing(false);
        if(adapter == null || adapter.getList().isEmpty()){
            adapter.onUpdateList(list);
        }else {
            // true when the loaded page continues after the last shown item
            boolean isAppend = false;
            // ids is filled with the shown ids here; the loop below rebuilds the current id list
            // itself for each loaded item.
            ArrayList<String> ids = new ArrayList<>();
            for(StreamsNotification item:adapter.getList()){
                if(item != null){
                    ids.add(item.getNid());
                }
            }

            try{

                // The page counts as an append when its first id equals the last shown id, which
                // means it continues where the list ends.
                if(adapter.getList() != null && adapter.getList().size() > 0 && list.size() > 0){
                    if(adapter.getList().get(adapter.getList().size() - 1).getNid().equalsIgnoreCase(list.get(0).getNid())){
                        isAppend = true;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                isAppend = false;
            }

            // Example, append case: shown [a, b], loaded [b, c]. b sits at 1, not 0, so it is
            // removed and added back at 2 - 1 = 1. c is new and goes at the end, giving [a, b, c].
            for (StreamsNotification sc : list) {
                int where = isAppend ? adapter.getList().size():0;
                // Rebuilt on every pass because earlier passes have already inserted, removed or
                // moved rows.
                ArrayList<String> myLists = new ArrayList<>();
                for(int pos = 0;pos<adapter.getList().size();pos++){
                    if(adapter.getList().get(pos) != null)
                        myLists.add((adapter.getList().get(pos)).getNid());
                }

                if(!myLists.contains(sc.getNid()))  {

                    // Example, non-append case: shown [a, b], loaded [c, a]. c is new, so it is
                    // inserted at index 0, giving [c, a, b]. a is now at 1, matching its index in
                    // the loaded list, so it is only updated.
                    if(isAppend){
                        adapter.addItem(where, sc);
                    }else{
                        adapter.addItem(list.indexOf(sc), sc);
                        adapter.notifyDataSetChanged();
                    }

                }else {
                    int contains_pos = myLists.indexOf(sc.getNid());
                    if(contains_pos > -1){
                        if(isAppend){
                            // Position is compared with the item's index in the loaded list: equal
                            // means update in place, different means remove and insert.
                            if(contains_pos == list.indexOf(sc)){
                                adapter.updateItem(contains_pos, sc);
                            }else{
                                adapter.removeItem(contains_pos);
                                adapter.addItem(where - 1, sc);
                            }

                        }else{
                            if(contains_pos == list.indexOf(sc)){
                                adapter.updateItem(contains_pos, sc);
                            }else{
                                adapter.removeItem(contains_pos);
                                adapter.addItem(list.indexOf(sc), sc);
                            }
                        }
                    }else{
                        adapter.addItem(where, sc);
                        if(where == 0)
                            mRecyclerView.scrollToPosition(0);
                    }
                }
            }
        }
        // After 2 seconds the merged order is saved. If the list is still empty, a snackbar
        // reports whether the network is down or available.
        adapter.setLoaded();
        adapter.notifyDataSetChanged();
        handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        ArrayList<String> list = new ArrayList<>();
                        for (StreamsNotification info : adapter.getList()) {
                            if (info != null) {
                                list.add(info.getNid());
                            }
                        }
                        PreferenceUtils.setListOfPostOrder(ORDER_FIELD_NAME, Utils.listToString(list));
                    if (adapter.getList().isEmpty()  ) {
                        if(!NetworkUtil.isOnline(getApplicationContext()))
                            Snackbar.make(findViewById(R.id.coordinator_layout), R.string.internet_down, Snackbar.LENGTH_SHORT).show();
                        else
                            Snackbar.make(findViewById(R.id.coordinator_layout), R.string.network_available, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }, 2000);
    }

    /**
     * Requests the next page when the list has rows. The footer is added first; when the last
     * entry is null, the one before it is read instead.
     */
    private void onNotifyLoadMore() {
        if(!adapter.getList().isEmpty()){
            adapter.addLoadMore();
            StreamsNotification latestFeedID = null;
            if(adapter.getList().get(adapter.getList().size() - 1)!= null){
                latestFeedID = adapter.getList().get(adapter.getList().size() - 1);
            }else{
                latestFeedID = adapter.getList().get(adapter.getList().size() - 2);
            }
            latestFeedID.getNid();
            if(NetworkUtil.isOnline(this)) {
                try {
                    // start is the current list size, so the request is sent with size minus one.
                    // Offline, the footer is only updated and nothing is fetched.
                    fetchNotificationList(false, adapter.getList().size(), false);
                }catch (Exception e){

                }
            }else{
                adapter.updateLoadMore();
            }

        }
    }

    /**
     * Called by the connectivity receiver. An empty list only passes the state to the adapter;
     * otherwise a footer is added, and when the last fully visible view is the footer, the list
     * scrolls to the end and the next page is requested.
     */
    public void onNetWorkStatus(boolean isNetwork) {
        if(adapter != null){
            if(adapter.getList().isEmpty()) {
                adapter.setNetworkState(isNetwork);
            }else{
                adapter.addLoadMore();
                try {
                    // Exceptions here, such as there being no fully visible view, are swallowed.
                    View view = mRecyclerView.getLayoutManager().findViewByPosition(((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition());
                    Object holder = view.getTag(R.id.TAG_VIEW_HOLDER);
                    if(holder != null && holder instanceof BaseAdapter.LoadMoreViewHolder){
                        mRecyclerView.smoothScrollToPosition(adapter.getItemCount());
                        ((BaseAdapter.LoadMoreViewHolder)holder).updateUI();
                        onNotifyLoadMore();
                    }

                }catch (Exception e){}
            }


        }
    }


    /**
     * Returns RESULT_OK, with NotificationClear true once any response has been received.
     */
    @Override
    public void onBackPressed() {

        Intent in = new Intent();
        in.putExtra("NotificationClear",isClear);
        setResult(Activity.RESULT_OK,in);
        super.onBackPressed();
    }

    /**
     * Returns true without adding items, so the options menu is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Parameters are written to the activity's Intent first, because onNext, onFeedsUpdate and the
     * offline loader read them back from there.
     */
    private void fetchNotificationList(boolean isPrev, int start, boolean new_intent) {
        getIntent().putExtra("isPrev",isPrev);
        getIntent().putExtra("start",start);
        getIntent().putExtra("entityType",-1);
        getIntent().putExtra("new_intent_show", new_intent);

        // The previous request is disposed before the new subscriber is made, so only the latest
        // fetch updates the list.
        unSubscripe();
        // For paging and new-intent fetches the pull-to-refresh spinner is turned off; a start of
        // 0 leaves it unchanged.
        if( start != 0) mSwipeRefreshLayout.setRefreshing(false);
        // The request gets start - 1. A start of 20 sends 19, a first load with start 0 sends -1,
        // and a new-intent fetch always sends -1. The subscriber keeps the adjusted value, except
        // for a new-intent fetch, where its "start > 0" checks test the raw start.
        notificationSubscriber = new NotificationSubscriber(isPrev, new_intent ? start:start - 1, new_intent);
        // The request runs on the io scheduler, and results are observed on the main thread, where
        // the adapter and views are changed.
        requestFactory.onFetchNotification(this, isPrev, new_intent ? -1:start - 1, new_intent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notificationSubscriber);



    }
    /**
     * Disposes the current request if it is still active; it is a no-op before the first fetch and
     * after a dispose.
     */
    private void unSubscripe(){
        if( notificationApiDisposable != null && !notificationApiDisposable.isDisposed()){
            notificationApiDisposable.dispose();
        }
    }

    /**
     * Observer for a single fetch. Besides its own fields, it reads the Intent extras written by
     * fetchNotificationList, and it rewrites RESULT and NEW_INTENT_SHOW while merging.
     */
    private class NotificationSubscriber implements Observer<StreamsResponse>{




        /**
         * start holds the value from fetchNotificationList: the adjusted offset, or the raw row
         * count for a new-intent fetch.
         */
        boolean isPrev, newFeed;
        int start;
        public NotificationSubscriber(boolean isPrev, int start, boolean new_intent){
                this.isPrev = isPrev;
                this.newFeed = new_intent;
                this.start = start;
        }
        @Override public void onSubscribe(Disposable d) {
            notificationApiDisposable = d;
        }

        /**
         * Puts one response into the list: updates the network state, removes the footer, trims
         * overlapping entries, then calls onFeedsUpdate; an empty list ends with the empty text.
         */
        @Override public void onNext(StreamsResponse rawResponse) { StreamsResponse<StreamsNotification> response = rawResponse;
            adapter.setNetworkState(NetworkUtil.isOnline(MailNotificationActivity.this));
            adapter.removeLoadMore();
            if(response != null){
                adapter.setLoaded();
                isClear = true;
                // The untrimmed order is stored here and stored again after trimming, so
                // onFeedsUpdate and later loads see the final list.
                getIntent().putStringArrayListExtra(RESULT, response.order);
                if(response.order.size() > 0 && response.order.get(0) != null){
                    // New-intent page with a raw start above 0: each incoming item removes the
                    // first shown row with the same nid, or with the same eid and ntype, so the
                    // incoming copy replaces it at the top.
                    if(start > 0 && getIntent().getBooleanExtra(NEW_INTENT_SHOW, false)){
                        if(adapter.getList().isEmpty())
                            adapter.setLoadMore(response.order.size() >= POST_RANGE,NetworkUtil.isOnline(MailNotificationActivity.this));
                        if(response.order.size() > 0){
                            getIntent().putExtra(NEW_INTENT_SHOW,true);
                            for(Object streamsNotification : response.feeds){
                                if(streamsNotification instanceof StreamsNotification){
                                    for(StreamsNotification notification : adapter.getList()){
                                        if(notification.getNid().equalsIgnoreCase(((StreamsNotification)streamsNotification).getNid()) || (notification.getEid().equalsIgnoreCase(((StreamsNotification)streamsNotification).getEid())&&notification.getNtype()==((StreamsNotification)streamsNotification).getNtype())){
                                            adapter.removeItem(adapter.getList().indexOf(notification));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        // A first page (not previous, start extra 0, no new-intent flag) clears
                        // the saved order and empties the adapter, so onFeedsUpdate replaces the
                        // list instead of appending.
                        if(!getIntent().getBooleanExtra(MailNotificationActivity.IS_PREV, false) && getIntent().getIntExtra(MailNotificationActivity.START, 0) == 0 && !getIntent().getBooleanExtra(MailNotificationActivity.NEW_INTENT_SHOW, false) && response.order.size() > 0){
                            PreferenceUtils.setListOfPostOrder(MailNotificationActivity.ORDER_FIELD_NAME,new String());
                            adapter.onUpdateList(new ArrayList<StreamsNotification>());
                        }
                        // For example, 20 ids enable the load-more footer and 19 mark the end of
                        // the list.
                        adapter.setLoadMore(response.order.size() >= POST_RANGE,NetworkUtil.isOnline(getApplicationContext()));
                        getIntent().putExtra(NEW_INTENT_SHOW, false);
                    }
                }
                // If the first returned id equals the last shown row's id, that overlapping entry
                // is removed from both feeds and order before merging.
                if( !isPrev && adapter.getList().size() > 0 ) {

                    try{
                        if(adapter.getList().get(adapter.getList().size() - 1).getNid().equalsIgnoreCase(response.order.get(0))){
                            response.feeds.remove(0);
                            response.order.remove(0);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }



                // A previous-direction new-intent page is reversed, and its first entry is dropped
                // when it matches the top row already shown.
                if( isPrev && getIntent().getBooleanExtra(NEW_INTENT_SHOW, false) && start > 0) {
                    Collections.reverse(response.feeds);
                    Collections.reverse(response.order);
                    try{
                        if(adapter.getList().get(0).getNid().equalsIgnoreCase(response.order.get(0))){
                            response.feeds.remove(0);
                            response.order.remove(0);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                getIntent().putStringArrayListExtra(RESULT, response.order);
                // Only a page that still has items after trimming is merged.
                if(response.feeds.size() > 0){
                    onFeedsUpdate(response.feeds,getIntent().getExtras());
                }
            }
            // Whatever happened above, an empty list is reset and shows the empty text.
            try {
                if(adapter.getList().isEmpty()){

                    adapter.onUpdateList(new ArrayList<StreamsNotification>());
                    try{
                        adapter.setEmptyText(InboxInsightApplication.getInstance().getResources().getString(R.string.notifications_not_in_this_view));
                        adapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Offline failure: the saved id order is loaded from the database through the cursor
         * loader. Online failure: the footer and network state are updated, and an empty list
         * shows the empty text.
         */
        @Override public void onError(Throwable e) {
            e.printStackTrace();

            if (!NetworkUtil.isOnline(getApplicationContext())) {
                String post_ids = PreferenceUtils.getListOfPostOrder(ORDER_FIELD_NAME);

                // isPrev and RESULT are set on the Intent because initLoader receives its extras
                // as the bundle that onCreateLoader reads.
                getIntent().putExtra("isPrev", true);
                ArrayList<String> list = Utils.stringToList(post_ids);
                getIntent().putStringArrayListExtra(RESULT, list);
                getSupportLoaderManager().initLoader(LOADER_ID, getIntent().getExtras(), mNotificationLoaderListener);
                if(adapter.getList().isEmpty()) {
                    adapter.onUpdateList(new ArrayList<StreamsNotification>());
                    adapter.setEmptyText(getResources().getString(R.string.notifications_not_in_this_view));
                    adapter.notifyDataSetChanged();
                }

                if (!adapter.getList().isEmpty()) {
                    try {
                        Snackbar.make(findViewById(R.id.coordinator_layout), R.string.internet_down, Snackbar.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }


            }else{
                adapter.setNetworkState(NetworkUtil.isOnline(MailNotificationActivity.this));
                adapter.updateLoadMore();
                if(adapter.getList().isEmpty()){
                    adapter.onUpdateList(new ArrayList<StreamsNotification>());
                    adapter.setEmptyText(getResources().getString(R.string.notifications_not_in_this_view));
                    adapter.notifyDataSetChanged();
                }
                if(adapter.getList().isEmpty())
                    adapter.notifyDataSetChanged();
            }
        }

        @Override public void onComplete() {

        }
    }
}
