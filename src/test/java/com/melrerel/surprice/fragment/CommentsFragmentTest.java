/*
 * Drives the comments screen through the main activity against the test server. The page size is
 * two, so a post's three comments arrive as a last page plus one earlier page. The screen opens
 * from the first home row's comment button. contents reads the screen's own comment list, while
 * onServer asks the server directly. The single test runs its steps in order, each relying on the
 * comments the step before left: paging back, time labels, view recreation, sending, deleting and
 * the menu for another member's comment.
 */
package com.melrerel.surprice.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.melrerel.commons.dialog.SimpleMessageDialogFragment;
import com.melrerel.surprice.R;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.activity.MainActivity;
import com.melrerel.surprice.spirit.data.Comment;
import com.melrerel.surprice.spirit.data.Comments;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.request.Reply;
import com.melrerel.surprice.spirit.request.Requests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The comments screen, opened by a post's comment button.
 */
public class CommentsFragmentTest extends ScreensTest {
    @Before
    public void setUp() {
        // With two per page, only the two newest of bob 1, bob 2 and bob 3 load first, which
        // leaves the previous-page control to fetch bob 1.
        server.server().setPageSize(2);
    }

    /**
     * Reads the screen's comments field in order, which is its data, not what the list rows draw.
     */
    private static List<String> contents(CommentsFragment screen) {
        final List<String> contents = new ArrayList<>();
        for (Comment comment : screen.comments) contents.add(comment.getContent());
        return contents;
    }

    /**
     * Raises the page size to ten so one request returns every comment, and the new size stays for
     * the rest of the test. Reply serves as both listener and error listener, and await blocks
     * until the answer arrives.
     */
    private List<String> onServer(Post post) throws Exception {
        server.server().setPageSize(10);
        final Reply<Comments> reply = new Reply<>();
        Requests.getComments(null, post.getUuid(), reply, reply);
        final List<String> contents = new ArrayList<>();
        for (Comment comment : reply.await().getComments()) contents.add(comment.getContent());
        return contents;
    }

    @Test
    public void commentsPageBackAreSentDeletedAndHaveTheirMenus() throws Exception {
        final Post post = annsPostWithBobsComments(3);

        final MainActivity activity = startMain();
        row(home(activity, 1).getListView(), 0).findViewById(R.id.comment).performClick();
        final CommentsFragment screen = awaitTop(activity, CommentsFragment.class);
        TestServer.await(() -> screen.loaded);
        // The first page holds the two newest comments, oldest first.
        assertEquals(Arrays.asList("bob 2", "bob 3"), contents(screen));
        // A comment made five minutes ago reads as the time since.
        screen.comments.get(0).setRegDate(System.currentTimeMillis() - 5 * 60000);
        // The adapter's position 1 is bound to comments.get(0), so the row is read at 1 right
        // after that comment's date is changed.
        assertEquals("5 minutes ago", text(screen.getListView().getAdapter().getView(1, null, screen.getListView()), R.id.item_comment_reg_date).toString());

        screen.getView().findViewById(R.id.post_comments_previous).performClick();
        // The earlier page is put before the loaded ones. With nothing left before bob 1, the
        // previous control hides.
        TestServer.await(() -> screen.comments.size() == 3);
        assertEquals(Arrays.asList("bob 1", "bob 2", "bob 3"), contents(screen));
        assertFalse(shown(screen.getView(), R.id.post_comments_previous));
        // The view made again, the screen kept, still opens the emoji keys below.
        detach(activity, screen, true);
        detach(activity, screen, false);

        // The input is looked up only after the view is made again, from the new view.
        final EditText input = (EditText) screen.getView().findViewById(R.id.privi_post_comments_text);
        screen.getView().findViewById(R.id.privi_post_comments_emoji).performClick();
        // Tapping the emoji button gives the text input focus.
        assertTrue(input.hasFocus());
        input.setText("thanks");
        screen.getView().findViewById(R.id.privi_post_comments_send).performClick();
        // After a send, the list grows to four and the input is cleared.
        TestServer.await(() -> screen.comments.size() == 4);
        assertEquals("", input.getText().toString());

        // Tapping one's own comment offers to delete it.
        final ListView list = screen.getListView();
        // Position 4 holds the fourth comment, the signed-in member's "thanks". Deleting it leaves
        // three, and the server's list, newest first, no longer has it.
        list.performItemClick(row(list, 4), 4, 4);
        choose(screen, R.string.comment_menu_delete);
        TestServer.await(() -> screen.comments.size() == 3);
        assertEquals(Arrays.asList("bob 3", "bob 2", "bob 1"), onServer(post));

        // Another member's comment can be answered, copied, voted on and its owner seen.
        list.performItemClick(row(list, 3), 3, 3);
        // Each menu choice needs a fresh tap on row 3 (bob 3), because choosing closes the menu.
        // Reply fills the input with "@bob " and a trailing space.
        choose(screen, R.string.comment_menu_reply);
        assertEquals("@bob ", input.getText().toString());
        list.performItemClick(row(list, 3), 3, 3);
        choose(screen, R.string.comment_menu_copy_text);
        assertEquals("bob 3", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        list.performItemClick(row(list, 3), 3, 3);
        choose(screen, R.string.comment_menu_vote);
        // Voting shows a SimpleMessageDialogFragment under the tag SIMPLE_MESSAGE_DIALOG in the
        // screen's child fragment manager.
        assertTrue(screen.getChildFragmentManager().findFragmentByTag("SIMPLE_MESSAGE_DIALOG") instanceof SimpleMessageDialogFragment);
        list.performItemClick(row(list, 3), 3, 3);
        choose(screen, R.string.comment_menu_owner_profile);
        assertEquals("bob", awaitTop(activity, ProfileFragment.class).user.getUsername());
    }
}
