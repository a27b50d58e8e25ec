/*
 * Connects a SentimentDialogModel to the sentiment dialog layout, which has a frame, an icon, a
 * title, a message, four action buttons and three separator rows. setDialogVar and invalidateAll
 * raise bits in mDirtyFlags and request a rebind. executeBindings takes and clears those bits,
 * then copies the model's background, separator, text and button colors onto the views. It wires
 * the buttons to the model's callFeedbackActivity, disable, dismiss and callReportActivity methods
 * through four listener objects that are created once and reused. The icon tint is applied only on
 * API 21 and later.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.zoho.zanalytics.BR;

public class SentimentDialogBindingImpl extends SentimentDialogBinding  {

    /**
     * Both tables are null, so mapBindings fills its array only from the tagged views in the
     * layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    // variables
    private OnClickListenerImpl mDialogVarCallFeedbackActivityAndroidViewViewOnClickListener;
    /**
     * Each listener is created on the first pass with a non-null model, then kept and re-pointed
     * through setValue whenever the model changes.
     */
    private OnClickListenerImpl1 mDialogVarDisableAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mDialogVarDismissAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mDialogVarCallReportActivityAndroidViewViewOnClickListener;

    public SentimentDialogBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 11 makes mapBindings return slots 0 to 10. Every slot is used, either by
        // the base constructor arguments or by the three separator fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private SentimentDialogBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed local fields. The slot mapping is: 0 frame, 1 icon, 2 title, 3
        // message, 5 feedback button, 7 report button, 9 disable button, 10 dismiss button.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            );
        this.janalyticsBugReport.setTag(null);
        this.janalyticsDisableDismiss.setTag(null);
        this.janalyticsDismiss.setTag(null);
        this.janalyticsFeedback.setTag(null);
        this.janalyticsFeedbackMessage.setTag(null);
        this.janalyticsFeedbackTitle.setTag(null);
        // The final separator fields are assigned in the constructor body, which runs after the
        // base constructor and the field initializers, and before invalidateAll.
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.sentimentFrame.setTag(null);
        this.shakeDialogIcon.setTag(null);
        setRootTag(root);
        // This is called once every view field is set, so the first pass can reach all of them. It
        // narrows the all-ones starting value of mDirtyFlags to 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the whole-layout bit. Since executeBindings masks with 0x3, this bit and
                // the dialogVar bit 0x1 both lead to the same full rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until a pass clears the flags, and again after any
            // later setDialogVar or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than BR.dialogVar returns false with no side effect. A value that is not a
        // SentimentDialogModel throws ClassCastException.
        if (BR.dialogVar == variableId) {
            setDialogVar((com.zoho.zanalytics.SentimentDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialogVar(@Nullable com.zoho.zanalytics.SentimentDialogModel DialogVar) {
        // The model is stored before the bit is raised. For example, 0x0 | 0x1 gives 0x1, and 0x1
        // & 0x3 is non-zero, so the next executeBindings applies the new model.
        this.mDialogVar = DialogVar;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dialogVar);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this always reports no change. Updates inside
        // the model show up only after setDialogVar or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a change made while this pass runs
        // raises its bit again and is picked up by a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zanalytics.SentimentDialogModel dialogVar = mDialogVar;
        int dialogVarSeparatorColor = 0;
        OnClickListenerImpl dialogVarCallFeedbackActivityAndroidViewView = null;
        int dialogVarButtonColor = 0;
        OnClickListenerImpl1 dialogVarDisableAndroidViewView = null;
        OnClickListenerImpl2 dialogVarDismissAndroidViewView = null;
        android.graphics.drawable.Drawable dialogVarBackgroundRes = null;
        int dialogVarTextColor = 0;
        OnClickListenerImpl3 dialogVarCallReportActivityAndroidViewView = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // When the model is null, all locals keep their defaults. Every color becomes 0,
                // the frame background becomes null, and all four buttons lose their click
                // listeners.
                if (dialogVar != null) {
                    // read dialogVar.separatorColor
                    dialogVarSeparatorColor = dialogVar.getSeparatorColor();
                    // read dialogVar::callFeedbackActivity
                    dialogVarCallFeedbackActivityAndroidViewView = (((mDialogVarCallFeedbackActivityAndroidViewViewOnClickListener == null) ? (mDialogVarCallFeedbackActivityAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mDialogVarCallFeedbackActivityAndroidViewViewOnClickListener).setValue(dialogVar));
                    // read dialogVar.buttonColor
                    dialogVarButtonColor = dialogVar.getButtonColor();
                    // read dialogVar::disable
                    dialogVarDisableAndroidViewView = (((mDialogVarDisableAndroidViewViewOnClickListener == null) ? (mDialogVarDisableAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mDialogVarDisableAndroidViewViewOnClickListener).setValue(dialogVar));
                    // read dialogVar::dismiss
                    dialogVarDismissAndroidViewView = (((mDialogVarDismissAndroidViewViewOnClickListener == null) ? (mDialogVarDismissAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mDialogVarDismissAndroidViewViewOnClickListener).setValue(dialogVar));
                    // read dialogVar.backgroundRes
                    dialogVarBackgroundRes = dialogVar.getBackgroundRes();
                    // read dialogVar.textColor
                    dialogVarTextColor = dialogVar.getTextColor();
                    // read dialogVar::callReportActivity
                    dialogVarCallReportActivityAndroidViewView = (((mDialogVarCallReportActivityAndroidViewViewOnClickListener == null) ? (mDialogVarCallReportActivityAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mDialogVarCallReportActivityAndroidViewViewOnClickListener).setValue(dialogVar));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // The report, feedback, title and message views take textColor, while the disable and
            // dismiss buttons take buttonColor.
            this.janalyticsBugReport.setTextColor(dialogVarTextColor);
            this.janalyticsBugReport.setOnClickListener(dialogVarCallReportActivityAndroidViewView);
            this.janalyticsDisableDismiss.setOnClickListener(dialogVarDisableAndroidViewView);
            this.janalyticsDisableDismiss.setTextColor(dialogVarButtonColor);
            this.janalyticsDismiss.setTextColor(dialogVarButtonColor);
            this.janalyticsDismiss.setOnClickListener(dialogVarDismissAndroidViewView);
            this.janalyticsFeedback.setOnClickListener(dialogVarCallFeedbackActivityAndroidViewView);
            this.janalyticsFeedback.setTextColor(dialogVarTextColor);
            this.janalyticsFeedbackMessage.setTextColor(dialogVarTextColor);
            this.janalyticsFeedbackTitle.setTextColor(dialogVarTextColor);
            // Each separator gets its background from the int separatorColor, turned into a
            // drawable by Converters.convertColorToDrawable, so all three rows share one color.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView4, android.databinding.adapters.Converters.convertColorToDrawable(dialogVarSeparatorColor));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView6, android.databinding.adapters.Converters.convertColorToDrawable(dialogVarSeparatorColor));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView8, android.databinding.adapters.Converters.convertColorToDrawable(dialogVarSeparatorColor));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.sentimentFrame, dialogVarBackgroundRes);
            // setImageTintList exists only from API 21. On older devices the icon keeps its own
            // colors, while the rest of the pass still runs.
            if (getBuildSdkInt() >= 21) {
                this.shakeDialogIcon.setImageTintList(android.databinding.adapters.Converters.convertColorToColorStateList(dialogVarTextColor));
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SentimentDialogModel value;
        /**
         * Returns null for a null model, so no listener is attached that would fail on click.
         */
        public OnClickListenerImpl setValue(com.zoho.zanalytics.SentimentDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is always non-null here, because the listener is attached only when setValue
            // returned this.
            this.value.callFeedbackActivity(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SentimentDialogModel value;
        public OnClickListenerImpl1 setValue(com.zoho.zanalytics.SentimentDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.disable(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SentimentDialogModel value;
        public OnClickListenerImpl2 setValue(com.zoho.zanalytics.SentimentDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.dismiss(arg0);
        }
    }
    /**
     * This is the report action's listener. It is separate from OnClickListenerImpl, which handles
     * feedback, and it is bound to janalyticsBugReport.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SentimentDialogModel value;
        public OnClickListenerImpl3 setValue(com.zoho.zanalytics.SentimentDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.callReportActivity(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): dialogVar
    flag mapping end*/
}
