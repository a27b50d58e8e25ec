package com.zoho.inbox.insight.streams;

import static com.zoho.inbox.insight.fragments.MailDetailViewFragment.COMMENTS_FRAGMENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.streams.model.CommentsListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharedMailTest {

    @Test
    public void postDataShowsGroupAndCounts() {
        Sheet sheet = Sheet.open("17003");
        assertEquals("Bruno Diaz", sheet.detail.getMailObject().getStreams().getGroup().getName());
        String comments = sheet.detail.getMailObject().getStreams().getAct().getComments();
        assertEquals(comments + " Comments", sheet.tabText(COMMENTS_FRAGMENT));
    }

    @Test
    public void commentsListShowsTheComments() {
        RecyclerView list = Sheet.open("17003").tab(COMMENTS_FRAGMENT);
        assertNotNull(Sheet.waitRow(list, "I can help with the agenda."));
    }

    @Test
    public void postsAComment() {
        Sheet sheet = Sheet.open("17003");
        RecyclerView list = sheet.tab(COMMENTS_FRAGMENT);
        sheet.fab();
        EditText text = sheet.activity.findViewById(R.id.compose_edit_view);
        String comment = "Venue booked " + System.nanoTime();
        text.setText(comment);
        Sheet.click(sheet.activity.findViewById(R.id.comment_send));
        assertNotNull(Sheet.waitRow(list, comment));
    }
}
