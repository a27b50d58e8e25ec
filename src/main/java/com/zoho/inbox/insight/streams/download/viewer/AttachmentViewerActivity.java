/*
 * Shows a comment's attachments in a full-screen ViewPager, one ViewerFragment per attachment,
 * opening at the position given in the intent. The intent's list, start position and entity ids
 * are read once in onCreate; each page's fragment gets them through its arguments. The toolbar
 * title shows the current page and the total; it is set at start and on every page change. onTab
 * hides or shows the toolbar, and the home button closes the screen through the transition
 * framework.
 */
package com.zoho.inbox.insight.streams.download.viewer;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.zoho.inbox.insight.R;

import java.util.ArrayList;

/**
 * Full-screen pager over a comment's attachments, one ViewerFragment per attachment, opening at
 * the tapped one. A tap on a page shows or hides the toolbar.
 */
public class AttachmentViewerActivity extends AppCompatActivity {
    /**
     * True when the opener asked for a shared-element transition ("isSharedElement").
     */
    public boolean isAnimation;
    private Toolbar mToolbar;
    /**
     * Read once from the intent; the adapter's page count, each page's attachment and the title's
     * total all come from it.
     */
    private ArrayList<Parcelable> mAttachments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_viewer);
        mToolbar = findViewById(R.id.attachment_viewer_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        isAnimation = getIntent().getBooleanExtra("isSharedElement", false);
        mAttachments = getIntent().getParcelableArrayListExtra("attachments_list");
        // Defaults to 0, the first attachment, when the opener sends no position.
        final int startPosition = getIntent().getIntExtra("extra_starting_item_position", 0);
        final String entityId = getIntent().getStringExtra("entityId");
        final String groupId = getIntent().getStringExtra("groupId");
        final int entityType = getIntent().getIntExtra("entityType", 1);
        // With a postponed enter transition the activity stays hidden until the transition is
        // started again.
        if (isAnimation) {
            supportPostponeEnterTransition();
        }

        ViewPager pager = findViewById(R.id.attachment_viewer_pager);
        // FragmentStatePagerAdapter keeps only pages near the current one and rebuilds the others
        // through getItem, so every argument a page needs must go into its Bundle here.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putInt(ViewerFragment.ARG_ALBUM_IMAGE_POSITION, position);
                // Every page gets the start position too, so a page can compare it with its own
                // position.
                args.putInt(ViewerFragment.ARG_STARTING_ALBUM_IMAGE_POSITION, startPosition);
                args.putParcelable(ViewerFragment.ARG_ATTACHMENT_OBJECT, mAttachments.get(position));
                args.putString("entityId", entityId);
                args.putString("groupId", groupId);
                args.putInt("entityType", entityType);
                return ViewerFragment.newInstance(args);
            }

            @Override
            public int getCount() {
                return mAttachments.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCount(position);
            }
        });
        // setCount is also called directly because onPageSelected may not fire when the start page
        // is already current, as with position 0.
        pager.setCurrentItem(startPosition);
        setCount(startPosition);
    }

    private void setCount(int position) {
        // The title gets the one-based position and the total, so position 2 of five attachments
        // passes 3 and 5.
        getSupportActionBar().setTitle(getString(R.string.attachment_viewer_count, position + 1, mAttachments.size()));
    }

    /**
     * Called by a ViewerFragment when its page is tapped.
     */
    public void onTab() {
        // GONE rather than INVISIBLE, so the toolbar also gives up its layout space while hidden.
        mToolbar.setVisibility(mToolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Runs the return transition when there is one, and otherwise just finishes.
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
