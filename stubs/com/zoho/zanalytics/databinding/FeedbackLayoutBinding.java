// Stands in for the analytics SDK (com.zoho.zanalytics): generated base binding of feedback_layout, in generated form.
package com.zoho.zanalytics.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Keeps the layout's views in fields; unlike the generated class, this stub has no static inflate
 * or bind methods.
 */
public abstract class FeedbackLayoutBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout attachments;
    @NonNull
    public final android.widget.TextView diagnosticInfo;
    @NonNull
    public final android.widget.TextView emailId;
    @NonNull
    public final android.widget.EditText feedbackContent;
    @NonNull
    public final android.widget.CheckBox includeEmail;
    @NonNull
    public final android.widget.TextView systemLogs;

    protected FeedbackLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        android.widget.LinearLayout attachments, android.widget.TextView diagnosticInfo, android.widget.TextView emailId,
        android.widget.EditText feedbackContent, android.widget.CheckBox includeEmail, android.widget.TextView systemLogs) {
        super(_bindingComponent, _root, _localFieldCount);
        this.attachments = attachments;
        this.diagnosticInfo = diagnosticInfo;
        this.emailId = emailId;
        this.feedbackContent = feedbackContent;
        this.includeEmail = includeEmail;
        this.systemLogs = systemLogs;
    }

}
