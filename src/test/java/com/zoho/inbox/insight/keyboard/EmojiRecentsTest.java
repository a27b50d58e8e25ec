/*
 * Checks that ZEmojiPref keeps recently used emoji newest first, with no duplicates, and maps each
 * emoji to the drawable id it was added with.
 */
package com.zoho.inbox.insight.keyboard;

import static org.junit.Assert.assertEquals;

import com.zoho.inbox.insight.keyboard.smiley.Emoji;
import com.zoho.inbox.insight.keyboard.util.ZEmojiPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EmojiRecentsTest {

    @Test
    public void recentsKeepNewestFirstWithoutDuplicates() {
        ZEmojiPref pref = new ZEmojiPref(RuntimeEnvironment.getApplication());
        pref.onEmotiRecents(new Emoji(":smile:", 11));
        pref.onEmotiRecents(new Emoji(":wink:", 12));
        // Adding ":smile:" again must move it to the front, not add a second entry.
        pref.onEmotiRecents(new Emoji(":smile:", 11));

        assertEquals(Arrays.asList(":smile:", ":wink:"), pref.getEmotiRecentList());
        assertEquals(12, pref.getEmotiDrawable(":wink:"));
        // A code never added gives -1.
        assertEquals(-1, pref.getEmotiDrawable(":never:"));
    }
}
