/*
 * Builds an emoji keyboard panel: a ViewPager holding six emoji grids (an initially empty recent
 * grid, then five fixed sets) tied to an icon TabLayout, plus a delete key. setOnIconClickListener
 * stores the listener and then populates the pager, so every grid is built with that listener, and
 * it must be called before the delete key is pressed because both delete paths call mListener. A
 * tap on the delete key sends one delete, and holding it sends a delete every LONG_PRESS_TIME ms
 * until the finger lifts. The recent grid is refreshed when its page is selected, and is told
 * about new emojis while another page is showing.
 */
package com.zoho.inbox.insight.keyboard.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.keyboard.smiley.Celebration;
import com.zoho.inbox.insight.keyboard.smiley.Emoji;
import com.zoho.inbox.insight.keyboard.smiley.Medical;
import com.zoho.inbox.insight.keyboard.smiley.Smile;
import com.zoho.inbox.insight.keyboard.smiley.Sports;
import com.zoho.inbox.insight.keyboard.smiley.Transport;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private ViewPager emojiPager;
    private TabLayout tabLayout;
    private ImageView deleteKey;
    private EmojiPagerAdapter mAdapter;
    private EmojiGridView.IiconClickedListener mListener;
    public boolean deleteKeyLongPressed;
    /**
     * Icon i goes on tab i, so this order must match the order in which EmojiPagerAdapter adds its
     * six grids.
     */
    private int[] tabIcons = {
            R.drawable.ic_recent_emoji,
            R.drawable.ic_emoticon,
            R.drawable.ic_celebration,
            R.drawable.ic_sports,
            R.drawable.ic_medical,
            R.drawable.ic_transport
    };

    /**
     * Every delete-key runnable is posted to this one main-thread handler, so
     * removeCallbacksAndMessages(null) clears both the repeat loop and any pending single-tap
     * runnable.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Delay in milliseconds between repeated deletes while the key is held.
     */
    public static final int LONG_PRESS_TIME = 50;

    /**
     * Re-posts itself after each delete, so holding the key for 500 ms gives about ten deletes.
     * The loop ends only when the touch listener clears the handler's queue.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            mListener.onDeleteKeyPressed();
            handler.postDelayed(runnable, LONG_PRESS_TIME);

        }
    };

    private boolean longClickActive = false;

    /**
     * The flag keeps a second long press from starting a second loop. Returning true consumes the
     * long click, so the click listener does not also fire on release.
     */
    private View.OnLongClickListener speakHoldListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (!deleteKeyLongPressed) {
                deleteKeyLongPressed = true;
                handler.post(runnable);
            }
            return true;
        }
    };

    /**
     * Passing the event to the view's own onTouchEvent keeps click and long-click detection
     * working. Only an UP or CANCEL that arrives during a long press stops the loop and resets the
     * flag.
     */
    private View.OnTouchListener speakTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //Delegate the event to the view first
            v.onTouchEvent(event);

            //Then identify the action is "UP" or "CANCEL" and a long press is active
            if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    && deleteKeyLongPressed) {
                //Stop long press thread so you can stop repeated trigger of long press.
                handler.removeCallbacksAndMessages(null);
                //Reset state variable to default
                deleteKeyLongPressed = false;
            }

            return false;
        }
    };

    public EmojiPagerView(Context context) {
        this(context, null);
    }

    public EmojiPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The three findViewById calls below depend on these ids existing in the inflated layout.
        inflate(context, R.layout.emoji_keyboard_pager_view, this);

        emojiPager = (ViewPager) findViewById(R.id.emoji_pager);
        tabLayout = (TabLayout) findViewById(R.id.emoji_groups_tab);
        deleteKey = (ImageView) findViewById(R.id.delete_key);

        // The key is sized to one seventh of the screen width; for example, 1080 px gives 154 px.
        int panelWidth = (EmojiPagerView.this.getDefaultScreenWidth() / 7);
        deleteKey.getLayoutParams().width = panelWidth;
        // isSingle ignores further taps until the posted runnable runs. That runnable deletes
        // once, clears every pending message on the handler and resets the flag.
        deleteKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSingle) {
                    isSingle = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onDeleteKeyPressed();
                            if (isSingle) {
                                handler.removeCallbacksAndMessages(null);
                                isSingle = false;
                            }
                        }
                    });
                }
            }
        });
        deleteKey.setOnLongClickListener(speakHoldListener);
        deleteKey.setOnTouchListener(speakTouchListener);
    }

    public boolean isSingle;

    /**
     * Must run after setupWithViewPager so that a tab exists for each icon index.
     */
    private void setupTabIcons() {
        for (int i = 0; i < tabIcons.length; i++) {
            tabLayout.getTabAt(i).setIcon(tabIcons[i]);
        }
    }

    /**
     * The offscreen limit is set to the page count (six), so no grid is ever destroyed by the
     * pager. The pager opens on page 1, the first fixed set, not on the recent grid.
     */
    public void onPopulate() {

        emojiPager.addOnPageChangeListener(this);
        mAdapter = new EmojiPagerAdapter(getContext());
        emojiPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        emojiPager.setOffscreenPageLimit(mAdapter.getCount());
        tabLayout.setupWithViewPager(emojiPager);
        setupTabIcons();
        emojiPager.setCurrentItem(1);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // Page 0 is the recent grid, which reloads its contents each time it is selected.
        if (position == 0) {
            mAdapter.views.get(position).onUpdateAdapter();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each call rebuilds the adapter and adds another page-change listener, because onPopulate
     * runs again.
     */
    public void setOnIconClickListener(EmojiGridView.IiconClickedListener listener) {

        mListener = listener;
        onPopulate();
    }

    public void onRecentEmojiIcon(Emoji icon) {

        // Nothing is pushed while the recent page is showing; that page reloads itself on its next
        // selection instead.
        if (emojiPager.getCurrentItem() != 0) {
            mAdapter.views.get(0).onRecentAdapterNotifyChange(icon);
        }
    }

    private class EmojiPagerAdapter extends PagerAdapter {

        /**
         * The grids are built once in the constructor and kept alive, and the pager shows each
         * grid's rootView as its page.
         */
        public List<EmojiGridView> views = new ArrayList<EmojiGridView>();

        public EmojiPagerAdapter(Context context) {

            // The recent grid starts with an empty list and is the only one created with the true
            // flag.
            views.add(new EmojiGridView(context, new ArrayList<Emoji>(), true, mListener));
            views.add(new EmojiGridView(context, Smile.getEmojiIcon(), false, mListener));
            views.add(new EmojiGridView(context, Celebration.getEmojiIcon(), false, mListener));
            views.add(new EmojiGridView(context, Sports.getEmojiIcon(), false, mListener));
            views.add(new EmojiGridView(context, Medical.getEmojiIcon(), false, mListener));
            views.add(new EmojiGridView(context, Transport.getEmojiIcon(), false, mListener));
        }

        @Override
        public int getCount() {

            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View root = views.get(position).rootView;
            // The root view is added and also returned as the page key; isViewFromObject then
            // matches pages by identity.
            container.addView(root, 0);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return object == view;
        }
    }

    /**
     * On API 17 and above, reads the display width from the window manager. On older versions it
     * uses the current width of the pager's root view.
     */
    private int getDefaultScreenWidth() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
            wm.getDefaultDisplay().getMetrics(metrics);

            return metrics.widthPixels;

        } else {
            return emojiPager.getRootView().getWidth();
        }
    }
}
