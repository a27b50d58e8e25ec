package com.zoho.inbox.insight.streams;

import static com.zoho.inbox.insight.fragments.MailDetailViewFragment.COMMENTS_FRAGMENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.keyboard.smiley.Emoji;
import com.zoho.inbox.insight.keyboard.smiley.Smile;
import com.zoho.inbox.insight.keyboard.widget.EmojiEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowViewRootImpl;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MentionEmojiTest.SoftKeyboard.class)
public class MentionEmojiTest {

    @Rule
    public final TestRule screens = TestEnv.closesScreens();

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
    public void insertsAnEmojiFromTheKeyboardKeepsItInRecentsAndPostsItAsAnImage() {
        Sheet sheet = Sheet.open("17001");
        RecyclerView list = sheet.tab(COMMENTS_FRAGMENT);
        EmojiEditText text = sheet.activity.findViewById(R.id.compose_edit_view);
        SoftKeyboard.layOutOnShowAndHide(sheet.activity.getWindow().getDecorView());
        // A device's window reports its focused view; Robolectric's activity reports none.
        shadowOf(sheet.activity).setCurrentFocus(text);
        sheet.fab();
        text.setText("Well done");
        text.setSelection(text.length());
        // The smiley key shows the emoji keyboard in the soft keyboard's place, at its height.
        Sheet.click(sheet.activity.findViewById(R.id.emoti));
        assertTrue(text.emojiKeyboardView.isShowing());

        ViewPager pages = text.emojiKeyboardView.getContentView().findViewById(R.id.emoji_pager);
        Emoji smile = Smile.getEmojiIcon().get(0);
        // The keyboard opens on the smileys page.
        Sheet.click(cell(pages, 0));
        assertEquals("Well done " + smile.key + " ", text.getText().toString());

        // The recents page shows the picked emoji first.
        pages.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(smile.key, ((TextView) cell(pages, 0)).getText().toString());

        Sheet.click(sheet.activity.findViewById(R.id.comment_send));
        assertEquals(1, spans(Sheet.waitRow(list, "Well done " + smile.key), android.text.style.ImageSpan.class));
    }

    /** Robolectric has no soft keyboard and reports the whole display as a window's visible frame.
     *  This plays the device's part: while the program has the keyboard shown, it covers the
     *  lower 300 px of the visible frame (as the comments' layout reads it), and each show or hide
     *  lays the window out again. */
    @Implements(RelativeLayout.class)
    public static class SoftKeyboard extends ShadowViewGroup {
        static void layOutOnShowAndHide(View window) {
            ShadowInputMethodManager keyboard = shadowOf(window.getContext().getSystemService(InputMethodManager.class));
            keyboard.setSoftInputVisibilityHandler(shown -> window.post(window::requestLayout));
        }

        @Implementation
        @Override
        protected void getWindowVisibleDisplayFrame(Rect outRect) {
            super.getWindowVisibleDisplayFrame(outRect);
            if (shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class)).isSoftInputVisible()) {
                outRect.bottom -= 300;
            }
        }
    }

    /** An emoji cell of the keyboard's shown page, laid out as the popup shows it. */
    private static View cell(ViewPager pages, int position) {
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 600);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                return ((GridView) pages.getChildAt(i)).getChildAt(position).findViewById(R.id.icon);
            }
        }
        return null;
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
