/*
 * Concrete binding for the mail detail fragment. mapBindings fills a six-slot array from the
 * inflated root, placing the CoordinatorLayout root at slot 0 and the bottom-sheet FrameLayout at
 * slot 1. The private constructor hands the slots to the superclass fields. With no layout
 * variables, the dirty flag only marks a requested rebind, and executeBindings just clears it.
 */
package com.zoho.inbox.insight.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zoho.inbox.insight.R;

public class FragmentMailDetailViewBindingImpl extends FragmentMailDetailViewBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 0 and 1 are missing from this table. The root and the bottom sheet are found by
        // their tags instead, and the constructor clears those tags.
        sViewsWithIds.put(R.id.appbar, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.mail_pager, 4);
        sViewsWithIds.put(R.id.fab_streams_icon, 5);
    }
    // views
    @NonNull
    private final android.support.design.widget.CoordinatorLayout mboundView0;

    public FragmentMailDetailViewBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the two tagged views plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentMailDetailViewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order (appbar, fab, pager, bottom sheet,
        // toolbar), not the slot numbers.
        super(bindingComponent, root, 0
            , (android.support.design.widget.AppBarLayout) bindings[2]
            , (android.support.design.widget.FloatingActionButton) bindings[5]
            , (com.zoho.inbox.insight.widget.NonSwipeViewPager) bindings[4]
            , (android.widget.FrameLayout) bindings[1]
            , (android.support.v7.widget.Toolbar) bindings[3]
            );
        // The root is kept in a private field because the superclass has no field for it.
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clearing the tag on both tagged views removes the markers mapBindings used to find them.
        this.streamsBottomSheet.setTag(null);
        setRootTag(root);
        // Schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single flag 0x1 stands for everything being dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Reports true for any id and ignores the value.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flag is copied and reset under the lock, and there is nothing to apply
            // afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
