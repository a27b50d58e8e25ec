package com.zoho.inbox.insight.persistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zoho.inbox.insight.persistance.loader.PrivateComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CommentTimeTest {

    /** The server's time in ms shows as timeline text; text read back from a table stays as it is. */
    @Test
    public void timeInMillisIsShownOnceAndKeptWhenStoredAgain() {
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        PrivateComment comment = new PrivateComment();

        comment.setOn(String.valueOf(lastYear.getTimeInMillis()));
        String shown = comment.getOn();
        assertTrue(shown, shown.endsWith(String.valueOf(lastYear.get(Calendar.YEAR))));

        comment.setOn(shown);
        assertEquals(shown, comment.getOn());
    }
}
