// Stands in for the analytics SDK (com.zoho.zanalytics): generated base binding of sentiment_layout, in generated form.
package com.zoho.zanalytics.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Holds the layout's seven views in fields; unlike the generated class, this stub lacks the
 * getDefaultImpl getter and the static inflate and bind methods.
 */
public abstract class SentimentLayoutBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivAttach;
    @NonNull
    public final android.widget.ImageView ivNavigateNext;
    @NonNull
    public final android.widget.ImageView ivSend;
    @NonNull
    public final android.widget.TextView mainToolbarTitle;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.FrameLayout sentimentFrame;
    @NonNull
    public final android.support.v7.widget.Toolbar sentimentToolbar;
    // variables
    @Bindable
    protected com.zoho.zanalytics.SentimentModel mDefaultImpl;
    protected SentimentLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        android.widget.ImageView ivAttach, android.widget.ImageView ivNavigateNext, android.widget.ImageView ivSend,
        android.widget.TextView mainToolbarTitle, android.widget.ProgressBar progressBar,
        android.widget.FrameLayout sentimentFrame, android.support.v7.widget.Toolbar sentimentToolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAttach = ivAttach;
        this.ivNavigateNext = ivNavigateNext;
        this.ivSend = ivSend;
        this.mainToolbarTitle = mainToolbarTitle;
        this.progressBar = progressBar;
        this.sentimentFrame = sentimentFrame;
        this.sentimentToolbar = sentimentToolbar;
    }

    public abstract void setDefaultImpl(@Nullable com.zoho.zanalytics.SentimentModel defaultImpl);
}
