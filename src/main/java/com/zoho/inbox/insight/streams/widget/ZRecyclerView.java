/*
 * Extends RecyclerView so that a separate RecycleLoaderView stands in for the list whenever the
 * adapter holds no items. setAdapter registers a data observer on each new adapter. Each change,
 * insert or removal then re-checks the item count: an empty adapter shows the loader with a state
 * chosen from the listener's mail object, and a non-empty one hides the loader and shows the list.
 * onUpdateAdapter makes the same switch for a state the caller picks. The flag from
 * setFilterOption decides whether touches stop the parent from intercepting.
 */
package com.zoho.inbox.insight.streams.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zoho.inbox.insight.pojos.MailPojo;

public class ZRecyclerView extends RecyclerView {


    private Context mContext;
    private RecycleLoaderView loaderView;
    private String status;
    private IRecycleStateLoader iListener;
    private boolean isFilter;
    /**
     * Set by setFilterOption; the touch listener reads it on every down and up event.
     */
    private boolean mFilter;
    /**
     * The adapter that currently carries mAdapterObserver, kept so the observer can be
     * unregistered when the adapter is replaced.
     */
    private RecyclerView.Adapter mObservedAdapter;
    private AdapterDataObserver mAdapterObserver;

    /**
     * The loader view receives this listener with its state updates; here only getMailObject is
     * called, to choose between the streamed and non-streamed states.
     */
    public interface IRecycleStateLoader {
        void onLoadList();

        boolean isFilter();

        String getFragment();

        boolean isFliterList();

        MailPojo getMailObject();
    }

    public ZRecyclerView(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setFilter(boolean isFliterList) {
        this.isFilter = isFliterList;
    }

    /**
     * Only this constructor installs the scroll and touch listeners; the other two do not.
     */
    public ZRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.addOnScrollListener(new OnScrollListener() {
            public boolean mScrollUp;
            public boolean mScrollDown;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (getLayoutManager().getChildAt(0) != null) {
                        ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of zero leaves the last recorded direction unchanged.
                if (dy > 0) {
                    mScrollDown = true;
                } else if (dy < 0) {
                    mScrollDown = false;
                }
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // While filtering, stops the parent chain from intercepting the gesture from
                    // the moment it starts here until the finger lifts.
                    case MotionEvent.ACTION_DOWN: {
                        if (mFilter)
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events again.
                        if (mFilter)
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle the RecyclerView's own touch events.
                v.onTouchEvent(event);
                // Every event is reported as consumed after the list has handled it, so no later
                // handler sees it.
                return true;
            }
        });
    }

    public ZRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

    }

    public void setRecycleStateLoaderListener(IRecycleStateLoader iListener) {
        this.iListener = iListener;
    }

    @Override
    public void setAdapter(final RecyclerView.Adapter adapter) {
        // Detaches the observer from the previous adapter, so that adapter's changes no longer
        // drive the loader view.
        if (mObservedAdapter != null && mAdapterObserver != null) {
            mObservedAdapter.unregisterAdapterDataObserver(mAdapterObserver);
            mObservedAdapter = null;
        }
        super.setAdapter(adapter);
        if (adapter == null) {
            // With a null adapter, no observer is registered.
            return;
        }
        mAdapterObserver = new AdapterDataObserver() {

            boolean isInit;

            @Override
            public void onChanged() {
                super.onChanged();
                onAdapterState();


            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                onAdapterState();

            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                onAdapterState();

            }

            private void onAdapterState() {


                // Only changes that leave zero items bring up the loader; any other count hides it
                // and shows the list again.
                if (adapter.getItemCount() == 0) {
                    if (loaderView != null) {
                        try {
                            // A null mail object raises an exception here, which the catch below
                            // turns into NOTSTREAMS.
                            if (iListener != null && iListener.getMailObject().isStreamed) {
                                // Example: a streamed mail object and an adapter that drops to
                                // zero items give EMPTY, because isInit keeps its default false.
                                loaderView.updateState(isInit ? RecyclerState.PROGRESS : adapter.getItemCount() == 0 ? RecyclerState.EMPTY : RecyclerState.ERROR, iListener);
                            } else {
                                loaderView.updateState(RecyclerState.NOTSTREAMS, null);
                            }
                        } catch (Exception e) {
                            loaderView.updateState(RecyclerState.NOTSTREAMS, null);
                        }

                        loaderView.setVisibility(VISIBLE);
                    }
                } else {
                    if (loaderView != null) {
                        try {
                            loaderView.setVisibility(GONE);
                            setVisibility(VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

        };
        mObservedAdapter = adapter;
        adapter.registerAdapterDataObserver(mAdapterObserver);
    }


    public void setRecycleLoaderView(RecycleLoaderView loaderView) {

        this.loaderView = loaderView;
    }

    /**
     * Lets the caller impose a state instead of the one the observer derives; unlike the observer,
     * it also hides the list while the adapter is empty, and a null adapter only logs the
     * exception.
     */
    public void onUpdateAdapter(RecyclerState state, Adapter adapter) {
        try {
            if (adapter.getItemCount() == 0) {
                if (loaderView != null) {
                    loaderView.updateState(state, iListener);
                    setVisibility(GONE);
                    loaderView.setVisibility(VISIBLE);
                }

            } else {
                if (loaderView != null) {
                    loaderView.setVisibility(GONE);
                    setVisibility(VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires setRecycleLoaderView to have been called first, because loaderView is used without
     * a null check.
     */
    public void setStatus(String message) {
        loaderView.setStatusMessage(message);
    }

    public void setFilterStatus(String message) {
        loaderView.setFilterStatusMessage(message);
    }

    public void setFilterOption(boolean status) {
        this.mFilter = status;
    }
}
