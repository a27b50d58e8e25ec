package com.zoho.inbox.insight.streams.streamsutil;

import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * Text helpers for streams comments.
 */
public class StreamsUtil {

    /**
     * Returns the first web address in the text, or null when there is none.
     */
    public static String checkForLink(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }
}
