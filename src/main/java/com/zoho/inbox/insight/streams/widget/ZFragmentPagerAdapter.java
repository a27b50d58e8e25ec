/*
 * Adapts a ViewPager to fragments that subclasses supply through getFragment, and keeps a map from
 * position to each fragment that is currently instantiated. instantiateItem records the fragment
 * the superclass creates or reuses, and destroyItem removes it. getFragmentItem therefore finds a
 * fragment for a position only between those two calls.
 */
package com.zoho.inbox.insight.streams.widget;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class ZFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private static final String SAVE_STATE = "saveState";
    private static final String COUNT = "count";
    private FragmentManager mFragmentManager;
    /**
     * Holds only live pages; an entry is added in instantiateItem and removed in destroyItem.
     */
    private SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

    public ZFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.mFragmentManager = fm;
    }

    public abstract Fragment getFragment(int position);

    @Override
    public Parcelable saveState() {
        // Returns a fresh Bundle in place of the state the superclass would save.
        return new Bundle();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Passes the Bundle's SAVE_STATE entry to the superclass.
        super.restoreState(((Bundle) state).getParcelable(SAVE_STATE), loader);
    }

    @Override
    public Fragment getItem(int position) {
        // The superclass calls this only when it has no existing fragment for the position.
        return getFragment(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    public Fragment getFragmentItem(int position) {
        // Returns null for a position that is not instantiated at present.
        return mFragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }
}
