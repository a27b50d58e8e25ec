package com.zoho.inbox.insight.fragments.details;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.streams.model.InviteeGroup;
import com.zoho.inbox.insight.streams.widget.ZFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The tabs of a mail's streams sheet: Likes, Invitees and Comments, in the order they are added.
 * Each tab is told the adapter's listener, and setArgs points all of them at another mail.
 */
public class StreamsPagerAdapter extends ZFragmentPagerAdapter {

    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private final ArrayList<String> mTitles = new ArrayList<>();
    private IStreamsPagerAdapterListener mListener;

    public StreamsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    public void setAdapterListener(IStreamsPagerAdapterListener listener) {
        mListener = listener;
        for (Fragment fragment : mFragments) {
            setParentListener(fragment);
        }
    }

    /**
     * The icon is not kept: ZTabLayout draws each tab's icon from its position.
     */
    public void addFragment(Fragment fragment, String title, @DrawableRes int icon) {
        mFragments.add(fragment);
        mTitles.add(title);
        setParentListener(fragment);
    }

    private void setParentListener(Fragment fragment) {
        if (fragment instanceof LikesFragment) {
            ((LikesFragment) fragment).setParentFragment(mListener);
        } else if (fragment instanceof InviteesFragment) {
            ((InviteesFragment) fragment).setParentFragment(mListener);
        } else if (fragment instanceof CommentsFragment) {
            ((CommentsFragment) fragment).setParentFragment(mListener);
        }
    }

    /**
     * Hands the new mail's arguments to every tab, then tells the listener the pages changed. The
     * tabs read the mail itself through their own listeners.
     */
    public void setArgs(Bundle args, MailPojo mailPojo) {
        for (Fragment fragment : mFragments) {
            if (fragment instanceof LikesFragment) {
                ((LikesFragment) fragment).updateArguments(args);
            } else if (fragment instanceof InviteesFragment) {
                ((InviteesFragment) fragment).updateArguments(args);
            } else if (fragment instanceof CommentsFragment) {
                ((CommentsFragment) fragment).updateArguments(args);
            }
        }
        if (mListener != null) {
            mListener.onStreamsPagerAdapterChanged();
        }
    }

    @Override
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    public interface IStreamsPagerAdapterListener {
        void onStreamsPagerAdapterChanged();

        InviteeGroup getInviteesList();

        void updateInviteFragment();
    }
}
