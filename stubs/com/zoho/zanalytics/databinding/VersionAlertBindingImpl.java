// Stands in for the analytics SDK (com.zoho.zanalytics): generated binding of version_alert, in generated form.
package com.zoho.zanalytics.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;

public class VersionAlertBindingImpl extends VersionAlertBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.version_alert_icon, 4);
        sViewsWithIds.put(R.id.alert_desc, 5);
        sViewsWithIds.put(R.id.actions, 6);
        sViewsWithIds.put(R.id.ignore, 7);
        sViewsWithIds.put(R.id.remind_later, 8);
        sViewsWithIds.put(R.id.update, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public VersionAlertBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private VersionAlertBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ScrollView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.versionAlertDesc.setTag(null);
        this.versionAlertTitle.setTag(null);
        this.versionName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        if (BR.ui == variableId) {
            setUi((com.zoho.zanalytics.AppUpdateAlertUI) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUi(@Nullable com.zoho.zanalytics.AppUpdateAlertUI Ui) {
        this.mUi = Ui;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.ui);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zanalytics.AppUpdateAlertUI ui = mUi;
        java.lang.String uiTitle = null;
        java.lang.String uiVersionName = null;
        java.lang.String uiDescription = null;

        if ((dirtyFlags & 0x3L) != 0) {
                if (ui != null) {
                    // read ui.title
                    uiTitle = ui.getTitle();
                    // read ui.versionName
                    uiVersionName = ui.getVersionName();
                    // read ui.description
                    uiDescription = ui.getDescription();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.versionAlertDesc, uiDescription);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.versionAlertTitle, uiTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.versionName, uiVersionName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ui
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
