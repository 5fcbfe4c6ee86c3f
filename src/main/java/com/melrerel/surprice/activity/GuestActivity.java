/*
 * Screen for visitors who are not signed in. It hosts a GuestFragment and implements the
 * fragment's and the join dialog's callbacks by opening AuthActivity for a result or showing the
 * dialog. Each handler is gated by PreventDoubleTap: onLogIn, onSignUp and onGuestAction share tap
 * key A, and the two requested handlers share key B. When a result comes back and UserManager then
 * holds an access token, it drops cached models and pending requests and switches to MainActivity.
 */
package com.melrerel.surprice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.melrerel.commons.PreventDoubleTap;
import com.melrerel.commons.request.volley.RequestManager;
import com.melrerel.surprice.R;
import com.melrerel.surprice.auth.activity.AuthActivity;
import com.melrerel.surprice.auth.dialog.JoinUsDialogFragment;
import com.melrerel.surprice.fragment.GuestFragment;
import com.melrerel.surprice.model.Models;
import com.melrerel.surprice.spirit.auth.UserManager;

import java.util.List;

public final class GuestActivity extends ActionBarActivity implements JoinUsDialogFragment.Callback, GuestFragment.Callback
{
	public static Intent newIntent(final Context context)
	{
		return new Intent(context, GuestActivity.class);
	}

	@Override
	public final void onLogIn()
	{
		// Shares tap key A with onSignUp and onGuestAction, so these three handlers are gated as
		// one.
		if(PreventDoubleTap.acceptTap(PreventDoubleTap.tapKeyA))
		{
			// Passes 0 where the sign-up handlers pass 1. Every path uses request code 0, since
			// onActivityResult does not read it.
			startActivityForResult(AuthActivity.newIntent(this, 0), 0);
		}
	}

	@Override
	public final void onSignUp()
	{
		if(PreventDoubleTap.acceptTap(PreventDoubleTap.tapKeyA))
		{
			startActivityForResult(AuthActivity.newIntent(this, 1), 0);
		}
	}

	@Override
	public final void onGuestAction()
	{
		if(PreventDoubleTap.acceptTap(PreventDoubleTap.tapKeyA))
		{
			JoinUsDialogFragment.newInstance(getSupportFragmentManager());
		}
	}

	@Override
	public final void onLogInRequested()
	{
		// Key B gates this pair separately from the key-A handlers.
		if(PreventDoubleTap.acceptTap(PreventDoubleTap.tapKeyB))
		{
			startActivityForResult(AuthActivity.newIntent(this, 0), 0);
		}
	}

	@Override
	public final void onSignUpRequested()
	{
		if(PreventDoubleTap.acceptTap(PreventDoubleTap.tapKeyB))
		{
			startActivityForResult(AuthActivity.newIntent(this, 1), 0);
		}
	}

	@Override
	protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request and result codes are ignored; sign-in is detected only by an access token now
		// being present, so leaving the auth screen without one keeps the user here.
		if(UserManager.getInstance().getAccessToken() != null)
		{
			// The guest session's cached model data, model state and in-flight requests are
			// dropped before MainActivity opens. CLEAR_TOP closes any activities above an existing
			// MainActivity in the task.
			finish();
			Models.clearAll();
			Models.resetAll();
			RequestManager.getInstance().cancelAll();
			startActivity(MainActivity.newIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setCustomView(R.layout.layout_activity_media_items);
		setContentView(R.layout.activity_guest);

		// After recreation, the fragment manager already holds the restored fragment. A new one is
		// added only when the list is null or empty; otherwise the restored fragment would be
		// replaced by a fresh one.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();

		if(fragments == null || fragments.size() == 0)
		{
			final Fragment fragment = GuestFragment.newInstance();

			final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.activity_guest_content, fragment);
			transaction.commit();
		}
	}
}
