/*
 * Checks the user search screen. A query shows an echo in the status line, a search started from
 * the keyboard finds nobody, and a search started by tapping the status line lists a match whose
 * row opens that member's profile. The check relies on the two members signed up at the start,
 * with the second one signed in.
 */
package com.melrerel.surprice.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.melrerel.surprice.R;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.activity.MainActivity;
import com.melrerel.surprice.spirit.request.Reply;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The user search screen, opened by the main screen's menu.
 */
public class SearchUserFragmentTest extends ScreensTest {
    @Test
    public void aQueryFindsMembersAndOpensOne() throws Exception {
        Reply.signUp("bob@example.com", "Bob");
        signIn(Reply.signUp("ann@example.com", "Ann"));

        final MainActivity activity = startMain();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.main_search));
        final SearchUserFragment screen = awaitTop(activity, SearchUserFragment.class);
        final EditText query = (EditText) screen.getView().findViewById(R.id.m_query);
        // The field shows below the bar that overlays the screen.
        assertTrue(query.getTop() >= activity.getSupportActionBar().getHeight() && query.getTop() > 0);

        query.setText("@bob&x");
        // The status line repeats the query exactly, with its "@" and "&" kept.
        assertEquals("Search for \"@bob&x\"", text(screen.getView(), R.id.search_status).toString());
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The field stays disabled while a search runs, so becoming enabled again marks the end of
        // the search.
        TestServer.await(() -> query.isEnabled());
        // The query "@bob&x" matches no one, so the empty view shows.
        assertTrue(shown(screen.getView(), R.id.search_empty));

        // "@" is left out of the name searched; a tap on the status line searches too.
        query.setText("@bo");
        screen.getView().findViewById(R.id.search_status).performClick();
        // Users stays null until the search started by the status-line tap has answered.
        TestServer.await(() -> screen.users != null);
        assertFalse(shown(screen.getView(), R.id.search_empty));
        final ListView list = screen.listView;
        assertEquals("Bob Lee", text(row(list, 0), R.id.name).toString());
        assertEquals("@bob", text(row(list, 0), R.id.username).toString());

        // The rows below the results open nobody.
        list.performItemClick(row(list, 1), 1, 1);
        list.performItemClick(row(list, 2), 2, 2);
        assertSame(screen, awaitTop(activity, SearchUserFragment.class));

        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("bob", awaitTop(activity, ProfileFragment.class).user.getUsername());
    }
}
