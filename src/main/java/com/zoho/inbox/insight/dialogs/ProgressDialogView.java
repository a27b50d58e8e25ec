/*
 * Wraps a full-screen, transparent, title-less dialog that shows a progress layout with a message.
 * showProgress creates the dialog lazily on the UI thread and shows it. changeText and
 * setCancelable act only once the dialog exists, and hideDailog closes it. An optional listener is
 * told when a dialog made cancelable gets cancelled.
 */
package com.zoho.inbox.insight.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zoho.inbox.insight.R;

public class ProgressDialogView {
    private Dialog progressDialog;
    private Activity mActivity;
    private IDismissListener mListener;

    public ProgressDialogView(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * The title feature must be requested before setContentView, or the window throws. The dialog
     * starts non-cancelable, so back presses and outside touches leave it up.
     */
    public void initProgressDialog() {
        progressDialog = new Dialog(mActivity);
        Window window = progressDialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
    }

    /**
     * The runnable runs at once when called from the UI thread, otherwise it is queued. A
     * finishing activity still gets the text set but skips show.
     */
    public void showProgress(final String msg) {
        mActivity.runOnUiThread(() -> {
            if (progressDialog == null)
                initProgressDialog();
            TextView textView = progressDialog.findViewById(R.id.progress_message);
            textView.setText(msg);
            if (!mActivity.isFinishing() && progressDialog != null)
                progressDialog.show();
        });
    }

    /**
     * Unlike showProgress, this does nothing before the dialog has been created. It also shows the
     * dialog again if it was hidden.
     */
    public void changeText(final String msg) {
        mActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    TextView textView = progressDialog.findViewById(R.id.progress_message);
                    textView.setText(msg);
                    if (!mActivity.isFinishing() && progressDialog != null)
                        progressDialog.show();
                }
            }
        });
    }

    /**
     * cancel fires the cancel listener that setCancelable(true) installs, so onClose is also
     * reported here. The dismiss that follows then finds the dialog already closed.
     */
    public void hideDailog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
        }
    }

    public boolean isDailogShowing() {
        if(progressDialog != null)
            return progressDialog.isShowing();
        else
            return false;
    }

    /**
     * This is a no-op before the dialog exists, so call it after showProgress has run. Passing
     * false leaves any earlier cancel listener in place.
     */
    public void setCancelable(boolean isCancelable) {
        if (progressDialog != null) {
            progressDialog.setCancelable(isCancelable);
            if (isCancelable) {
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        progressDialog.dismiss();
                        if(mListener != null)
                            mListener.onClose();
                    }
                });
            }
        }
    }

    public void setListener(IDismissListener listener) {
        this.mListener = listener;
    }

    public interface IDismissListener {
        void onClose();
    }
}
