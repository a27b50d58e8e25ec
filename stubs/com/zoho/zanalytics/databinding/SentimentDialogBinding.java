// Stands in for the analytics SDK (com.zoho.zanalytics): generated base binding of sentiment_dialog, in generated form.
package com.zoho.zanalytics.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Holds the layout's eight views in fields; unlike the generated class, this stub lacks the
 * getDialogVar getter and the static inflate and bind methods.
 */
public abstract class SentimentDialogBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button janalyticsBugReport;
    @NonNull
    public final android.widget.Button janalyticsDisableDismiss;
    @NonNull
    public final android.widget.Button janalyticsDismiss;
    @NonNull
    public final android.widget.Button janalyticsFeedback;
    @NonNull
    public final android.widget.TextView janalyticsFeedbackMessage;
    @NonNull
    public final android.widget.TextView janalyticsFeedbackTitle;
    @NonNull
    public final android.widget.LinearLayout sentimentFrame;
    @NonNull
    public final android.widget.ImageView shakeDialogIcon;
    // variables
    @Bindable
    protected com.zoho.zanalytics.SentimentDialogModel mDialogVar;
    protected SentimentDialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        android.widget.Button janalyticsBugReport, android.widget.Button janalyticsDisableDismiss,
        android.widget.Button janalyticsDismiss, android.widget.Button janalyticsFeedback,
        android.widget.TextView janalyticsFeedbackMessage, android.widget.TextView janalyticsFeedbackTitle,
        android.widget.LinearLayout sentimentFrame, android.widget.ImageView shakeDialogIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.janalyticsBugReport = janalyticsBugReport;
        this.janalyticsDisableDismiss = janalyticsDisableDismiss;
        this.janalyticsDismiss = janalyticsDismiss;
        this.janalyticsFeedback = janalyticsFeedback;
        this.janalyticsFeedbackMessage = janalyticsFeedbackMessage;
        this.janalyticsFeedbackTitle = janalyticsFeedbackTitle;
        this.sentimentFrame = sentimentFrame;
        this.shakeDialogIcon = shakeDialogIcon;
    }

    public abstract void setDialogVar(@Nullable com.zoho.zanalytics.SentimentDialogModel dialogVar);
}
