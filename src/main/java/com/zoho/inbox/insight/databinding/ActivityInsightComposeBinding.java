/*
 * Gives typed access to the twenty-one id-bearing views of the compose layout. These include three
 * FlowLayout containers, three SearchAutoComplete inputs, a Spinner, an EditText, a ComposeWebView
 * inside a ScrollView, a RecyclerView and six plain View fields. Static factories either inflate
 * R.layout.activity_insight_compose or bind a root that already exists, and both routes go through
 * DataBindingUtil. DataBindingUtil creates the concrete subclass, which finds each view and passes
 * it up to the protected constructor. Overloads without a component supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.zoho.inbox.insight.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.customViewsAndViewGroups.ComposeWebView;
import com.zoho.inbox.insight.customViewsAndViewGroups.FlowLayout;
import com.zoho.inbox.insight.customViewsAndViewGroups.SearchAutoComplete;

/**
 * Abstract, so only the subclass that knows the view slots can create it; each field is final and
 * set once during construction.
 */
public abstract class ActivityInsightComposeBinding extends ViewDataBinding {
  @NonNull
  public final SearchAutoComplete bccAddressComplete;

  @NonNull
  public final SearchAutoComplete ccAddressComplete;

  @NonNull
  public final FlowLayout composeBccAddress;

  @NonNull
  public final FlowLayout composeCcAddress;

  @NonNull
  public final LinearLayout composeFromLayout;

  @NonNull
  public final ScrollView composeRootLayout;

  @NonNull
  public final FlowLayout composeToAddress;

  @NonNull
  public final LinearLayout fwdLayout;

  @NonNull
  public final View internetConnectionView;

  @NonNull
  public final Spinner mailSpinner;

  @NonNull
  public final ComposeWebView messageBody;

  @NonNull
  public final RecyclerView multiFwdRecycler;

  @NonNull
  public final EditText subject;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final SearchAutoComplete toAddressComplete;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  @NonNull
  public final View view5;

  @NonNull
  public final ScrollView webScrollView;

  /**
   * View parameters are in field-name order; with three SearchAutoComplete, three FlowLayout, two
   * ScrollView, two LinearLayout and six View parameters, a swapped pair still compiles but binds
   * the wrong widget, so the order must match the subclass's super call exactly.
   */
  protected ActivityInsightComposeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SearchAutoComplete bccAddressComplete,
      SearchAutoComplete ccAddressComplete, FlowLayout composeBccAddress,
      FlowLayout composeCcAddress, LinearLayout composeFromLayout, ScrollView composeRootLayout,
      FlowLayout composeToAddress, LinearLayout fwdLayout, View internetConnectionView,
      Spinner mailSpinner, ComposeWebView messageBody, RecyclerView multiFwdRecycler,
      EditText subject, TextView textView1, SearchAutoComplete toAddressComplete, View view1,
      View view2, View view3, View view4, View view5, ScrollView webScrollView) {
    // The component is cast from Object: null is accepted, and any object that is not a
    // DataBindingComponent throws ClassCastException.
    super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.bccAddressComplete = bccAddressComplete;
    this.ccAddressComplete = ccAddressComplete;
    this.composeBccAddress = composeBccAddress;
    this.composeCcAddress = composeCcAddress;
    this.composeFromLayout = composeFromLayout;
    this.composeRootLayout = composeRootLayout;
    this.composeToAddress = composeToAddress;
    this.fwdLayout = fwdLayout;
    this.internetConnectionView = internetConnectionView;
    this.mailSpinner = mailSpinner;
    this.messageBody = messageBody;
    this.multiFwdRecycler = multiFwdRecycler;
    this.subject = subject;
    this.textView1 = textView1;
    this.toAddressComplete = toAddressComplete;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
    this.webScrollView = webScrollView;
  }

  @NonNull
  public static ActivityInsightComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The three-argument form is the usual entry point; when attachToRoot is true and root is
    // non-null, the view is added to root as LayoutInflater does.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityInsightComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // DataBindingUtil inflates the resource and returns the binding it created for the root view,
    // cast by the explicit type argument.
    return DataBindingUtil.<ActivityInsightComposeBinding>inflate(inflater, R.layout.activity_insight_compose, root, attachToRoot, (android.databinding.DataBindingComponent) component);
  }

  @NonNull
  public static ActivityInsightComposeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params stay unresolved until the caller
    // attaches the view somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityInsightComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means the returned binding's root view is detached.
    return DataBindingUtil.<ActivityInsightComposeBinding>inflate(inflater, R.layout.activity_insight_compose, null, false, (android.databinding.DataBindingComponent) component);
  }

  public static ActivityInsightComposeBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_insight_compose layout, because the layout
    // id passed below ties the view to this binding class.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityInsightComposeBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of the library call is cast down to this type; the overload that takes Object is
    // marked deprecated.
    return (ActivityInsightComposeBinding)bind((android.databinding.DataBindingComponent) component, view, R.layout.activity_insight_compose);
  }
}
