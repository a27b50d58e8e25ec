/*
 * Gives typed access to the twenty-two id-bearing views of the settings layout. These include ten
 * TextView fields, three CardView fields, two SwitchCompat fields, a Spinner, a WebView, a
 * Toolbar, a ScrollView, a LinearLayout, a plain View and an AvatarView from the app's widget
 * package. Static inflate overloads build R.layout.activity_insight_settings, and bind wraps a
 * root that already exists; both go through DataBindingUtil, which creates the concrete binding
 * for that layout. That binding passes the located views into the protected constructor. Overloads
 * without a component argument use DataBindingUtil.getDefaultComponent().
 */
package com.zoho.inbox.insight.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.widget.AvatarView;

/**
 * Abstract, so instances come only through DataBindingUtil for this layout; every field is public,
 * final and assigned once in the constructor.
 */
public abstract class ActivityInsightSettingsBinding extends ViewDataBinding {
  @NonNull
  public final TextView about;

  /**
   * A WebView, unlike signatureContent below, which is a TextView, so the two hold their content
   * through different widget APIs.
   */
  @NonNull
  public final WebView desktopSignatureContent;

  @NonNull
  public final TextView feedback;

  @NonNull
  public final TextView logout;

  @NonNull
  public final Spinner mailPerPageSpinner;

  @NonNull
  public final CardView notificationCard;

  @NonNull
  public final TextView notificationSound;

  @NonNull
  public final CardView othersCard;

  @NonNull
  public final ScrollView settingsScroll;

  @NonNull
  public final Toolbar settingsToolbar;

  @NonNull
  public final SwitchCompat shakeSwitch;

  @NonNull
  public final TextView shakeToShareFeedback;

  @NonNull
  public final TextView signChoiceText;

  /**
   * Typed only as View, so callers can use base View methods on it without a cast.
   */
  @NonNull
  public final View signSeparator;

  @NonNull
  public final TextView signature;

  @NonNull
  public final CardView signatureCard;

  @NonNull
  public final TextView signatureContent;

  @NonNull
  public final LinearLayout userInfoCard;

  @NonNull
  public final TextView userMail;

  @NonNull
  public final TextView userName;

  /**
   * Typed by the app's own AvatarView class, so a layout change that swaps the widget class for
   * this id breaks the cast made when the binding is built.
   */
  @NonNull
  public final AvatarView userProfilePic;

  @NonNull
  public final SwitchCompat vibrateSwitch;

  /**
   * Parameters follow the order in which the fields are declared; because ten of them are TextView
   * and three are CardView, passing two of them swapped would still compile but bind the wrong
   * views, so callers must keep this exact order.
   */
  protected ActivityInsightSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView about, WebView desktopSignatureContent, TextView feedback,
      TextView logout, Spinner mailPerPageSpinner, CardView notificationCard,
      TextView notificationSound, CardView othersCard, ScrollView settingsScroll,
      Toolbar settingsToolbar, SwitchCompat shakeSwitch, TextView shakeToShareFeedback,
      TextView signChoiceText, View signSeparator, TextView signature, CardView signatureCard,
      TextView signatureContent, LinearLayout userInfoCard, TextView userMail, TextView userName,
      AvatarView userProfilePic, SwitchCompat vibrateSwitch) {
    // The component is cast from Object: null passes, and any non-DataBindingComponent throws
    // ClassCastException.
    super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.about = about;
    this.desktopSignatureContent = desktopSignatureContent;
    this.feedback = feedback;
    this.logout = logout;
    this.mailPerPageSpinner = mailPerPageSpinner;
    this.notificationCard = notificationCard;
    this.notificationSound = notificationSound;
    this.othersCard = othersCard;
    this.settingsScroll = settingsScroll;
    this.settingsToolbar = settingsToolbar;
    this.shakeSwitch = shakeSwitch;
    this.shakeToShareFeedback = shakeToShareFeedback;
    this.signChoiceText = signChoiceText;
    this.signSeparator = signSeparator;
    this.signature = signature;
    this.signatureCard = signatureCard;
    this.signatureContent = signatureContent;
    this.userInfoCard = userInfoCard;
    this.userMail = userMail;
    this.userName = userName;
    this.userProfilePic = userProfilePic;
    this.vibrateSwitch = vibrateSwitch;
  }

  @NonNull
  public static ActivityInsightSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true and root is non-null, LayoutInflater adds the inflated view to
    // root; when it is false, root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityInsightSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // DataBindingUtil inflates the settings resource and returns the binding made for its root,
    // cast by the explicit type argument.
    return DataBindingUtil.<ActivityInsightSettingsBinding>inflate(inflater, R.layout.activity_insight_settings, root, attachToRoot, (android.databinding.DataBindingComponent) component);
  }

  @NonNull
  public static ActivityInsightSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component and then inflates with a null parent, leaving the root
    // detached and its layout params unresolved.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityInsightSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means the caller must add the returned root to a container itself.
    return DataBindingUtil.<ActivityInsightSettingsBinding>inflate(inflater, R.layout.activity_insight_settings, null, false, (android.databinding.DataBindingComponent) component);
  }

  public static ActivityInsightSettingsBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_insight_settings layout; the layout id
    // passed below ties it to this binding class.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityInsightSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the library's binding for the view, cast down to this type; this Object-component
    // overload is marked deprecated.
    return (ActivityInsightSettingsBinding)bind((android.databinding.DataBindingComponent) component, view, R.layout.activity_insight_settings);
  }
}
