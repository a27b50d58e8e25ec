package com.zoho.inbox.insight.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Contains methods used to format text
 * 
 */
public abstract class TextHelper {

	/**
	 * Checks if a CharSequence is empty.
	 * 
	 * @param s
	 *            -the CharSequence to be checked
	 * @return -true if the CharSequence is empty else false
	 */
	public static boolean isNullOrEmpty(CharSequence s) {
		return (s == null || s.length() == 0);
	}

	/**
	 * Checks if a CharSequence is empty.
	 * 
	 * @param s
	 *            -the CharSequence to be checked
	 * @return -true if the CharSequence is empty else false
	 */
	public static boolean isNullOrEmptyNull(CharSequence s) {
		return (s == null || s.length() == 0);
	}

	/**
	 * Checks if the text of a TextView is empty.
	 * 
	 * @param text
	 *            - .TextView
	 * @return - true if the TextView is empty else false
	 * 
	 */
	public static boolean isNullOrEmpty(TextView text) {
		// toString() turns the comparison with "" into a String comparison, whatever CharSequence
		// the TextView holds. A null TextView throws.
		return isNullOrEmpty(text.getText().toString());
	}

    /**
     * Removes preceding zeros from a string
     * 
     * @param number
     * @return String
     */
    public static String TrimLeadingZeros(String number) {
        // The lookahead keeps the last digit of an all-zero string: "0070" becomes "70", and "000"
        // becomes "0".
        return number.replaceFirst("^0+(?!$)", "");
    }

    public static Typeface getTypeFace(Context context){
        // The font is loaded from assets on every call; nothing is cached here.
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
    }

	public static Typeface getNormalTypeFace(Context context){
		return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
	}

	public static SpannableString setFontTypeSpan(Context context, CharSequence text){
		SpannableString s = new SpannableString(text);
		return s;
	}

    /**
     * Checks if a String is a numerical or not
     * 
     * @param string
     * @return boolean
     */
    public static boolean isNumeric(String string) {
        // Parses with the default locale's format. The string counts as numeric only if every
        // character is consumed: "12a" stops at index 2 and fails, while "" passes because index 0
        // equals length 0.
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(string, pos);
        return string.length() == pos.getIndex();
    }

    /**
     * Takes the title from the action bar, or else from the toolbar. Returns null when both are
     * empty or when no child matches.
     */
    public static TextView setToolbarTitle(AppCompatActivity activity, Toolbar toolbar) {
        ActionBar actionbar = activity.getSupportActionBar();
        CharSequence titleToSet = "";
        if (actionbar != null) {
            titleToSet = actionbar.getTitle();
        }

        if (TextUtils.isEmpty(titleToSet)) {
            titleToSet = toolbar.getTitle();
        }

        if (TextUtils.isEmpty(titleToSet)) {
            return null;
        }

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            final View v = toolbar.getChildAt(i);

            if (v instanceof TextView) {
                final TextView tv = (TextView) v;
                // The font is set on every TextView child before the match check, so children
                // other than the title change too.
                tv.setTypeface(getTypeFace(activity));
                final CharSequence text = tv.getText();
                if (!TextUtils.isEmpty(text) && titleToSet.equals(text)) {
                    // Only a view with no id (View.NO_ID) is returned, so children that carry
                    // their own id are passed over.
                    if (tv.getId() == -1) {
                        return tv;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Removes excess blank lines from a plaintext message body.
     *
     * Searches for newline characters separated by whitespace. If three or more are found
     * in the same sequence, then those are replaced with two consecutive newlines. This will
     * add at most one empty line between consecutive newlines.
     *
     * @param input
     * @return CharSequence
     */
    public static CharSequence removeExcessBlankLines(CharSequence input) {
        if (input == null) {
            return "";
        }
        // Edits a copy, and the input's spans are kept in the builder.
        SpannableStringBuilder text = new SpannableStringBuilder(input);
        int newlineCount = 0;
        int nonWhitespaceOffset = -1;
        int newlineStartOffset = -1;

        for (int ix = 0; ix < text.length(); ix++) {
            char c = text.charAt(ix);
            if (c == '\n') {
                newlineCount++;
                if (newlineCount == 1) {
                    newlineStartOffset = ix;
                }
            } else if (c == '\u00a0') {
                if (nonWhitespaceOffset == -1) {
                    nonWhitespaceOffset = ix;
                }
                continue;
            } else if (newlineCount > 0 && !Character.isWhitespace(c)) {
                if (c == '\u00a0') {
                    // ignore
                } else {
                    // Runs of one or two newlines are left alone, so "a\n\nb" stays unchanged.
                    if (newlineCount > 2) {
                        // If no non-breaking space follows the last newline, the cut ends at this
                        // character, so "a\n \n \nb" becomes "a\n\nb". Otherwise the cut stops at
                        // the first such space, which is kept.
                        if (nonWhitespaceOffset <= newlineStartOffset) {
                            nonWhitespaceOffset = ix;
                        }

                        text.replace(newlineStartOffset, nonWhitespaceOffset, "\n\n");
                        // Moves ix back to the start of the inserted "\n\n"; the loop increment
                        // then lands on its second newline.
                        ix -= (ix - newlineStartOffset);
                    }
                    newlineCount = 0;
                }
            } else {
                // other whitespace, or text outside a newline run, keeps the current offset
                continue;
            }
            // Reset after each newline and each handled character, so only non-breaking spaces
            // after the last newline of a run are recorded.
            nonWhitespaceOffset = -1;
        }
        // A newline run at the very end has no character after it and is never collapsed.
        return text;
    }
}
