package com.zoho.inbox.insight.streams;

import static com.zoho.inbox.insight.fragments.MailDetailViewFragment.COMMENTS_FRAGMENT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

@RunWith(RobolectricTestRunner.class)
public class MentionEmojiTest {

    @Test
    public void mentionsAContactAndAGroupInAComment() {
        Sheet sheet = Sheet.open("17003");
        RecyclerView list = sheet.tab(COMMENTS_FRAGMENT);
        sheet.fab();
        AutoCompleteTextView text = sheet.activity.findViewById(R.id.compose_edit_view);
        // The host gives the shown window the focus (suggestions drop down only in a focused window).
        ((ShadowViewRootImpl) Shadow.extract(text.getRootView().getViewRootImpl())).callWindowFocusChanged(true);
        mention(text, "Hi @Ash", 1);
        mention(text, "and @Desi", 2);
        assertEquals("Hi  Asha Rao and  Design Team ", text.getText().toString());
        Sheet.click(sheet.activity.findViewById(R.id.comment_send));
        android.view.View row = Sheet.waitRow(list, "Hi  Asha Rao and  Design Team");
        // The posted mentions come back as tags and show as spans over the two names.
        assertEquals(2, mentions(row));
        // The shared post goes back to its comments for the tests after this one.
        Sheet.option(row, "Delete");
        TestEnv.waitUntil(() -> Sheet.row(list, "Hi  Asha Rao and  Design Team") == null);
    }

    @Test
    public void aPostedSmileyShowsAsAnImage() {
        Sheet sheet = Sheet.open("17001");
        RecyclerView list = sheet.tab(COMMENTS_FRAGMENT);
        sheet.fab();
        assertEquals(1, spans(sheet.post(list, "Well done :smile:"), android.text.style.ImageSpan.class));
    }

    private static int mentions(android.view.View view) {
        return spans(view, android.text.style.ClickableSpan.class);
    }

    private static int spans(android.view.View view, Class<?> kind) {
        int n = 0;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText() instanceof android.text.Spanned) {
            android.text.Spanned shown = (android.text.Spanned) ((android.widget.TextView) view).getText();
            n += shown.getSpans(0, shown.length(), kind).length;
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                n += spans(((android.view.ViewGroup) view).getChildAt(i), kind);
            }
        }
        return n;
    }

    /** Types the text key by key, waits for the suggestions and taps the first one in the dropdown. */
    private static void mention(AutoCompleteTextView text, String typed, int suggestions) {
        for (char c : typed.toCharArray()) {
            text.getText().append(c);
        }
        TestEnv.waitUntil(() -> text.getAdapter().getCount() == suggestions);
        // Robolectric reports the window GONE to AutoCompleteTextView, which then keeps the ready
        // suggestions hidden; shown windows drop them down as here.
        text.showDropDown();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        Sheet.pause();
    }
}
