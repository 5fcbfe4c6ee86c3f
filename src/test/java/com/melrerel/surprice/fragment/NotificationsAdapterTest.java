/*
 * Checks the notifications tab's row for one comment by bob on ann's post. It reads the row's
 * text, link, photo and date, then taps the picture to reach bob's profile and, after going back,
 * the photo to reach the post.
 */
package com.melrerel.surprice.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerel.surprice.R;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.activity.MainActivity;
import com.melrerel.surprice.fragment.base.BaseListFragment;
import com.melrerel.surprice.fragment.tab.TabNotificationFragment;
import com.melrerel.surprice.spirit.data.Post;

import org.junit.Test;

/**
 * The rows of the notifications tab.
 */
public class NotificationsAdapterTest extends ScreensTest {
    @Test
    public void aRowTellsWhoDidWhatAndOpensThemAndThePost() throws Exception {
        // One comment from bob, and ann is the one who sees the notification about "your post".
        final Post post = annsPostWithBobsComments(1);

        final MainActivity activity = startMain();
        activity.findViewById(R.id.tab_notification).performClick();
        final BaseListFragment tab = awaitTop(activity, TabNotificationFragment.class);
        // Waits for exactly one row before reading it.
        TestServer.await(() -> tab.getListView().getCount() == 1);
        final ListView list = tab.getListView();
        final TextView content = (TextView) row(list, 0).findViewById(R.id.item_comment_content);
        assertEquals("Bob Lee commented on your post: bob 1", content.getText().toString());
        // The first URLSpan over the text links to a search for bob's username.
        assertEquals("surprice://search/@bob", ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class)[0].getURL());
        // The linked text leaves taps on the row to the row.
        assertFalse(content.isFocusable());
        assertTrue(shown(row(list, 0), R.id.item_activity_photo));
        // Only non-empty is checked, since the wording depends on the current time.
        assertFalse(((TextView) row(list, 0).findViewById(R.id.item_comment_reg_date)).getText().toString().isEmpty());

        row(list, 0).findViewById(R.id.item_comment_profile_picture).performClick();
        assertEquals("bob", awaitTop(activity, ProfileFragment.class).user.getUsername());
        activity.onBackPressed();
        // The row is looked up again from the tab now on top instead of reusing the earlier one.
        final View photo = row(awaitTop(activity, TabNotificationFragment.class).getListView(), 0).findViewById(R.id.item_activity_photo);
        photo.performClick();
        // Compares uuids, not the post objects.
        assertEquals(post.getUuid(), awaitTop(activity, PostFragment.class).post.getUuid());
    }
}
