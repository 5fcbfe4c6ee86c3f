package com.melrerel.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TabStackHelperTest {
    static final int TAB_A = 1, TAB_B = 2;

    public static class Page extends Fragment {
        static Page named(String name) {
            Page page = new Page();
            Bundle args = new Bundle();
            args.putString("name", name);
            page.setArguments(args);
            return page;
        }
    }

    /** Drives the helper as the app's tab activity does. */
    public static class Host extends FragmentActivity implements TabStackHelper.TabStackAdapter {
        TabStackHelper helper;
        final StringBuilder changes = new StringBuilder();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(2131558514);
            setContentView(container);
            helper = new TabStackHelper(this);
            helper.restoreState(savedInstanceState);
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            helper.saveState(outState);
        }

        String shown() {
            getSupportFragmentManager().executePendingTransactions();
            return getSupportFragmentManager().findFragmentById(2131558514).getArguments().getString("name");
        }

        @Override
        public Fragment getFragment(int tab) {
            return Page.named(tab == TAB_A ? "A1" : "B1");
        }

        @Override
        public void onTabChanged(int tabPrev, int tab) {
            changes.append(tabPrev).append('>').append(tab).append(' ');
        }

        @Override
        public void setFragmentVisibility(Fragment fragment, boolean visible) {
        }

        @Override
        public int getTabCount() {
            return 2;
        }

        @Override
        public void onRootBackPressed() {
            helper.selectTab(TAB_A);
        }
    }

    @Test
    public void tabsShareOneBackStackThatSurvivesRecreation() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        host.helper.showCurrentFragment();
        host.helper.replaceWithFragment(Page.named("A2"));
        host.helper.selectTab(TAB_B);
        assertEquals("B1", host.shown());
        assertTrue(host.helper.isTabStackEmpty());

        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        controller.pause().stop().destroy();

        host = Robolectric.buildActivity(Host.class).setup(restored).get();
        assertFalse(host.helper.popBackStack());
        assertEquals("A2", host.shown());
        assertFalse(host.helper.popBackStack());
        assertEquals("A1", host.shown());
        assertEquals("2>1 1>1 ", host.changes.toString());
        assertTrue(host.helper.popBackStack());
    }
}
