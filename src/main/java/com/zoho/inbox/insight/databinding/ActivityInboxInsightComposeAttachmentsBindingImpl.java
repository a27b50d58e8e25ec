/*
 * Wires the compose-attachments layout to its parent binding. A static table maps each view id to
 * a slot, mapBindings walks the root's view tree to fill a ten-slot array, and the private
 * constructor casts the slots into the parent's fields. The layout declares no variables, so the
 * only state is mDirtyFlags, read and written under synchronized(this). invalidateAll sets the
 * flag and calls requestRebind; executeBindings later clears it, after which hasPendingBindings
 * returns false.
 */
package com.zoho.inbox.insight.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zoho.inbox.insight.R;

public class ActivityInboxInsightComposeAttachmentsBindingImpl extends ActivityInboxInsightComposeAttachmentsBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers are indexes into the bindings array; slot 0 is kept for the root view, so
        // ids start at 1 and the size passed to mapBindings must be the highest slot plus one,
        // here 9 + 1 = 10.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.attach_card, 1);
        sViewsWithIds.put(R.id.options_main_layout, 2);
        sViewsWithIds.put(R.id.btnCameraPicker, 3);
        sViewsWithIds.put(R.id.camera_image, 4);
        sViewsWithIds.put(R.id.btnGalleryPickMul, 5);
        sViewsWithIds.put(R.id.gallery_image, 6);
        sViewsWithIds.put(R.id.btnGalleryFiles, 7);
        sViewsWithIds.put(R.id.file_image, 8);
        sViewsWithIds.put(R.id.attach_recycler, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityInboxInsightComposeAttachmentsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings has to run before super() can receive the views, which is why this
        // constructor delegates with the already filled array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityInboxInsightComposeAttachmentsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: R.id.attach_recycler was put at slot 9, so bindings[9] is cast to RecyclerView
        // and becomes attachRecycler; if a layout edit changes a view's type, construction fails
        // here with ClassCastException.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.CardView) bindings[1]
            , (android.support.v7.widget.RecyclerView) bindings[9]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root, so a later bind on the same view can find the existing
        // binding instead of mapping it again.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because there are no variables or observable fields to
                // track separately.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
