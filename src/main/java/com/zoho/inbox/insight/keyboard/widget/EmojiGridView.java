/*
 * Shows a list of Emoji as a scroll-free grid of tappable cells. The list constructor stores a
 * click listener and data; a recent grid discards the given data and reloads from ZEmojiPref, then
 * moves each newly clicked emoji to the front. Each cell records its tap as recent in ZEmojiPref
 * before passing the emoji to the listener.
 */
package com.zoho.inbox.insight.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.keyboard.smiley.Emoji;
import com.zoho.inbox.insight.keyboard.util.ZEmojiPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmojiGridView extends GridView {

    private List<Emoji> mEmojis;
    private GridAdapter mAdapter;
    private IiconClickedListener mListener;
    private boolean mRecent;

    public View rootView = this;

    public EmojiGridView(Context context) {
        this(context, null);
    }

    public EmojiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPopulateView();
    }

    /**
     * Chains through the attribute constructor, which applies the grid styling, then sets the
     * listener before the data so cells built afterwards can reach it. Only this constructor sets
     * mListener.
     */
    public EmojiGridView(Context context, List<Emoji> emojis, boolean recent, IiconClickedListener iiconClickedListener) {
        this(context);
        this.mListener = iiconClickedListener;
        onPopulateView(emojis, recent);
    }

    /**
     * For a recent grid the given data is replaced at once by the stored recent list in
     * onUpdateAdapter.
     */
    public void onPopulateView(List<Emoji> data, boolean recent) {
        mRecent = recent;
        mEmojis = data != null ? data : new ArrayList<Emoji>();
        // With null data a non-recent grid gets no adapter, and mAdapter stays null.
        if (data != null || recent) {
            try {
                mAdapter = new GridAdapter(getContext());
                setAdapter(mAdapter);
            } catch (Exception e) {
                // Adapter setup failures are ignored
            }
        }
        if (mRecent) {
            onUpdateAdapter();
        }
    }

    private void onPopulateView() {
        // Fills the parent, transparent background and scroll cache, 40 dp columns with the count
        // fitted to the width (-1 is AUTO_FIT), no scrollbars and no spacing between cells.
        GridView.LayoutParams gridParams = new GridView.LayoutParams(-1, -1);
        setLayoutParams(gridParams);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setCacheColorHint(getResources().getColor(android.R.color.transparent));
        setColumnWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, getResources().getDisplayMetrics()));
        setNumColumns(-1);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, getResources().getDisplayMetrics()));
        setVerticalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, getResources().getDisplayMetrics()));
    }

    public interface IiconClickedListener {

        void onClickedEmoji(Emoji icon);

        void onDeleteKeyPressed();
    }

    /**
     * Only recent grids change; an emoji already in the list, as judged by Emoji.equals, is
     * removed first so it appears once, at position 0.
     */
    public void onRecentAdapterNotifyChange(Emoji emoji) {
        if (mRecent) {
            if (mEmojis.contains(emoji)) {
                mEmojis.remove(emoji);
            }
            mEmojis.add(0, emoji);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onUpdateAdapter() {
        ArrayList<String> fakeRecentList;
        try {
            // The stored list is copied so removing nulls leaves the preference's own list
            // untouched; any failure reading it gives an empty grid.
            fakeRecentList = new ArrayList<>(ZEmojiPref.getInstance().getEmotiRecentList());
        } catch (Exception e) {
            fakeRecentList = new ArrayList<>();
        }
        fakeRecentList.removeAll(Collections.singleton(null));
        mEmojis = new ArrayList<>();
        for (String recentString : fakeRecentList) {
            // Appending keeps the stored order; each stored string becomes the Emoji key, with its
            // drawable looked up from the same preferences.
            mEmojis.add(mEmojis.size(), new Emoji(recentString, ZEmojiPref.getInstance().getEmotiDrawable(recentString)));
        }
        mAdapter.notifyDataSetChanged();
    }

    public class GridAdapter extends BaseAdapter {
        private Context mContext;

        public GridAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mEmojis.size();
        }

        /**
         * Items are not exposed through the adapter; clicks are handled by each cell's own
         * listener, so getItem and getItemId carry no data.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Emoji icon = mEmojis.get(position);

            // Recycled cells are reused and only a missing one is inflated; every bind rewrites
            // the icon, text and click listener for the new position.
            if (convertView == null) {
                itemView = mInflater.inflate(R.layout.emoji_item_view, null);
            }

            IconTextView ttv = itemView.findViewById(R.id.icon);
            ttv.onEmojiIcon(icon);
            ttv.setText(icon.key);
            ttv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZEmojiPref.getInstance().onEmotiRecents(icon);
                    EmojiGridView.this.mListener.onClickedEmoji(icon);
                }

            });
            return itemView;
        }
    }
}
