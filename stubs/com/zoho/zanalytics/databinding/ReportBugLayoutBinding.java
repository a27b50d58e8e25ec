// Stands in for the analytics SDK (com.zoho.zanalytics): generated base binding of report_bug_layout, in generated form.
package com.zoho.zanalytics.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Keeps the layout's views in fields; unlike the generated class, this stub has no static inflate
 * or bind methods.
 */
public abstract class ReportBugLayoutBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView bugImage;
    @NonNull
    public final android.widget.TextView toolArrow;
    @NonNull
    public final android.widget.TextView toolBlur;
    @NonNull
    public final android.widget.TextView toolReset;
    @NonNull
    public final android.widget.TextView toolScribble;

    protected ReportBugLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        android.widget.ImageView bugImage, android.widget.TextView toolArrow, android.widget.TextView toolBlur,
        android.widget.TextView toolReset, android.widget.TextView toolScribble) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bugImage = bugImage;
        this.toolArrow = toolArrow;
        this.toolBlur = toolBlur;
        this.toolReset = toolReset;
        this.toolScribble = toolScribble;
    }

}
