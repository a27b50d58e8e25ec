package com.zoho.inbox.insight;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zoho.inbox.insight.activities.SearchBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Test
    public void signInSyncsAndLands() {
        Activity landing = TestEnv.signInAndSync();
        assertEquals(SearchBoxActivity.class, landing.getClass());
    }
}
