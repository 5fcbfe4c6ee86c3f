/*
 * Drives MainActivity and GuestActivity under Robolectric against the replacement server, covering
 * the guest screen, the four tabs, their shared back stack, deep links, recreation from a parceled
 * state, and sign-out. Each test seeds the server through Reply, launches an activity with
 * start(), and then uses TestServer.await to pump the main looper until the shown fragment and its
 * row count match. Every controller that got past onCreate is recorded in the static started list
 * so tearDown can shut it down. The double-tap guard's static tap times are cleared before each
 * test, and tap() moves the clock past it.
 */
package com.melrerel.surprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerel.commons.PreventDoubleTap;
import com.melrerel.surprice.Application;
import com.melrerel.surprice.R;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.creation.filter.FilterManager;
import com.melrerel.surprice.fragment.PostFragment;
import com.melrerel.surprice.fragment.ProfileFragment;
import com.melrerel.surprice.fragment.tab.TabHomeFragment;
import com.melrerel.surprice.fragment.tab.TabNotificationFragment;
import com.melrerel.surprice.fragment.tab.TabPopularFragment;
import com.melrerel.surprice.fragment.tab.TabProfileFragment;
import com.melrerel.surprice.model.Models;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.request.Reply;
import com.melrerel.surprice.spirit.request.Requests;
import com.melrerel.surprice.spirit.setting.SettingManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The program as the launcher starts it: logged out to the guest screen, signed in to the four
 * tabs with their shared back stack (the tab stack), and signed out again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final TestServer server = new TestServer();

    /**
     * Static so that the static start(), which StartApp also calls, can record controllers;
     * tearDown empties it so no test's activities outlive that test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private Context app;

    @Before
    public void setUp() throws Exception {
        app = Reply.startApp();
        // taps of an earlier test are not this one's double taps
        final Field taps = PreventDoubleTap.class.getDeclaredField("lastTapTimes");
        taps.setAccessible(true);
        ((SparseArrayCompat<?>) taps.get(null)).clear();
    }

    @After
    public void tearDown() {
        // no screen of this test is left in the foreground or listening to the upload queue
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        started.clear();
    }

    /** The activity the manifest names MAIN/LAUNCHER, started as the launcher does. */
    private Activity launch() throws Exception {
        // getLaunchIntentForPackage returns the intent for the MAIN/LAUNCHER activity, with its
        // component set.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** As on a device, an activity that finishes in onCreate is not started. */
    static Activity start(Intent intent) throws Exception {
        // Needs an intent with a component set, as the launcher intent and those returned by
        // getNextStartedActivity have.
        final Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        final ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // A finishing activity stays at create and is not recorded; callers follow it through
        // getNextStartedActivity.
        if (!controller.get().isFinishing()) started.add(controller.start().postCreate(null).resume().visible());
        return controller.get();
    }

    /** A tap a second after the last one, so none is dropped as a double tap. */
    private static void tap(Runnable tap) {
        // Moves the app's SystemClock time forward without waiting in real time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap.run();
    }

    /**
     * Casts to MainActivity; fragment_container holds the current tab or a screen pushed over it.
     */
    private static Fragment shown(Activity activity) {
        return ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static int rows(ListView list) {
        // ListView.getCount includes header and footer views: one header, two posts and one footer
        // give 4 - 1 - 1 = 2.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static ListView list(Activity activity) {
        // Looks up the list of whichever fragment is shown, so the list it returns changes as the
        // tab changes.
        return (ListView) shown(activity).getView().findViewById(android.R.id.list);
    }

    /** Selects the tab and waits until its screen shows the given number of rows. */
    private static void selectTab(Activity activity, int tab, Class<?> screen, Callable<Integer> rows, int expected) throws Exception {
        activity.findViewById(tab).performClick();
        // The fragment check comes first, so a rows callable that casts the tab's list never runs
        // against another screen.
        TestServer.await(() -> screen.isInstance(shown(activity)) && rows.call() == expected);
        assertTrue(activity.findViewById(tab).isSelected());
    }

    @Test
    public void loggedOutTheLauncherShowsTheGuestScreenAndHandsBackAfterSignIn() throws Exception {
        Reply.signUp("ann@example.com", "Ann");
        Reply.post("Tea", "KRW", 2700);
        Reply.post("Cake", "KRW", 5000);
        // Reply.signUp signs the device in, so the stored user is cleared to start the app as a
        // guest.
        UserManager.getInstance().clear(app);

        // Application.onCreate has set the managers up
        assertTrue(app instanceof Application);
        assertNotNull(SettingManager.getInstance().getShowCurrency(app));
        assertFalse(FilterManager.getInstance().getFilters().isEmpty());

        final Activity main = launch();
        assertTrue(main instanceof MainActivity);
        // MainActivity finishes at once when logged out, and start() returns it created but not
        // started.
        assertTrue(main.isFinishing());
        final GuestActivity guest = (GuestActivity) start(shadowOf(main).getNextStartedActivity());

        // the popular posts, the header's log-in and sign-up buttons and, once loaded, the footer's
        final ListView list = (ListView) guest.findViewById(android.R.id.list);
        // Two rows means both posts arrived; the header and footer are not counted.
        TestServer.await(() -> rows(list) == 2);
        // Cake, the later of the two posts, comes first after the header.
        assertEquals("Cake", ((Post) list.getItemAtPosition(list.getHeaderViewsCount())).getSummary());

        // Child 0 is the header that holds the log-in and sign-up buttons.
        tap(() -> list.getChildAt(0).findViewById(R.id.buttonLogIn).performClick());
        assertEquals(0, shadowOf(guest).getNextStartedActivityForResult().intent.getIntExtra("TYPE", -1));

        // a guest's tap on a post asks to join; the dialog's sign-up button opens the sign-up page
        tap(() -> list.performItemClick(null, list.getHeaderViewsCount(), 0));
        TestServer.await(() -> guest.getSupportFragmentManager().findFragmentByTag("JOIN_US_DIALOG") != null);
        final DialogFragment joinUs = (DialogFragment) guest.getSupportFragmentManager().findFragmentByTag("JOIN_US_DIALOG");
        // The cast to BaseDialogFragment is what gives access to the dialog's positive button.
        tap(() -> ((com.melrerel.commons.dialog.BaseDialogFragment) joinUs).getPositiveButton().performClick());
        final Intent signUp = shadowOf(guest).getNextStartedActivityForResult().intent;
        assertEquals(1, signUp.getIntExtra("TYPE", -1));

        // signed in there, the guest screen hands over to MainActivity
        Reply.signUp("bob@example.com", "Bob");
        // Delivers RESULT_OK for the sign-up request; by then the server sign-up has already
        // signed Bob in on the device.
        shadowOf(guest).receiveResult(signUp, Activity.RESULT_OK, null);
        assertTrue(guest.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInTheFourTabsShowTheServersData() throws Exception {
        // With a page size of 2, Ann's three-post feed needs a second page, so two rows means that
        // only the first page is shown.
        server.server().setPageSize(2);
        final User ann = Reply.signUp("ann@example.com", "Ann");
        final String tea = Reply.post("Tea", "KRW", 2700).getUuid();
        Reply.post("Rice", "KRW", 9000);
        final User bob = Reply.signUp("bob@example.com", "Bob");
        Reply.post("Cake", "KRW", 5000);
        // Bob's sign-up left him signed in, so the like on Ann's Tea is his.
        Requests.like(tea);
        // Switches the app's session back to Ann locally, without any request.
        UserManager.getInstance().setAccessToken(ann.getAccessToken()).setUser(ann);

        final Activity main = launch();

        // home: her own feed, the first page of it
        TestServer.await(() -> shown(main) instanceof TabHomeFragment && rows(list(main)) == 2);
        assertTrue(main.findViewById(R.id.tab_home).isSelected());

        // popular: the grid's first page
        selectTab(main, R.id.tab_popular, TabPopularFragment.class, () -> ((RecyclerView) shown(main).getView().findViewById(android.R.id.list)).getAdapter().getItemCount() - 1, 2);

        // notifications: bob's like, and a reload shows his comment too
        selectTab(main, R.id.tab_notification, TabNotificationFragment.class, () -> rows(list(main)), 1);
        // The comment has to be Bob's for Ann to be notified, so his session is set for the
        // request and hers is restored before the reload.
        UserManager.getInstance().setAccessToken(bob.getAccessToken()).setUser(bob);
        final Reply<com.melrerel.surprice.spirit.data.Comment> comment = new Reply<>();
        // The same Reply is passed as both the success listener and the error listener.
        Requests.createComment(tea, "Nice", comment, comment);
        comment.await();
        UserManager.getInstance().setAccessToken(ann.getAccessToken()).setUser(ann);
        shadowOf(main).clickMenuItem(R.id.menu_reload);
        TestServer.await(() -> rows(list(main)) == 2);

        // profile: her own, with her posts
        selectTab(main, R.id.tab_profile, TabProfileFragment.class, () -> rows(list(main)), 2);
        // Child 0 of the profile list is the header.
        final View header = list(main).getChildAt(0);
        assertEquals("@ann", ((TextView) header.findViewById(R.id.username)).getText().toString());
        // The full name comes from the server, not from the "Ann" given at sign-up.
        assertEquals("Ann Lee", ((TextView) header.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void theTabsShareOneBackStack() throws Exception {
        final User ann = Reply.signUp("ann@example.com", "Ann");
        Reply.post("Tea", "KRW", 2700);

        final Activity main = launch();
        TestServer.await(() -> shown(main) instanceof TabHomeFragment && rows(list(main)) == 1);

        // a post opened on the home tab, then the popular tab
        list(main).performItemClick(null, 0, 0);
        TestServer.await(() -> shown(main) instanceof PostFragment);
        // A rows callable that always returns 1 makes this wait depend on the fragment type alone.
        selectTab(main, R.id.tab_popular, TabPopularFragment.class, () -> 1, 1);

        // back goes to the post on the home tab, then to the home feed, then out
        main.onBackPressed();
        TestServer.await(() -> shown(main) instanceof PostFragment);
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        assertFalse(main.findViewById(R.id.tab_popular).isSelected());
        main.onBackPressed();
        TestServer.await(() -> shown(main) instanceof TabHomeFragment);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The third back finds the shared stack empty, so the activity finishes.
        assertTrue(main.isFinishing());
    }

    @Test
    public void surpriceLinksOpenAPostAndAMember() throws Exception {
        Reply.signUp("ann@example.com", "Ann");
        final String tea = Reply.post("Tea", "KRW", 2700).getUuid();

        // started by a link to a post: the post over the home tab
        final Intent post = new Intent(Intent.ACTION_VIEW, Uri.parse("surprice://search/$" + tea));
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(post, 0).activityInfo.name);
        // setup() runs the activity through to visible, and the controller is recorded so tearDown
        // shuts it down.
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, post).setup();
        started.add(controller);
        final MainActivity main = controller.get();
        TestServer.await(() -> shown(main) instanceof PostFragment);
        assertEquals(tea, ((Post) shown(main).getArguments().getParcelable("KEY_POST")).getUuid());

        // a link while it runs, as from a notification, opens the member
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("surprice://search/@ann")));
        // the link names only the username: the full name comes with the user's own request
        TestServer.await(() -> shown(main) instanceof ProfileFragment && rows(list(main)) == 1
                && "Ann Lee".equals(((TextView) list(main).getChildAt(0).findViewById(R.id.name)).getText().toString()));
    }

    @Test
    public void recreatedFromItsSavedStateItShowsTheSameTabAndPostsAtOnce() throws Exception {
        Reply.signUp("ann@example.com", "Ann");
        Reply.post("Tea", "KRW", 2700);
        // Not recorded in started because this test destroys it itself.
        final ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        first.get().findViewById(R.id.tab_profile).performClick();
        TestServer.await(() -> shown(first.get()) instanceof TabProfileFragment && rows(list(first.get())) == 1);

        // the process ends in the background: the state is saved as a parcel, the models are gone
        final Bundle state = new Bundle();
        // The state is saved between stop and destroy, in the same order the platform uses.
        first.pause().stop().saveInstanceState(state).destroy();
        // Drops the in-memory models, as a process death would, so the second activity has only
        // the saved state.
        Models.clearAll();
        final Parcel parcel = Parcel.obtain();
        // The round trip through a Parcel forces every saved value through parceling; state that
        // was only held as a live object reference would not survive it.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The app's class loader is needed to unparcel its own classes.
        final Bundle saved = parcel.readBundle(MainActivity.class.getClassLoader());

        final ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup(saved);
        started.add(second);
        final MainActivity main = second.get();
        // There is no await here: the tab and its one row must be present straight after setup,
        // from the saved state alone.
        assertTrue(shown(main) instanceof TabProfileFragment);
        assertTrue(main.findViewById(R.id.tab_profile).isSelected());
        assertEquals(1, rows(list(main)));
        // so is the shared back stack: back goes to the home tab
        main.onBackPressed();
        TestServer.await(() -> shown(main) instanceof TabHomeFragment && main.findViewById(R.id.tab_home).isSelected());
    }

    @Test
    public void signingOutGoesBackToTheGuestScreen() throws Exception {
        Reply.signUp("ann@example.com", "Ann");
        final Activity main = launch();
        // Once signed in, the app registers a push id for ann; waiting for it means sign-out has a
        // registration to remove.
        TestServer.await(() -> server.server().pushIds("ann").size() == 1);

        shadowOf(main).clickMenuItem(R.id.main_log_out);

        assertTrue(UserManager.getInstance().isLoggedOut());
        assertTrue(main.isFinishing());
        assertEquals(GuestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The removal reaches the server asynchronously, so it is polled.
        TestServer.await(() -> server.server().pushIds("ann").isEmpty());
    }
}
