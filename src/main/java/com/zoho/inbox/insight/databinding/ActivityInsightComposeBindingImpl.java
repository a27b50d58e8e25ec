/*
 * Wires the compose layout to its parent binding. A static table gives each id-bearing view a
 * slot, mapBindings fills a 23-slot array from the root's tree, and the private constructor casts
 * each slot into the matching parent field. Two views without ids, the CoordinatorLayout root and
 * a RelativeLayout, are kept in private fields. The layout has no variables, so the only state is
 * mDirtyFlags under synchronized(this): invalidateAll sets it and requests a rebind, and
 * executeBindings clears it.
 */
package com.zoho.inbox.insight.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zoho.inbox.insight.R;

public class ActivityInsightComposeBindingImpl extends ActivityInsightComposeBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 and 1 are absent from the table: 0 is the root and 1 is a RelativeLayout reached
        // without an id, so listed ids start at 2 and the highest slot, 22, sets the array size to
        // 23.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.internet_connection_view, 2);
        sViewsWithIds.put(R.id.compose_root_layout, 3);
        sViewsWithIds.put(R.id.compose_from_layout, 4);
        sViewsWithIds.put(R.id.textView1, 5);
        sViewsWithIds.put(R.id.mail_spinner, 6);
        sViewsWithIds.put(R.id.view1, 7);
        sViewsWithIds.put(R.id.compose_to_address, 8);
        sViewsWithIds.put(R.id.to_address_complete, 9);
        sViewsWithIds.put(R.id.view2, 10);
        sViewsWithIds.put(R.id.compose_cc_address, 11);
        sViewsWithIds.put(R.id.cc_address_complete, 12);
        sViewsWithIds.put(R.id.view3, 13);
        sViewsWithIds.put(R.id.compose_bcc_address, 14);
        sViewsWithIds.put(R.id.bcc_address_complete, 15);
        sViewsWithIds.put(R.id.view4, 16);
        sViewsWithIds.put(R.id.subject, 17);
        sViewsWithIds.put(R.id.view5, 18);
        sViewsWithIds.put(R.id.web_scroll_view, 19);
        sViewsWithIds.put(R.id.message_body, 20);
        sViewsWithIds.put(R.id.fwd_layout, 21);
        sViewsWithIds.put(R.id.multi_fwd_recycler, 22);
    }
    // views
    @NonNull
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public ActivityInsightComposeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Runs mapBindings first, because super() needs the finished array before any field can be
        // assigned.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ActivityInsightComposeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: R.id.message_body sits at slot 20, so bindings[20] becomes the ComposeWebView
        // messageBody, while slot 2 is passed as a plain View; a type change in the layout fails
        // here with ClassCastException.
        super(bindingComponent, root, 0
            , (com.zoho.inbox.insight.customViewsAndViewGroups.SearchAutoComplete) bindings[15]
            , (com.zoho.inbox.insight.customViewsAndViewGroups.SearchAutoComplete) bindings[12]
            , (com.zoho.inbox.insight.customViewsAndViewGroups.FlowLayout) bindings[14]
            , (com.zoho.inbox.insight.customViewsAndViewGroups.FlowLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ScrollView) bindings[3]
            , (com.zoho.inbox.insight.customViewsAndViewGroups.FlowLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[21]
            , (android.view.View) bindings[2]
            , (android.widget.Spinner) bindings[6]
            , (com.zoho.inbox.insight.customViewsAndViewGroups.ComposeWebView) bindings[20]
            , (android.support.v7.widget.RecyclerView) bindings[22]
            , (android.widget.EditText) bindings[17]
            , (android.widget.TextView) bindings[5]
            , (com.zoho.inbox.insight.customViewsAndViewGroups.SearchAutoComplete) bindings[9]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[18]
            , (android.widget.ScrollView) bindings[19]
            );
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Clears the tag on the root so the binding tag set next by setRootTag is the one it
        // carries.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        // Clears the inner RelativeLayout's tag the same way, since it has no field in the parent
        // class.
        this.mboundView1.setTag(null);
        // Records this binding on the root view, so a later bind on that view returns it without
        // walking the tree again.
        setRootTag(root);
        // Called last, after every field is assigned, so that the scheduled rebind sees a fully
        // built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, and only executeBindings resets the value to
            // zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
        // The flag is swapped to zero under the lock, so an invalidateAll racing with this call
        // sets it again instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
