// Stands in for the analytics SDK (com.zoho.zanalytics): generated binding of sentiment_layout, in generated form.
package com.zoho.zanalytics.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;

public class SentimentLayoutBindingImpl extends SentimentLayoutBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.sentiment_toolbar, 4);
        sViewsWithIds.put(R.id.main_toolbar_title, 5);
        sViewsWithIds.put(R.id.progress_bar, 6);
        sViewsWithIds.put(R.id.sentiment_frame, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    private OnClickListenerImpl mDefaultImplAttachAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mDefaultImplNextAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mDefaultImplSendAndroidViewViewOnClickListener;

    public SentimentLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SentimentLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (android.support.v7.widget.Toolbar) bindings[4]
            );
        this.ivAttach.setTag(null);
        this.ivNavigateNext.setTag(null);
        this.ivSend.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.defaultImpl == variableId) {
            setDefaultImpl((com.zoho.zanalytics.SentimentModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDefaultImpl(@Nullable com.zoho.zanalytics.SentimentModel DefaultImpl) {
        this.mDefaultImpl = DefaultImpl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.defaultImpl);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zanalytics.SentimentModel defaultImpl = mDefaultImpl;
        OnClickListenerImpl defaultImplAttachAndroidViewView = null;
        OnClickListenerImpl1 defaultImplNextAndroidViewView = null;
        OnClickListenerImpl2 defaultImplSendAndroidViewView = null;

        if ((dirtyFlags & 0x3L) != 0) {
                if (defaultImpl != null) {
                    // read defaultImpl::attach
                    defaultImplAttachAndroidViewView = (((mDefaultImplAttachAndroidViewViewOnClickListener == null) ? (mDefaultImplAttachAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mDefaultImplAttachAndroidViewViewOnClickListener).setValue(defaultImpl));
                    // read defaultImpl::next
                    defaultImplNextAndroidViewView = (((mDefaultImplNextAndroidViewViewOnClickListener == null) ? (mDefaultImplNextAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mDefaultImplNextAndroidViewViewOnClickListener).setValue(defaultImpl));
                    // read defaultImpl::send
                    defaultImplSendAndroidViewView = (((mDefaultImplSendAndroidViewViewOnClickListener == null) ? (mDefaultImplSendAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mDefaultImplSendAndroidViewViewOnClickListener).setValue(defaultImpl));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            this.ivAttach.setOnClickListener(defaultImplAttachAndroidViewView);
            this.ivNavigateNext.setOnClickListener(defaultImplNextAndroidViewView);
            this.ivSend.setOnClickListener(defaultImplSendAndroidViewView);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SentimentModel value;
        public OnClickListenerImpl setValue(com.zoho.zanalytics.SentimentModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.attach(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SentimentModel value;
        public OnClickListenerImpl1 setValue(com.zoho.zanalytics.SentimentModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.next(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SentimentModel value;
        public OnClickListenerImpl2 setValue(com.zoho.zanalytics.SentimentModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.send(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): defaultImpl
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
