/*
 * The shared base for the app's fragments. Navigation requests go to a Callback that CallbackUtils
 * looks up, and nothing happens when none is found. It also stamps and reads a per-instance data
 * key in the arguments, and reports each start to analytics.
 */
package com.melrerel.surprice.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.melrerel.commons.TabStackHelper;
import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.surprice.spirit.analytics.AnalyticsManager;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.User;

public abstract class BaseFragment extends Fragment implements TabStackHelper.TabFragmentListener
{
	public interface Callback
	{
		void onPostClicked(Post post);
		void onUserClicked(User user);
		void addComment(Post post);
		
		void onCommentsClicked(Post post);
		void onUserEdited(User user);
		
		void onPostDeleted(Post post);
		void onUserDeleted(User user);

        void onLoadStarted();
        void onLoadFinished();
	}
	
	/**
	 * Puts the current time in milliseconds under KEY_DATA_KEY and keeps any other arguments. Call
	 * it before the fragment is added, because arguments are set again here.
	 */
	protected static Fragment withDataKey(Fragment f)
	{
		Bundle arguments = f.getArguments();
		if (arguments == null)
			arguments = new Bundle();
		arguments.putLong("KEY_DATA_KEY", System.currentTimeMillis());
		f.setArguments(arguments);
		return f;
	}
	
	/**
	 * -1 marks a missing key, so the method throws IllegalArgumentException both when there are no
	 * arguments and when the key was never stamped.
	 */
	public static long getDataKey(Fragment f)
	{
		final long key = f.getArguments() != null? f.getArguments().getLong("KEY_DATA_KEY", -1) : -1;
		if (key == -1)
			throw new IllegalArgumentException("KEY_DATA_KEY is not exists.");
		return key;
	}
	
	public final void openPost(Post post)
	{
		final Callback callback = CallbackUtils.findCallback(this, Callback.class);
		if (callback != null)
			callback.onPostClicked(post);
	}
	
	public final void openUser(User user)
	{
		final Callback callback = CallbackUtils.findCallback(this, Callback.class);
		if (callback != null)
			callback.onUserClicked(user);
	}
	
	protected final void openComments(Post post)
	{
		final Callback callback = CallbackUtils.findCallback(this, Callback.class);
		if (callback != null)
			callback.onCommentsClicked(post);
	}
	
	protected final ActionBar getActionBar()
	{
		// The cast needs an ActionBarActivity host; any other host throws ClassCastException.
		return ((ActionBarActivity)getActivity()).getSupportActionBar();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();

        // The screen is named after the runtime class, so SearchUserFragment is tracked as
        // "SearchUserFragment".
        String screenName = getClass().getSimpleName();
        AnalyticsManager.getInstance().trackScreen(getActivity(), screenName);
	}
}
