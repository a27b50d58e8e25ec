/*
 * Binds the settings screen layout to typed view fields. The static table gives each view id a
 * slot index, and mapBindings fills a 22-slot array from the inflated root. The private
 * constructor then casts those slots into the superclass fields. The layout declares no variables,
 * so the dirty flag only records that a rebind was requested, and executeBindings clears it
 * without touching any view.
 */
package com.zoho.inbox.insight.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zoho.inbox.insight.R;

public class ActivityInsightSettingsBindingImpl extends ActivityInsightSettingsBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each entry pairs a view id with its slot in the bindings array. Slot 0 holds the root
        // ScrollView, so the ids use indexes 1 to 21.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.settings_toolbar, 1);
        sViewsWithIds.put(R.id.user_profile_pic, 2);
        sViewsWithIds.put(R.id.user_info_card, 3);
        sViewsWithIds.put(R.id.user_name, 4);
        sViewsWithIds.put(R.id.user_mail, 5);
        sViewsWithIds.put(R.id.signature_card, 6);
        sViewsWithIds.put(R.id.sign_choice_text, 7);
        sViewsWithIds.put(R.id.sign_separator, 8);
        sViewsWithIds.put(R.id.signature, 9);
        sViewsWithIds.put(R.id.signature_content, 10);
        sViewsWithIds.put(R.id.desktop_signature_content, 11);
        sViewsWithIds.put(R.id.notification_card, 12);
        sViewsWithIds.put(R.id.notification_sound, 13);
        sViewsWithIds.put(R.id.vibrate_switch, 14);
        sViewsWithIds.put(R.id.others_card, 15);
        sViewsWithIds.put(R.id.mail_per_page_spinner, 16);
        sViewsWithIds.put(R.id.shake_to_share_feedback, 17);
        sViewsWithIds.put(R.id.shake_switch, 18);
        sViewsWithIds.put(R.id.about, 19);
        sViewsWithIds.put(R.id.feedback, 20);
        sViewsWithIds.put(R.id.logout, 21);
    }

    public ActivityInsightSettingsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the slot count: the root at index 0 plus the 21 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityInsightSettingsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, matching the empty switch in
        // onFieldChange. The casts follow the superclass parameter order, not the slot order; for
        // example the first argument is slot 19 and the ScrollView at slot 0 comes ninth.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[19]
            , (android.webkit.WebView) bindings[11]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.Spinner) bindings[16]
            , (android.support.v7.widget.CardView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.support.v7.widget.CardView) bindings[15]
            , (android.widget.ScrollView) bindings[0]
            , (android.support.v7.widget.Toolbar) bindings[1]
            , (android.support.v7.widget.SwitchCompat) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.support.v7.widget.CardView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (com.zoho.inbox.insight.widget.AvatarView) bindings[2]
            , (android.support.v7.widget.SwitchCompat) bindings[14]
            );
        // Clears the tag on the root ScrollView. setRootTag then ties the root view to this
        // binding.
        this.settingsScroll.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first rebind runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 0 exists, so 0x1 stands for everything dirty. This replaces the
                // all-ones starting value of the field.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind is still pending, because executeBindings resets the
            // flag to 0 when it runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId and does not store the value, since the layout has no
        // variables to hold.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has no cases, so field changes are never reported and the method always
        // returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flag under one lock means an invalidateAll running at the
            // same time cannot be lost between the read and the reset. The copied flags are not
            // used afterwards because nothing is bound.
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
