package com.zoho.inbox.insight.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Keyboard, screen size and context helpers shared by the mail and streams screens.
 */
public class WindowUtil {

	public static void hideKeyboard(Activity activity) {
		CommonUtils.hideKeyboard(activity);
	}

	/**
	 * Hides the soft keyboard of the window the context belongs to, if it shows one.
	 */
	public static void hideSoftKeyboard(Context context) {
		Activity activity = scanForActivity(context);
		if (activity == null || activity.getCurrentFocus() == null) {
			return;
		}
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null) {
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * The height the text view wants at the screen's width, before it is laid out.
	 */
	public static int getTextViewHeight(TextView textView) {
		int width = textView.getResources().getDisplayMetrics().widthPixels;
		textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return textView.getMeasuredHeight();
	}

	/**
	 * The activity behind a context, unwrapping ContextWrappers; null if there is none.
	 */
	public static Activity scanForActivity(Context context) {
		if (context == null) {
			return null;
		} else if (context instanceof Activity) {
			return (Activity) context;
		} else if (context instanceof ContextWrapper) {
			return scanForActivity(((ContextWrapper) context).getBaseContext());
		}
		return null;
	}
}
