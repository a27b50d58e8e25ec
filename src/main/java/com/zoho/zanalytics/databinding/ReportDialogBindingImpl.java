/*
 * Connects a ReportDialogModel to the report dialog layout. Setting the model, or invalidating the
 * binding, raises bits in mDirtyFlags and requests a rebind. executeBindings later takes and
 * clears those bits, reads the model's background, text color and button color, and applies them
 * to the views. It also wires the three buttons to the model's callReportActivity, disableDialog
 * and openShare methods, using listener objects that are created once and then pointed at the
 * current model on every pass.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.zoho.zanalytics.BR;

public class ReportDialogBindingImpl extends ReportDialogBinding  {

    /**
     * Both tables are null because this layout has no included layouts and no views tracked only
     * by id, so mapBindings fills its array from the tagged views alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // variables
    private OnClickListenerImpl mDialogVarCallReportActivityAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mDialogVarDisableDialogAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mDialogVarOpenShareAndroidViewViewOnClickListener;

    public ReportDialogBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 5 makes mapBindings return slots 0 to 4, which the private constructor
        // casts to the frame, title and three buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ReportDialogBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which is why onFieldChange has nothing to
        // react to. The slot mapping is: 0 frame, 1 title, 2 positive, 3 negative, 4 neutral.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.negativeButton.setTag(null);
        this.neutralButton.setTag(null);
        this.positiveButton.setTag(null);
        this.reportBugTitle.setTag(null);
        this.reportDialogFrame.setTag(null);
        setRootTag(root);
        // This runs last, after every view field is assigned, so the first pass can touch all of
        // them. It replaces the all-ones starting value of mDirtyFlags with just the 0x2 bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the whole-layout bit. executeBindings tests against the mask 0x3, so
                // either this bit or the dialogVar bit 0x1 triggers the same full rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is still set, which covers the all-ones starting value
            // and any change not yet applied by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.dialogVar is accepted. Any other id returns false and leaves the binding
        // untouched, and an object of the wrong type throws ClassCastException at the cast.
        if (BR.dialogVar == variableId) {
            setDialogVar((com.zoho.zanalytics.ReportDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialogVar(@Nullable com.zoho.zanalytics.ReportDialogModel DialogVar) {
        // The model is stored before the bit is raised, so the pass that reads mDialogVar sees it.
        // For example, flags 0x0 become 0x1, and 0x1 & 0x3 = 1 is non-zero, so the next pass
        // rebinds.
        this.mDialogVar = DialogVar;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dialogVar);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable fields are registered. Changes inside the model
        // reach the views only through setDialogVar or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock. A setDialogVar that arrives during the
        // pass then raises a fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zanalytics.ReportDialogModel dialogVar = mDialogVar;
        int dialogVarButtonColor = 0;
        int dialogVarTextColor = 0;
        OnClickListenerImpl dialogVarCallReportActivityAndroidViewView = null;
        android.graphics.drawable.Drawable dialogVarBackgroundRes = null;
        OnClickListenerImpl1 dialogVarDisableDialogAndroidViewView = null;
        OnClickListenerImpl2 dialogVarOpenShareAndroidViewView = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model every local keeps its default. Text colors become 0, the
                // background becomes null and all three click listeners are removed.
                if (dialogVar != null) {
                    // read dialogVar.backgroundRes
                    dialogVarBackgroundRes = dialogVar.getBackgroundRes();
                    // read dialogVar.textColor
                    dialogVarTextColor = dialogVar.getTextColor();
                    // read dialogVar.buttonColor
                    dialogVarButtonColor = dialogVar.getButtonColor();
                    // read dialogVar::callReportActivity
                    dialogVarCallReportActivityAndroidViewView = (((mDialogVarCallReportActivityAndroidViewViewOnClickListener == null) ? (mDialogVarCallReportActivityAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mDialogVarCallReportActivityAndroidViewViewOnClickListener).setValue(dialogVar));
                    // read dialogVar::disableDialog
                    dialogVarDisableDialogAndroidViewView = (((mDialogVarDisableDialogAndroidViewViewOnClickListener == null) ? (mDialogVarDisableDialogAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mDialogVarDisableDialogAndroidViewViewOnClickListener).setValue(dialogVar));
                    // read dialogVar::openShare
                    dialogVarOpenShareAndroidViewView = (((mDialogVarOpenShareAndroidViewViewOnClickListener == null) ? (mDialogVarOpenShareAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mDialogVarOpenShareAndroidViewViewOnClickListener).setValue(dialogVar));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // All three buttons share buttonColor. Only the title uses textColor.
            this.negativeButton.setOnClickListener(dialogVarCallReportActivityAndroidViewView);
            this.negativeButton.setTextColor(dialogVarButtonColor);
            this.neutralButton.setOnClickListener(dialogVarDisableDialogAndroidViewView);
            this.neutralButton.setTextColor(dialogVarButtonColor);
            this.positiveButton.setOnClickListener(dialogVarOpenShareAndroidViewView);
            this.positiveButton.setTextColor(dialogVarButtonColor);
            this.reportBugTitle.setTextColor(dialogVarTextColor);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.reportDialogFrame, dialogVarBackgroundRes);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.ReportDialogModel value;
        /**
         * Returning null for a null model means the view gets no listener at all, rather than one
         * whose onClick would dereference null.
         */
        public OnClickListenerImpl setValue(com.zoho.zanalytics.ReportDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.callReportActivity(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.ReportDialogModel value;
        public OnClickListenerImpl1 setValue(com.zoho.zanalytics.ReportDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.disableDialog(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.ReportDialogModel value;
        public OnClickListenerImpl2 setValue(com.zoho.zanalytics.ReportDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.openShare(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): dialogVar
    flag mapping end*/
}
