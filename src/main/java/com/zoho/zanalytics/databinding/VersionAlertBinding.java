/*
 * Gives typed access to the version alert layout, with one public final field for each bound view
 * and an AppUpdateAlertUI variable. The inflate overloads create the layout through
 * DataBindingUtil from R.layout.version_alert. bind attaches the binding to a view that already
 * exists. The overloads without a component pass DataBindingUtil's default component, and
 * subclasses must provide setUi.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zoho.zanalytics.AppUpdateAlertUI;
import com.zoho.zanalytics.R;

public abstract class VersionAlertBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout actions;
    @NonNull
    public final ScrollView alertDesc;
    @NonNull
    public final TextView ignore;
    @NonNull
    public final TextView remindLater;
    @NonNull
    public final TextView update;
    @NonNull
    public final TextView versionAlertDesc;
    @NonNull
    public final ImageView versionAlertIcon;
    @NonNull
    public final TextView versionAlertTitle;
    @NonNull
    public final TextView versionName;
    /**
     * Subclasses store the value from setUi here, and getUi reads it back.
     */
    @Bindable
    protected AppUpdateAlertUI mUi;

    /**
     * The view fields are final and set only here, so they stay the same for the life of the
     * binding.
     */
    protected VersionAlertBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout actions, ScrollView alertDesc, TextView ignore, TextView remindLater,
        TextView update, TextView versionAlertDesc, ImageView versionAlertIcon,
        TextView versionAlertTitle, TextView versionName) {
        super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
        this.actions = actions;
        this.alertDesc = alertDesc;
        this.ignore = ignore;
        this.remindLater = remindLater;
        this.update = update;
        this.versionAlertDesc = versionAlertDesc;
        this.versionAlertIcon = versionAlertIcon;
        this.versionAlertTitle = versionAlertTitle;
        this.versionName = versionName;
    }

    public abstract void setUi(@Nullable AppUpdateAlertUI ui);

    @Nullable
    public AppUpdateAlertUI getUi() {
        return mUi;
    }

    @NonNull
    public static VersionAlertBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is passed so callers need not supply one. attachToRoot decides
        // whether the new layout is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static VersionAlertBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // bindingComponent is cast to DataBindingComponent, so null is accepted but any other type
        // throws ClassCastException.
        return DataBindingUtil.<VersionAlertBinding>inflate(inflater, R.layout.version_alert, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }
    @NonNull
    public static VersionAlertBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static VersionAlertBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view to a hierarchy.
        return DataBindingUtil.<VersionAlertBinding>inflate(inflater, R.layout.version_alert, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }
    public static VersionAlertBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static VersionAlertBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        // Looks up the binding for a view inflated from version_alert and casts the result to this
        // type.
        return (VersionAlertBinding)bind((android.databinding.DataBindingComponent) bindingComponent, view, R.layout.version_alert);
    }
}
