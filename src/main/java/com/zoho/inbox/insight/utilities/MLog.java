/*
 * Wraps android.util.Log so that v, i, w, d and e print only while the compile-time DEBUG_MODE
 * flag is true, which it is not here; showLargeLog logs regardless of that flag.
 */
package com.zoho.inbox.insight.utilities;

import android.util.Log;

public class MLog {
	/**Enables the output of v, i, w, d and e*/
	public static final boolean DEBUG_MODE = false;
	
	public static void v(String tag , String message){
		if(DEBUG_MODE){
			Log.v(tag, message);
		}
	}

	public static void i(String tag , String message){
		if(DEBUG_MODE){
			Log.i(tag, message);
		}
	}
	
	public static void w(String tag , String message){
		if(DEBUG_MODE){
			Log.w(tag, message);
		}
	}
	
	public static void d(String tag , String message){
		if(DEBUG_MODE){
			Log.d(tag, message);
		}
	}
	
	public static void e(String tag , String message){
		if(DEBUG_MODE){
			Log.e(tag, message);
		}
	}
	
	/**
	 * Logs at info level in 1000-character slices, so a 2500-character message goes out as
	 * characters 0–1000, 1000–2000 and 2000–2500.
	 */
	public static void showLargeLog(String tag , String message){
		for (int i = 0; i <= message.length() / 1000; i++) {
			int start = i * 1000;
			int end = (i + 1) * 1000;
			end = end > message.length() ? message.length() : end;
			Log.i(tag, message.substring(start, end));
		}
	}
	
}
