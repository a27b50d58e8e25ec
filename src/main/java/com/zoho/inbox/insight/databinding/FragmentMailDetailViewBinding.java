/*
 * Exposes the mail detail fragment layout's app bar, toolbar, pager, floating button and
 * bottom-sheet container as final typed fields. Every static inflate and bind helper ends in
 * DataBindingUtil or the base bind with R.layout.fragment_mail_detail_view, which yields the
 * concrete subclass. The overloads without a component pass DataBindingUtil's default component,
 * and the deprecated ones take the component as Object and cast it.
 */
package com.zoho.inbox.insight.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.widget.NonSwipeViewPager;

public abstract class FragmentMailDetailViewBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FloatingActionButton fabStreamsIcon;

  @NonNull
  public final NonSwipeViewPager mailPager;

  @NonNull
  public final FrameLayout streamsBottomSheet;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The subclass passes the views already cast from its slot array. _bindingComponent is typed
   * Object and is cast back before calling super.
   */
  protected FragmentMailDetailViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, FloatingActionButton fabStreamsIcon, NonSwipeViewPager mailPager,
      FrameLayout streamsBottomSheet, Toolbar toolbar) {
    super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.fabStreamsIcon = fabStreamsIcon;
    this.mailPager = mailPager;
    this.streamsBottomSheet = streamsBottomSheet;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentMailDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component, so both paths inflate
    // the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMailDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root gives the new view its parent, and with attachToRoot true the inflated view is added to
    // it.
    return DataBindingUtil.<FragmentMailDetailViewBinding>inflate(inflater, R.layout.fragment_mail_detail_view, root, attachToRoot, (android.databinding.DataBindingComponent) component);
  }

  @NonNull
  public static FragmentMailDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMailDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned binding's root is detached and has no parent
    // to take layout params from.
    return DataBindingUtil.<FragmentMailDetailViewBinding>inflate(inflater, R.layout.fragment_mail_detail_view, null, false, (android.databinding.DataBindingComponent) component);
  }

  public static FragmentMailDetailViewBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMailDetailViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind works against this layout id and returns the base type, hence the cast to this
    // class.
    return (FragmentMailDetailViewBinding)bind((android.databinding.DataBindingComponent) component, view, R.layout.fragment_mail_detail_view);
  }
}
