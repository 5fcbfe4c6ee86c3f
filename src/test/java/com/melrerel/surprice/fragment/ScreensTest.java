/*
 * Shared helpers for the screen tests: each drives MainActivity under Robolectric, runs the main
 * looper by hand, and polls with TestServer.await until the app catches up. startMain builds the
 * activity, and top or awaitTop read whichever fragment sits in the container. The layOut and row
 * helpers force a layout pass so that list rows exist as views. fetch, comment and the sign-up
 * helpers talk to the server through Requests, with one Reply serving as both the success and the
 * error listener. choose drives the fragment's menu dialog the way a tap would.
 */
package com.melrerel.surprice.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerel.commons.dialog.MenuDialogFragment;
import com.melrerel.commons.request.volley.RequestManager;
import com.melrerel.surprice.R;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.activity.MainActivity;
import com.melrerel.surprice.fragment.tab.TabHomeFragment;
import com.melrerel.surprice.fragment.tab.TabPopularFragment;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.Comment;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.request.Reply;
import com.melrerel.surprice.spirit.request.Requests;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Each test of a screen has the replacement server and the app started with no one signed in, on
 * a tall screen so that the lists show all their rows; it starts the main screen for a signed-in
 * member and reads what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public abstract class ScreensTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void startApp() {
        // JUnit runs @Before methods inside the rule's statement, so the server is already running
        // when the app starts here.
        Reply.startApp();
    }

    static MainActivity startMain() {
        // setup() takes the activity through create, start and resume. Idling the main looper then
        // runs the tasks those steps posted, so the first fragment transaction has landed before a
        // test reads the screen.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The fragment on top of the main screen's back stack. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T top(MainActivity activity) {
        // A commit made just before this call is still queued, so without this step the lookup
        // could return the previous fragment.
        activity.getSupportFragmentManager().executePendingTransactions();
        // The cast is unchecked, so a wrong T fails only where the caller assigns the result, as a
        // ClassCastException.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits until a fragment of this class is on top, and returns it. */
    static <T extends Fragment> T awaitTop(MainActivity activity, Class<T> type) throws Exception {
        // A fragment can be on top before onCreateView has run. Both conditions are polled so that
        // the caller always gets a fragment with a view.
        TestServer.await(() -> type.isInstance(top(activity)) && top(activity).getView() != null);
        return top(activity);
    }

    /** Takes the screen's view away (detached) or makes it again, the fragment itself kept. */
    static void detach(MainActivity activity, Fragment screen, boolean detached) {
        final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        (detached ? transaction.detach(screen) : transaction.attach(screen)).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Idling lets the posts made by the rebuilt view run before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out again at its size on the screen, so that it shows its current rows. */
    static RecyclerView layOut(View list) {
        // Lists create child views only during layout, so rows added since the last pass stay
        // missing until this measure at the current width and height with EXACTLY specs is done.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // A null result for anything other than a RecyclerView means that openFromPopular depends
        // on the popular list being a RecyclerView.
        return list instanceof RecyclerView ? (RecyclerView) list : null;
    }

    /** The row a list shows for this position. */
    static View row(ListView list, int position) {
        layOut(list);
        // Child indexes count from the first visible row. With the tall screen, that is position
        // 0, so the position maps straight onto the child index. A position past the shown rows
        // gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static CharSequence text(View root, int id) {
        // Throws a NullPointerException if the id is absent and a ClassCastException if the view
        // is not a TextView.
        return ((TextView) root.findViewById(id)).getText();
    }

    static boolean shown(View root, int id) {
        final View view = root.findViewById(id);
        // A view counts as shown only when it and its direct parent are VISIBLE. Ancestors higher
        // up are not checked, and a missing id gives false.
        return view != null && view.getVisibility() == View.VISIBLE && (!(view.getParent() instanceof ViewGroup) || ((View) view.getParent()).getVisibility() == View.VISIBLE);
    }

    /** The post as the server now has it (not as the app's response cache has it), as the signed-in member sees it. */
    static Post fetch(String uuid) throws Exception {
        RequestManager.getInstance().cancelAll();
        final Reply<Post> reply = new Reply<>();
        // Reply is passed as both the listener and the error listener, so await ends on either
        // outcome.
        Requests.getPost(uuid, reply, reply);
        return reply.await();
    }

    /** The home tab once it shows this many posts. */
    static TabHomeFragment home(MainActivity activity, int posts) throws Exception {
        final TabHomeFragment home = awaitTop(activity, TabHomeFragment.class);
        // The count must match exactly: a list that skips past this number never satisfies the
        // wait.
        TestServer.await(() -> home.posts.size() == posts);
        return home;
    }

    /** The popular tab, tapped, once it shows this many posts. */
    static PostsV2Fragment popular(MainActivity activity, int posts) throws Exception {
        activity.findViewById(R.id.tab_popular).performClick();
        final PostsV2Fragment popular = awaitTop(activity, TabPopularFragment.class);
        TestServer.await(() -> popular.posts.size() == posts);
        return popular;
    }

    /** Taps the popular tab's first post and waits for the post screen to show it whole. */
    static PostFragment openFromPopular(MainActivity activity) throws Exception {
        // The popular helper waits for exactly one post. The layout pass is what makes
        // findViewHolderForAdapterPosition(0) non-null, and the click on that row opens the post
        // screen.
        layOut(popular(activity, 1).getView().findViewById(android.R.id.list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        final PostFragment screen = awaitTop(activity, PostFragment.class);
        // The progress view going GONE is taken as the sign that the post has loaded fully.
        TestServer.await(() -> screen.progressView.getVisibility() == View.GONE);
        return screen;
    }

    /** Ann's post "third" with Bob's comments "bob 1" to "bob n"; Ann is signed in again. */
    static Post annsPostWithBobsComments(int comments) throws Exception {
        // Each sign-up makes the new member the signed-in one. The first user is kept so that it
        // can be restored at the end, after the second member has written the comments.
        final User ann = Reply.signUp("ann@example.com", "Ann");
        final Post post = Reply.post("third", "KRW", 3000);
        Reply.signUp("bob@example.com", "Bob");
        for (int i = 1; i <= comments; i++) comment(post, "bob " + i);
        signIn(ann);
        return post;
    }

    /** Goes back to a member signed up before, as a fresh sign-in would. */
    static void signIn(User user) {
        // Token and user are set locally, with no request to the server.
        UserManager.getInstance().setAccessToken(user.getAccessToken()).setUser(user);
    }

    static Comment comment(Post post, String text) throws Exception {
        final Reply<Comment> reply = new Reply<>();
        Requests.createComment(post.getUuid(), text, reply, reply);
        return reply.await();
    }

    /** Opens a screen's menu dialog and taps the item of this title, as a member does. */
    static void choose(Fragment screen, int menuItemId, int title) {
        // RoboMenuItem carries only the id, which is what onOptionsItemSelected dispatches on
        // here.
        screen.onOptionsItemSelected(new RoboMenuItem(menuItemId));
        choose(screen, title);
    }

    /** Taps the item of this title in the menu dialog the screen shows. */
    static void choose(Fragment screen, int title) {
        // The dialog was committed to the child manager, so pending transactions are run before it
        // is looked up by its tag.
        screen.getChildFragmentManager().executePendingTransactions();
        final MenuDialogFragment dialog = (MenuDialogFragment) screen.getChildFragmentManager().findFragmentByTag("MENU_DIALOG");
        final ListView items = (ListView) dialog.getView().findViewById(android.R.id.list);
        for (int i = 0; i < items.getCount(); i++) {
            // Items are compared by equals with the resolved string resource, so an item matches
            // only when it is equal to that text.
            if (items.getItemAtPosition(i).equals(screen.getString(title))) {
                // No row view is passed; both the position and the id are the index i.
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no item equals the title.
        throw new AssertionError("no such item in the menu");
    }
}
