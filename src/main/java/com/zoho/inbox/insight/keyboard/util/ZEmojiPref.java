/*
 * Stores the emoji recent list and each emoji's drawable id in one private preferences file,
 * through a single instance created by init. onEmotiRecents moves the chosen key to the front of a
 * comma-joined "recentList" string and saves the key's drawable id under the key itself.
 * getEmotiRecentList splits that string back into keys, and getEmotiDrawable reads an id.
 */
package com.zoho.inbox.insight.keyboard.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zoho.inbox.insight.keyboard.smiley.Emoji;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ZEmojiPref {
	private static final String ZOHO_EMOJI_PREF_NAME = "emoji_ibis";
	private final Context mContext;
	private static ZEmojiPref instance;
	private final SharedPreferences prefs;

	public ZEmojiPref(Context context) {
		this.mContext = context;
		prefs = mContext.getSharedPreferences(ZOHO_EMOJI_PREF_NAME, Context.MODE_PRIVATE);
	}
	public static void init(Context context) {
		// Later calls keep the first context; getInstance returns null until init has run.
		if(instance==null){
			instance = new ZEmojiPref(context);
		}
		
	}
	public static ZEmojiPref getInstance() {
		return instance;
	}


	public void onEmotiRecents(Emoji emoji) {
		SharedPreferences.Editor editor = prefs.edit();
		List<String> emotiRecentList;
		String input = prefs.getString("recentList", null);
		if (input != null) {
			// Splitting an empty saved string yields one empty entry, which is kept.
			emotiRecentList = new ArrayList<String>(Arrays.asList(prefs.getString("recentList", null).trim().split(",")));
		} else {
			emotiRecentList = new ArrayList<String>();
		}
		emotiRecentList.removeAll(Collections.singleton(null));
		// Only the first occurrence is removed, so each key appears once as long as the list is
		// built only here.
		if (emotiRecentList.contains(emoji.key)) {
			emotiRecentList.remove(emoji.key);
		}
		
		// There is no size cap: with "b,a" saved, choosing a gives "a,b" and choosing c gives
		// "c,a,b".
		emotiRecentList.add(0, emoji.key);
		editor.putInt(emoji.key, emoji.iconDrawable);
		editor.commit();
		editor.putString("recentList", TextUtils.join(",", emotiRecentList).trim());
		editor.commit();
	}

	public List<String> getEmotiRecentList() {
		// Empty when no list is saved yet; otherwise the result is fixed-size.
		String input = prefs.getString("recentList", null);
		if (input == null) {
			return new ArrayList<String>();
		}
		return Arrays.asList(input.split(","));
	}

	public int getEmotiDrawable(String emotiKey) {
		// Returns -1 for a key never saved by onEmotiRecents.
		return prefs.getInt(emotiKey, -1);
	}


}
