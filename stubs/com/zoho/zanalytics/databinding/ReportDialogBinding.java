// Stands in for the analytics SDK (com.zoho.zanalytics): generated base binding of report_dialog, in generated form.
package com.zoho.zanalytics.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Unlike the generated class, this stub lacks the getDialogVar getter and the static inflate and
 * bind methods.
 */
public abstract class ReportDialogBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button negativeButton;
    @NonNull
    public final android.widget.Button neutralButton;
    @NonNull
    public final android.widget.Button positiveButton;
    @NonNull
    public final android.widget.TextView reportBugTitle;
    @NonNull
    public final android.widget.LinearLayout reportDialogFrame;
    // variables
    @Bindable
    protected com.zoho.zanalytics.ReportDialogModel mDialogVar;
    protected ReportDialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        android.widget.Button negativeButton, android.widget.Button neutralButton, android.widget.Button positiveButton,
        android.widget.TextView reportBugTitle, android.widget.LinearLayout reportDialogFrame) {
        super(_bindingComponent, _root, _localFieldCount);
        this.negativeButton = negativeButton;
        this.neutralButton = neutralButton;
        this.positiveButton = positiveButton;
        this.reportBugTitle = reportBugTitle;
        this.reportDialogFrame = reportDialogFrame;
    }

    public abstract void setDialogVar(@Nullable com.zoho.zanalytics.ReportDialogModel dialogVar);
}
