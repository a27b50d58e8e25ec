/*
 * Holds typed references to the nine id-bearing views of the compose-attachments layout, plus
 * static factories that either inflate that layout or wrap a root that was already inflated. Every
 * inflate and bind path ends in DataBindingUtil with
 * R.layout.activity_inbox_insight_compose_attachments, which creates the concrete subclass; that
 * subclass locates the views and hands them to the protected constructor. The overloads without a
 * component argument fill in DataBindingUtil.getDefaultComponent(), so callers can ignore
 * components entirely.
 */
package com.zoho.inbox.insight.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zoho.inbox.insight.R;

/**
 * Abstract, so instances come only from the subclass that DataBindingUtil creates, which knows
 * where each view sits in the tree; the final fields are set once in the constructor and are never
 * null after that.
 */
public abstract class ActivityInboxInsightComposeAttachmentsBinding extends ViewDataBinding {
  @NonNull
  public final CardView attachCard;

  @NonNull
  public final RecyclerView attachRecycler;

  @NonNull
  public final LinearLayout btnCameraPicker;

  @NonNull
  public final LinearLayout btnGalleryFiles;

  @NonNull
  public final LinearLayout btnGalleryPickMul;

  @NonNull
  public final ImageView cameraImage;

  @NonNull
  public final ImageView fileImage;

  @NonNull
  public final ImageView galleryImage;

  @NonNull
  public final LinearLayout optionsMainLayout;

  /**
   * Parameters after _localFieldCount follow field-name order, not layout order, and three share
   * LinearLayout and three share ImageView, so a swapped argument would still compile but wire the
   * wrong view.
   */
  protected ActivityInboxInsightComposeAttachmentsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView attachCard, RecyclerView attachRecycler,
      LinearLayout btnCameraPicker, LinearLayout btnGalleryFiles, LinearLayout btnGalleryPickMul,
      ImageView cameraImage, ImageView fileImage, ImageView galleryImage,
      LinearLayout optionsMainLayout) {
    // The component is cast from Object: null passes through, but an object of any other type
    // throws ClassCastException here.
    super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.attachCard = attachCard;
    this.attachRecycler = attachRecycler;
    this.btnCameraPicker = btnCameraPicker;
    this.btnGalleryFiles = btnGalleryFiles;
    this.btnGalleryPickMul = btnGalleryPickMul;
    this.cameraImage = cameraImage;
    this.fileImage = fileImage;
    this.galleryImage = galleryImage;
    this.optionsMainLayout = optionsMainLayout;
  }

  @NonNull
  public static ActivityInboxInsightComposeAttachmentsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater rules: when it is true and root is non-null, the
    // inflated view is added to root, and root also supplies the layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityInboxInsightComposeAttachmentsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // DataBindingUtil inflates the layout resource and returns the binding created for its root,
    // typed by the explicit type argument.
    return DataBindingUtil.<ActivityInboxInsightComposeAttachmentsBinding>inflate(inflater, R.layout.activity_inbox_insight_compose_attachments, root, attachToRoot, (android.databinding.DataBindingComponent) component);
  }

  @NonNull
  public static ActivityInboxInsightComposeAttachmentsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the root element's layout params are not resolved against
    // any container until the caller adds the view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityInboxInsightComposeAttachmentsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return DataBindingUtil.<ActivityInboxInsightComposeAttachmentsBinding>inflate(inflater, R.layout.activity_inbox_insight_compose_attachments, null, false, (android.databinding.DataBindingComponent) component);
  }

  public static ActivityInboxInsightComposeAttachmentsBinding bind(@NonNull View view) {
    // The view must be the root of this layout; the layout id passed further down is what ties the
    // view to this binding type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityInboxInsightComposeAttachmentsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityInboxInsightComposeAttachmentsBinding)bind((android.databinding.DataBindingComponent) component, view, R.layout.activity_inbox_insight_compose_attachments);
  }
}
