/*
 * Abstract RecyclerView adapter that holds a list of items plus placeholder rows, and passes real
 * item rows to subclasses through onCreateHolder, onBindHolder and getViewTypeItem. While the list
 * is null it shows one spinner row. While the list is empty it shows one info row. A null element
 * inside the list is drawn as a load-more footer, and a static network flag shared by every
 * instance decides whether that footer shows a spinner or text. When the RecyclerView already has
 * a LinearLayoutManager, a scroll listener reports reaching the top and asks the
 * OnLoadMoreListener for more rows near the end, guarded by isLoading. Data must arrive through
 * onUpdateList before the insert, add, move and load-more helpers are used.
 */
package com.zoho.inbox.insight.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.streams.widget.RecycleLoaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the item type. A position whose list entry is null is rendered as the load-more footer, not
 * passed to the subclass.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter {

    public static final int VIEW_ITEM = 1;
    /**
     * getItemViewType returns this for null entries. Subclass view types must therefore avoid -1,
     * and also -2, which is used by the state row.
     */
    public static final int VIEW_LOADMORE = -1;
    /**
     * These are base types passed to the constructor or to setBaseType. Only THREADMAIL is checked
     * in this class, and it turns off load-more requests.
     */
    public static final int FEEDS = 1;
    public static final int PUSH = 2;
    public static final int THREADMAIL = 3;
    protected RecyclerView recyclerView;
    public int totalItemCount, lastVisibleItem;
    /**
     * Set to true when a load-more request fires, and cleared only by setLoaded or setLoadMore, so
     * at most one request is pending at a time.
     */
    public boolean isLoading;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the adapter, so
     * construct the adapter on the main thread.
     */
    Handler handlerItem = new Handler();
    private ArrayList<T> mList, zlist;
    private RecycleLoaderView mRecyclerState;
    private Context mContext;
    private int mBaseType = 1;
    /**
     * mList.size() is read when the runnable runs on the handler's looper, not when it is posted.
     */
    final Runnable r = new Runnable() {
        public void run() {
            notifyItemInserted(mList.size() - 1);
        }
    };
    private int selectPosition;
    private String strView;
    private static final int VIEW_INIT_LOADER = -2;
    private static final int VIEW_ERROR = -3;
    private static final int VIEW_EMPTY = -4;
    /**
     * The single state row shown while the list is null or empty. It shares the value -2 with
     * VIEW_INIT_LOADER.
     */
    private static final int VIEW_INFO_TYPE = -2;
    private static final int NUM_HIDDEN_ITEM = 1;
    private Handler handler = new Handler();
    private boolean loading;
    private int visibleThreshold = 5;
    private OnLoadMoreListener onLoadMoreListener;
    private IFeedPostAdapterListener wallListener;
    private boolean isInitial;

    /**
     * These fields are static, so a value set through any adapter instance applies to every
     * BaseAdapter.
     */
    private static boolean isNetworkState;
    private static String networkError,emptyText;

    public abstract int getViewTypeItem(int position);

    /**
     * initList leaves mList null, so the adapter shows only the spinner row until onUpdateList
     * runs. The scroll listener is attached only if recyclerView already has a LinearLayoutManager
     * at this point.
     */
    public BaseAdapter(Context context, ArrayList<T> list, RecyclerView recyclerView, int mBaseType) {
        this.mContext = context;
        this.recyclerView = recyclerView;
        mRecyclerState = new RecycleLoaderView(context);
        initList(mList);
        this.mBaseType = mBaseType;

        if (this.recyclerView != null && this.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    int firstCompletelyVisiblePos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

                    int firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();

                    // Example: row 0 is partly scrolled away and row 1 is the first fully visible
                    // row, which gives 1, so isScrolledToTop is called. If no row is fully
                    // visible, the first partly visible row must be 1.
                    boolean enableUp = firstCompletelyVisiblePos == 1
                            || (firstCompletelyVisiblePos == RecyclerView.NO_POSITION && firstVisiblePos == 1);

                    if (enableUp) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.isScrolledToTop();
                        }
                    }

                    // Fires when exactly visibleThreshold rows remain past the last visible one
                    // (also on layout passes, where dy is 0), or anywhere within the threshold
                    // while scrolling down, so a fling cannot skip it. isLoading then stays true
                    // until setLoaded or setLoadMore, and THREADMAIL never fires it.
                    if (mBaseType != THREADMAIL && !isLoading) {
                        // Example with the threshold at 5: with 20 rows and the last visible row
                        // at 15, remaining is 5 and a request fires. A downward fling landing on
                        // 17 gives 3, which also fires because 3 ≤ 5.
                        int remaining = getItemCount() - lastVisibleItem;
                        if (remaining == visibleThreshold || (dy > 0 && remaining <= visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            isLoading = true;
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }
    }

    /**
     * Needs a RecyclerView with a layout manager set. Returns true if row 0 is laid out with its
     * top at or above the parent's top edge.
     */
    public static boolean hasFirstChildReachedTop(RecyclerView rv) {
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        boolean justStarting = false;
        View view = layoutManager.findViewByPosition(
                0);
        if (view != null) {
            return view.getTop() <= 0;
        }
        // If row 0 has no view but other rows do, row 0 has been scrolled off, so the result is
        // true. With no children at all the result is false.
        if (layoutManager.getChildCount() > 0)
            justStarting = true;
        return justStarting;

    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Null observers are ignored instead of being handed to the base class.
        if (observer != null) {
            super.unregisterAdapterDataObserver(observer);
        }
    }

    /**
     * Ignores its argument and always resets the list to null, which brings back the single
     * spinner row.
     */
    public void initList(ArrayList<T> list) {
        mList = null;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        // The info holder serves both the spinner state and the empty state, and onBindViewHolder
        // picks between them from mList.
        if (viewType == VIEW_INFO_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_error_empty, parent, false);
            viewHolder = new StateHolder(view);
        } else if (viewType == VIEW_LOADMORE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_footer_item, parent, false);
            viewHolder = new LoadMoreViewHolder(view);
        } else {
            viewHolder = onCreateHolder(parent, viewType);
        }
        return viewHolder;
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView networkState;
        ProgressBar moreProgress;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(R.id.TAG_VIEW_HOLDER, this);

            moreProgress = (ProgressBar) itemView.findViewById(R.id.load_more_progress);
            networkState = (TextView) itemView.findViewById(R.id.holder_item_network_state);
        }

        public void updateUI() {
            if (isNetworkState) {
                moreProgress.setVisibility(View.VISIBLE);
                networkState.setVisibility(View.GONE);
                networkState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } else {
                moreProgress.setVisibility(View.GONE);
                networkState.setVisibility(View.VISIBLE);
                networkState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                    }
                });
            }
        }
    }

    public abstract void onBindHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof StateHolder) {
                // A null list means data has not arrived yet, so only the spinner is shown.
                if (mList == null) {
                    // Show Progressbar
                    if (((StateHolder) holder).initLoader.getVisibility() == View.GONE) {
                        ((StateHolder) holder).initLoader.setVisibility(View.VISIBLE);
                    }
                    ((StateHolder) holder).infoLayout.setVisibility(View.GONE);
                } else {
                    ((StateHolder) holder).initLoader.setVisibility(View.GONE);
                    ((StateHolder) holder).infoLayout.setVisibility(View.VISIBLE);

                    ((StateHolder) holder).infoImage.setBackgroundResource(android.R.color.transparent);
                    // Converts 40dp to pixels for the current screen, for example 80px at a
                    // density of 2.0.
                    int padding_in_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0F, mContext.getResources().getDisplayMetrics());
                    ((StateHolder) holder).infoLayout.setPadding(0, padding_in_dp, 0, 0);
                }
            } else if (holder instanceof LoadMoreViewHolder) {
                ((LoadMoreViewHolder) holder).updateUI();

                TextView networkState;
                ProgressBar moreProgress;

                if (holder instanceof LoadMoreViewHolder) {
                    networkState = ((LoadMoreViewHolder) holder).networkState;
                    moreProgress = ((LoadMoreViewHolder) holder).moreProgress;
                } else {
                    moreProgress = ((LoaderViewHolder) holder).progressBar;
                    networkState = ((BaseAdapter.LoaderViewHolder) holder).networkState;
                }

            } else {
                onBindHolder(holder, position);
            }
        } catch (Exception e) {
            // Bind failures from subclasses are printed and swallowed, which leaves the row as it
            // was last bound.
            e.printStackTrace();
        }
    }

    public void setLoaded() {
        isLoading = false;
    }

    public void addOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Replaces the whole list and refreshes every row. A non-null sublist is copied into the
     * existing list if there is one; otherwise it is adopted directly.
     */
    public void onUpdateList(List<T> sublist) {

        if (mList != null && sublist != null) {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            mList.clear();
            mList.addAll(sublist);
        } else if (sublist != null) {
            // The caller's list object becomes the adapter's list, so it must be an ArrayList or
            // the cast throws. Later edits through the adapter then change the caller's list too.
            this.mList = (ArrayList<T>) sublist;
        } else {
            // A null sublist gives an empty list, which shows the info row instead of the spinner.
            mList = new ArrayList<>();
        }

        notifyDataSetChanged();

    }

    public abstract void onReloadList();

    /**
     * Appends to the end, but only if the list already has items; a null list throws. Each item
     * posts r, which notifies an insertion at the last index read when r runs.
     */
    public void insertLoadmoreList(ArrayList<T> mails) {
        if (!mList.isEmpty()) {
            for (int i = 0; i < mails.size(); i++) {
                try {
                    mList.add(mList.size(), mails.get(i));
                    handlerItem.post(r);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inserting each item at index 0 reverses the batch: existing [x] plus [a, b, c] becomes [c,
     * b, a, x]. Nothing is added while the list is empty.
     */
    public void loadOnTopOrder(ArrayList<T> mails) {
        if (!mList.isEmpty()) {
            for (int i = 0; i < mails.size(); i++) {

                try {
                    mList.add(0, mails.get(i));
                    notifyItemInserted(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Puts a single item first. The list must be non-null.
     */
    public void loadItemOnTopOrder(T mails) {
        if (!mList.isEmpty()) {

            try {

                mList.add(0, mails);
                notifyItemInserted(0);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            // When the list is empty, the row count stays at 1 (the state row becomes the item),
            // so a full refresh is used instead of an insertion notice.
            mList.add(mails);
            notifyDataSetChanged();
        }

    }


    /**
     * Never returns null. While mList is null the returned list is a new one the adapter does not
     * keep, so adding to it stores nothing.
     */
    public ArrayList<T> getList() {
        if (mList == null) {
            return new ArrayList<>();
        }
        return mList;
    }


    @Override
    public int getItemCount() {
        // Example: a null or empty list gives 1 (the state row); 10 items including a trailing
        // null footer give 10.
        return getRecyclerState() + (mList != null ? mList.size() : 0);
    }

    private int getRecyclerState() {
        /*  1 - Preparing Recycler LoadingView - ProgressBar
         *  0 - normal state
         * */
        if (mList == null || (mList != null && mList.isEmpty())) {

            return 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // While the state row is shown, position 0 is the only position.
        if (getRecyclerState() == 1) {
            return VIEW_INFO_TYPE;
        } else if (mList != null && !mList.isEmpty() && mList.get(position) != null) {
            return getViewTypeItem(position);
        }

        // Reached only when the entry at this position is null, which is how addLoadMore's
        // placeholder becomes a footer.
        return VIEW_LOADMORE;
    }


    /**
     * A spinner row with an optional network text. The try block below tolerates layouts that lack
     * the text view.
     */
    public static class LoaderViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        TextView networkState;

        public LoaderViewHolder(View view) {
            super(view);
            view.setTag(R.id.TAG_VIEW_HOLDER, this);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            networkState = (TextView) view.findViewById(R.id.holder_item_network_state);
            progressBar.setVisibility(View.VISIBLE);
            try {
                networkState.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyView;

        public EmptyViewHolder(View view) {
            super(view);
            view.setTag(R.id.TAG_VIEW_HOLDER, this);
            this.emptyView = (TextView) view.findViewById(R.id.empty_view);
        }
    }

    public static class ErrorViewHolder extends RecyclerView.ViewHolder {
        private TextView errorText;
        private Button refresh;

        public ErrorViewHolder(View view) {
            super(view);
            view.setTag(R.id.TAG_VIEW_HOLDER, this);
            this.errorText = (TextView) view.findViewById(R.id.error_text);
            this.refresh = (Button) view.findViewById(R.id.refresh);
        }
    }

    public abstract RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType);

    /**
     * Holder for the single state row. Only the info views and the spinner are looked up; refresh
     * and errorText are never bound here.
     */
    public static class StateHolder extends RecyclerView.ViewHolder {
        private LinearLayout infoLayout;
        private ImageView infoImage;
        private TextView infoMsg;

        private ProgressBar initLoader;


        private Button refresh;
        private TextView errorText;

        public StateHolder(View view) {
            super(view);
            view.setTag(R.id.TAG_VIEW_HOLDER, this);

            infoLayout = (LinearLayout) view.findViewById(R.id.info_view);
            infoImage = (ImageView) view.findViewById(R.id.info_image);
            infoMsg = (TextView) view.findViewById(R.id.info_text);

            initLoader = (ProgressBar) view.findViewById(R.id.init_loader);

        }
    }

    public void setFeedsAdapterListener(IFeedPostAdapterListener wallListener) {
        this.wallListener = wallListener;
    }

    public int getSelectPosition() {
        return this.selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }


    /**
     * Sets the flag shared by all adapters, but only this adapter's rows are refreshed.
     */
    public void setNetworkState(boolean state) {
        isNetworkState = state;
        notifyDataSetChanged();
    }


    /**
     * Equals the row count, which is the index just past the current last row.
     */
    public int getLoadMorePosition() {
        int position = getItemCount();
        return position;

    }

    /**
     * Needs a non-empty list. Adds the null footer only if the last entry is not already null, so
     * the list keeps at most one trailing footer; example: 10 items get a null at index 10.
     */
    public void addLoadMore() {
        int pos;
        if(mList.get(mList.size() - 1) != null) {
            mList.add(null);
            pos = mList.size() - 1;
            notifyItemInserted(pos);
        }
        else {
            updateLoadMore();

        }

    }

    /**
     * Removes the last entry only if it is the null footer; real items are never removed here.
     */
    public void removeLoadMore() {
        if (mList != null && !mList.isEmpty()) {
            if (mList.get(mList.size() - 1) == null) {
                int removePosition = mList.size() - 1;
                mList.remove(mList.size() - 1);
                notifyItemRemoved(removePosition);
            }

        }

    }

    /**
     * Rebinds the footer row so it picks up the current network flag.
     */
    public void updateLoadMore() {
        if (mList != null && !mList.isEmpty()) {
            if (mList.get(mList.size() - 1) == null) {
                notifyItemChanged(mList.size() - 1);
            }

        }

    }


    /**
     * Only clears isLoading, which lets the scroll listener fire the next request.
     */
    public void setLoadMore(boolean hasMore, boolean isOnline) {
        setLoaded();
    }

    public void setvisibleThreshold(int threshold) {
        visibleThreshold = threshold;
    }

    public void setView(String view) {
        this.strView = view;
    }

    /**
     * Changes the static state for every adapter without refreshing any rows. The footer shows the
     * new state the next time it is bound.
     */
    public void setNetWorkError(String networkTxt, boolean state) {
        networkError = networkTxt;
        isNetworkState = state;
    }

    public void setBaseType(int baseType) {
        this.mBaseType = baseType;
    }

    /**
     * emptyText is static, so this sets it for all adapters even though it is written through
     * this.
     */
    public void setEmptyText(String text) {
        this.emptyText = text;
    }


    /**
     * Inserts at the given index. The list must already be set by onUpdateList, or the item goes
     * into a list the adapter discards.
     */
    public void addItem(int position, T data) {
        boolean isInitialTemp = isInitial;
        isInitial = false;
        try {
            getList().add(position, data);
            notifyItemInserted(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the item and notifies at indexOf, which finds the first equal element; with no
     * earlier equal element, that is the last index.
     */
    public void addItem(T data) {
        boolean isInitialTemp = isInitial;
        isInitial = false;

        try {
            getList().add(data);
            notifyItemInserted(getList().indexOf(data));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeItem(int position) {
        try {
            // A bad position throws inside the try and is only printed, so no notification is
            // sent.
            getList().remove(position);
            notifyItemRemoved(position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void moveItem(int fromPosition, int toPosition) {

        try {
            move(getList(), fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: [A, B, C, D] moved from 0 to 2 becomes [B, C, D] and then [B, C, A, D]. This
     * matches what notifyItemMoved expects.
     */
    private void move(List<T> list, int from, int to) {
        T t = list.remove(from);
        list.add(to, t);
    }


    public void updateItem(int position, T data) {
        try {
            getList().set(position, data);
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the data without any notification, so the visible row keeps its old content until
     * it is rebound.
     */
    public void updateHolderItem(int position, T data) {
        try {
            getList().set(position, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
