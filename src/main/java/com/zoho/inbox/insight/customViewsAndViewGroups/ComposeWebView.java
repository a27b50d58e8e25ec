/*
 * A WebView that hosts a 1×1 transparent EditText child and routes focus through it when loading
 * URLs. When the view is focused inside an Activity, loadUrl moves the EditText to the WebView's
 * position and can focus it. It then loads the URL on the UI thread and takes focus back. If
 * evaluateJavascript throws IllegalStateException, the script is sent as a javascript: URL through
 * that same loadUrl path.
 */
package com.zoho.inbox.insight.customViewsAndViewGroups;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;

import com.zoho.inbox.insight.R;

@SuppressLint("NewApi")
public class ComposeWebView extends WebView {

    private EditText editText = null;
    private Context mContext = null;
    private boolean isEditNeed = true;

    public ComposeWebView(Context context) {
        super(context);
        init(context);
    }

    public ComposeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ComposeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ComposeWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        init(context);
    }

    public void init(Context context){

        // In the layout editor no EditText is created and mContext stays null, so loadUrl always
        // takes the direct super.loadUrl branch.
        if(isInEditMode())
            return;

        this.mContext = context;
        editText = new EditText(mContext);
        editText.setId(R.id.compose_edit_web);
        editText.setBackgroundResource(android.R.color.transparent);
        this.addView(editText);
        // The child's layout params exist only after addView, so the 1-pixel size is set
        // afterward.
        editText.getLayoutParams().width= 1;
        editText.getLayoutParams().height= 1;
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return super.onCreateInputConnection(outAttrs);
    }

    @Override
    public void loadUrl(final String url) {

        // An unfocused view, or a context that is not an Activity, loads directly on the calling
        // thread without touching the EditText.
        if(mContext instanceof Activity && isFocused()) {

            ((Activity) mContext).runOnUiThread(new Runnable() {

                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void run() {
                    // setX and setY need API 11, so older devices skip moving the EditText onto
                    // the WebView's position.
                    if(Build.VERSION.SDK_INT>=11){
                        float x = getX();
                        float y = getY();
                        editText.setX(x);
                        editText.setY(y);
                        editText.requestLayout();

                    }

                    // Focus goes to the hidden EditText before the load and returns to the WebView
                    // afterward. setIsEditNeed(false) skips the first step.
                    if(isEditNeed) {
                        editText.requestFocus();
                    }
                    ComposeWebView.super.loadUrl(url);
                    requestFocus();
                }

            });

        } else {
            super.loadUrl(url);
        }

    }

    public void setIsEditNeed(boolean isEditNeed){
        this.isEditNeed = isEditNeed;
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback3){
        try {
            super.evaluateJavascript(script, resultCallback3);
        }catch(IllegalStateException e){
            // If evaluateJavascript throws IllegalStateException, the script is passed to
            // loadUrl as a javascript: URL, and the callback receives no result value.
            loadUrl(script.startsWith("javascript:") ? script : "javascript:" + script);
            if(resultCallback3 != null) {
                resultCallback3.onReceiveValue(null);
            }
        }
    }
}
