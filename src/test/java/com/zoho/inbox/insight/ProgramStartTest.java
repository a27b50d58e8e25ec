/*
 * Checks, under Robolectric, that starting the app signed out leads through sign-in and the
 * account sync to SearchBoxActivity, with every screen the test opened closed afterwards.
 */
package com.zoho.inbox.insight;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zoho.inbox.insight.activities.SearchBoxActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    @Test
    public void signInSyncsAndLands() {
        Activity landing = TestEnv.signInAndSync();
        assertEquals(SearchBoxActivity.class, landing.getClass());
    }
}
