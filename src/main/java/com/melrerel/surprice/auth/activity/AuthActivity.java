/*
 * Hosts the log-in and sign-up screens as two swipeable pages of a ViewPager, opening on the page
 * index passed through newIntent. When a hosted fragment reports a sign-in through
 * BaseFragment.Callback, the activity returns RESULT_OK to whoever started it and closes. The
 * analytics client id is set up on each creation, and the screen is tracked by class name every
 * time the activity starts.
 */
package com.melrerel.surprice.auth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.melrerel.surprice.auth.R;
import com.melrerel.surprice.auth.fragment.BaseFragment;
import com.melrerel.surprice.auth.fragment.LogInFragment;
import com.melrerel.surprice.auth.fragment.SignUpFragment;
import com.melrerel.surprice.spirit.analytics.AnalyticsManager;

public final class AuthActivity extends ActionBarActivity implements BaseFragment.Callback {

    private static final String KEY_TYPE = "TYPE";
    private int startPage;

    /**
     * The page index travels as an int extra under KEY_TYPE and is read back in onCreate, so
     * passing 0 opens log-in and 1 opens sign-up.
     */
    public static Intent newIntent(final Context context, final int pageNumber) {


        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra(KEY_TYPE, pageNumber);
        return intent;
    }

    @Override
    public void onSignedIn() {

        setResult(Activity.RESULT_OK);
        finish();
    }

    // Page 0 is the log-in page, page 1 the sign-up page.
    private static class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {


            // Any position other than 0 yields the sign-up page, so this branch and getCount must
            // change together.
            if (position == 0) {
                return LogInFragment.newInstance();
            } else {
                return SignUpFragment.newInstance();
            }

        }


        @Override
        public int getCount() {

            // Must stay equal to the number of distinct pages built in getItem; a larger count
            // would repeat SignUpFragment.
            return 2;
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AnalyticsManager.getInstance().initClientId(this);

        getSupportActionBar().setCustomView(R.layout.au_actionbar_custom);

        setContentView(R.layout.au_activity_auth);


        // Falls back to page 0, the log-in page, when the activity is started without the extra.
        startPage = getIntent().getIntExtra(KEY_TYPE, 0);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(adapter);
        pager.setPageMargin(10);
        // Applied after setAdapter, since the pager needs its adapter before it can move to a
        // page.
        pager.setCurrentItem(startPage);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The simple class name becomes the tracked screen name, here "AuthActivity".
        String name = getClass().getSimpleName();
        AnalyticsManager.getInstance().trackScreen(this, name);
    }
}
