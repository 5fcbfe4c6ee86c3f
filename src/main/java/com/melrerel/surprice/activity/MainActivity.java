/*
 * Hosts the signed-in app: four tab roots come from getFragment, and tabStackHelper pushes every
 * detail screen onto the current tab. Shared model data is saved and restored around the
 * activity's own state, and deep links open a post or a profile. Posting runs in two steps,
 * choosing a photo source and then composing, and the result becomes an upload that is queued and
 * started here. Logging out clears the account data and returns to GuestActivity.
 */
package com.melrerel.surprice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.melrerel.surprice.R;
import com.melrerel.surprice.creation.activity.ComposeActivity;
import com.melrerel.surprice.creation.activity.ComposeSourceActivity;
import com.melrerel.surprice.fragment.CommentsFragment;
import com.melrerel.surprice.fragment.FollowsFragment;
import com.melrerel.surprice.fragment.PostFragment;
import com.melrerel.surprice.fragment.ProfileFragment;
import com.melrerel.surprice.fragment.SearchUserFragment;
import com.melrerel.surprice.fragment.base.BaseOverlayActionBarFragment;
import com.melrerel.surprice.fragment.tab.TabHomeFragment;
import com.melrerel.surprice.fragment.tab.TabNotificationFragment;
import com.melrerel.surprice.fragment.tab.TabPopularFragment;
import com.melrerel.surprice.fragment.tab.TabProfileFragment;
import com.melrerel.surprice.model.Models;
import com.melrerel.surprice.notification.NotificationService;
import com.melrerel.surprice.spirit.analytics.AnalyticsManager;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.Photo;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.upload.UploadData;
import com.melrerel.surprice.upload.UploadQueue;

import java.io.File;

/**
 * The launcher: four tabs over one back stack. While no username is known it hands over to
 * GuestActivity, which starts it again after sign-in.
 */
public final class MainActivity extends TabStackActivity implements BaseOverlayActionBarFragment.Callback, ProfileFragment.Callback
{
	/**
	 * Static so other components can query it through isActive without holding a reference;
	 * onResume sets it and onPause clears it.
	 */
	private static boolean active; // true while in the foreground; pushes are then dropped

	/**
	 * Request codes that tell the two posting steps apart in onActivityResult.
	 */
	private static final int REQUEST_SOURCE = 1;
	private static final int REQUEST_COMPOSE = 2;

	/**
	 * Kept so onActionBarAlphaChanged can fade the bar's color in place.
	 */
	private ColorDrawable actionBarBackground;

	public static Intent newIntent(final Context context)
	{
		return new Intent(context, MainActivity.class);
	}

	public static boolean isActive()
	{
		return active;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		// before the fragments are restored, since they take their data from the models
		Models.restore(savedInstanceState);

		super.onCreate(savedInstanceState);

		// Without an access token the setup below is skipped: GuestActivity takes over and this
		// activity finishes.
		if (UserManager.getInstance().getAccessToken() == null)
		{
			startActivity(GuestActivity.newIntent(this));
			finish();
			return;
		}

		// This custom view is what setFragmentVisibility turns back on for each newly shown
		// fragment.
		actionBarBackground = new ColorDrawable(getResources().getColor(R.color.main_action_bar));
		getSupportActionBar().setCustomView(R.layout.layout_activity_media_items);
		getSupportActionBar().setBackgroundDrawable(actionBarBackground);
		setContentView(R.layout.activity_main);

		// the helper keeps the current tab in the saved state; its view is marked again
		if (savedInstanceState != null && savedInstanceState.getInt("KEY_CURRENT_TAB", -1) != -1)
			onTabChanged(-1, savedInstanceState.getInt("KEY_CURRENT_TAB"));

		// Registered only after the token check passes; the log-out path unregisters it.
		NotificationService.getInstance().register(this);
	}

	/**
	 * The first tab is up by now, so a link the activity was started with opens over it.
	 */
	@Override
	protected void onPostCreate(final Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		// Runs only on a fresh start: after recreation getIntent returns the same intent, and the
		// link would open a second time.
		if (savedInstanceState == null)
			openLink(getIntent());
	}

	@Override
	protected void onNewIntent(final Intent intent)
	{
		super.onNewIntent(intent);

		// A link delivered to the running activity opens on the current tab's stack.
		openLink(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Set after super, so isActive turns true only once the activity has resumed.
		active = true;
	}

	@Override
	protected void onPause()
	{
		active = false;
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Saved after super's state, mirroring the restore at the start of onCreate.
		Models.save(outState);
	}

	/**
	 * The source's photo goes on to ComposeActivity; ComposeActivity's result becomes a queued
	 * upload: its photos (the prices sit on the first, the main one) and its description. The home
	 * feed reloads when next shown.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// No return here: the request code does not match REQUEST_COMPOSE, so the check below ends
		// this call.
		if (requestCode == REQUEST_SOURCE && resultCode == RESULT_OK)
			startActivityForResult(ComposeActivity.createIntent(this, ComposeSourceActivity.getTargetFile(data)), REQUEST_COMPOSE);

		if (requestCode != REQUEST_COMPOSE || resultCode != RESULT_OK)
			return;

		final UploadData upload = new UploadData();

		for (final File file : ComposeActivity.getFiles(data))
		{
			final Photo photo = new Photo();
			photo.setFile(file);
			// getPhotos is empty only on the first pass, so with three files the first photo gets
			// the prices and the other two get null.
			photo.setPricesList(upload.getPhotos().isEmpty() ? ComposeActivity.getPrices(data) : null);
			upload.getPhotos().add(photo);
		}

		upload.setDescription(ComposeActivity.getDescription(data));
		UploadQueue.getInstance().enqueue(upload);
		UploadQueue.getInstance().start();
		TabHomeFragment.markRefreshPending();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		if (item.getItemId() == R.id.main_search)
		{
			// Search opens on top of the current tab, like every detail screen.
			tabStackHelper.replaceWithFragment(SearchUserFragment.newInstance());
			return true;
		}

		if (item.getItemId() == R.id.main_compose)
		{
			// The chosen source returns with REQUEST_SOURCE and leads on to ComposeActivity.
			startActivityForResult(ComposeSourceActivity.createIntent(this), REQUEST_SOURCE);
			return true;
		}

		// Every item other than log out goes to super.
		if (item.getItemId() != R.id.main_log_out)
			return super.onOptionsItemSelected(item);

		// Account teardown runs in this order: notifications, the analytics event, stored
		// credentials, then cached models, all before GuestActivity starts, so nothing of this
		// account carries over.
		NotificationService.getInstance().unregister(this);
		AnalyticsManager.getInstance().trackLogout(this);
		UserManager.getInstance().clear(this);
		Models.clearAll();

		startActivity(GuestActivity.newIntent(this));
		finish();
		return true;
	}

	/**
	 * The tab views' onClick.
	 */
	public void onTabClicked(final View view)
	{
		// Tab view ids are the same ids that getFragment switches on.
		tabStackHelper.selectTab(view.getId());
	}

	/**
	 * A surprice://search/ link names a post as $uuid or a user as @username.
	 */
	private void openLink(final Intent intent)
	{
		final Uri uri = intent.getData();
		final String target = (uri == null) ? null : uri.getLastPathSegment();

		if (target == null)
			return;

		// The leading sign is stripped before the object is built from the rest; targets starting
		// with neither sign are ignored.
		if (target.startsWith("$"))
			onPostClicked(new Post(target.substring(1)));
		else if (target.startsWith("@"))
			onUserClicked(new User(target.substring(1)));
	}

	@Override
	public Fragment getFragment(final int tab)
	{
		switch (tab)
		{
			case R.id.tab_home:
				return TabHomeFragment.newInstance();
			case R.id.tab_popular:
				return TabPopularFragment.newInstance();
			case R.id.tab_notification:
				return TabNotificationFragment.newInstance();
			case R.id.tab_profile:
				return TabProfileFragment.newInstance();
		}

		// An id outside the four tabs yields no fragment.
		return null;
	}

	@Override
	public void onTabChanged(final int tabPrev, final int tab)
	{
		// -1 means no tab was marked before, as in the restore path of onCreate.
		if (tabPrev != -1)
			findViewById(tabPrev).setSelected(false);

		findViewById(tab).setSelected(true);
	}

	/**
	 * A newly shown fragment starts with the logo bar; fragments with a title set it in onStart.
	 */
	@Override
	public void setFragmentVisibility(final Fragment fragment, final boolean visible)
	{
		// Hiding a fragment changes nothing in the bar.
		if (visible)
		{
			final ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}

	@Override
	public int getTabCount()
	{
		// Matches the four cases in getFragment.
		return 4;
	}

	/**
	 * Called by the helper when no tab is selected yet, i.e. on the first start.
	 */
	@Override
	public void onRootBackPressed()
	{
		tabStackHelper.selectFixedTab();
	}

	@Override
	public void onActionBarAlphaChanged(final int alpha)
	{
		// Alpha runs from 0 to 255 on the ColorDrawable, from clear to the full bar color.
		actionBarBackground.setAlpha(alpha);
	}

	@Override
	public void onPostClicked(final Post post)
	{
		// Each of these callbacks pushes a screen onto the current tab's stack through
		// replaceWithFragment.
		tabStackHelper.replaceWithFragment(PostFragment.newInstance(post));
	}

	@Override
	public void onUserClicked(final User user)
	{
		tabStackHelper.replaceWithFragment(ProfileFragment.newInstance(user));
	}

	@Override
	public void addComment(final Post post)
	{
		// Opens the same CommentsFragment as onCommentsClicked, but built with newOtherInstance.
		tabStackHelper.replaceWithFragment(CommentsFragment.newOtherInstance(post));
	}

	/**
	 * The comment buttons of the post lists and "more comments" of a post end here.
	 */
	@Override
	public void onCommentsClicked(final Post post)
	{
		tabStackHelper.replaceWithFragment(CommentsFragment.newInstance(post));
	}

	@Override
	public void onFollowersClicked(final User user)
	{
		tabStackHelper.replaceWithFragment(FollowsFragment.newFollowers(user));
	}

	@Override
	public void onFollowingsClicked(final User user)
	{
		tabStackHelper.replaceWithFragment(FollowsFragment.newFollowings(user));
	}

	/**
	 * These callbacks have no effect in this activity.
	 */
	@Override
	public void onUserEdited(final User user)
	{
	}

	@Override
	public void onPostDeleted(final Post post)
	{
	}

	@Override
	public void onUserDeleted(final User user)
	{
	}

	@Override
	public void onLoadStarted()
	{
	}

	@Override
	public void onLoadFinished()
	{
	}
}
