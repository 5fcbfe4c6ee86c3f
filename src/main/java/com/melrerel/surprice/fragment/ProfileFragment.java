/*
 * Shows a member's name, mention name, follower and following counts and picture in a list header
 * above the posts list that PostsFragment runs. onCreate settles the user from the arguments and
 * ProfileModel before any view exists. onViewCreated binds the header at once with what is known,
 * then reloads the user and binds it again when the response arrives. The ProfileModel entry under
 * this fragment's data key is shared between these steps, and onDeselected drops it. Taps on the
 * counts go through reflection to onFollowers and onFollowings, which pass the user to a Callback
 * if one is found.
 */
package com.melrerel.surprice.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.commons.utils.TextViewUtils;
import com.melrerel.surprice.R;
import com.melrerel.surprice.model.PostsModel;
import com.melrerel.surprice.model.ProfileModel;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.request.factory.UrlFactory;
import com.melrerel.surprice.system.Utils;

/**
 * A member's profile above their recent posts. The User given may carry only the username; the
 * full one is fetched and kept in ProfileModel under this fragment's data key.
 */
public class ProfileFragment extends PostsFragment
{
	/**
	 * Set in onCreate before the list loads; getRequestUrl, loadUrl and bindHeader all read it.
	 */
	protected User user;

	private View header;

	/**
	 * The framework recreates fragments through this no-argument constructor; code should create
	 * them with newInstance.
	 */
	@Deprecated
	public ProfileFragment()
	{
	}

	public static Fragment newInstance(final User user)
	{
		final Fragment fragment = new ProfileFragment();
		final Bundle arguments = new Bundle();
		arguments.putParcelable("KEY_USER", user);
		fragment.setArguments(arguments);
		// Attaches the data key under which ProfileModel keeps this fragment's user.
		return withDataKey(fragment);
	}

	@Override
	protected String getRequestUrl()
	{
		// Relies on onCreate having already resolved user.
		return UrlFactory.userRecentPostsUrl(user.getUsername());
	}

	@Override
	protected void loadUrl(final String url)
	{
		PostsModel.loadPostsForUser(url, user, this, this);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// TabProfileFragment sets the user before this runs; others pass it in the arguments.
		if (user == null)
			user = getArguments().getParcelable("KEY_USER");

		// Takes the user from the ProfileModel entry under this fragment's key, passing the cached
		// copy of the given user as its starting value.
		final ProfileModel model = ProfileModel.getInstance();
		user = model.getData(getDataKey(this), model.getCachedUser(user)).user;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		final ListView listView = getListView();

		// Headers go in before super.onViewCreated sets the adapter.
		header = getActivity().getLayoutInflater().inflate(R.layout.list_profile_header, listView, false);
		listView.addHeaderView(header, null, false);

		// The strings must match the public method names below, since the handlers are found by
		// reflection.
		ListenerUtils.setClickHandler(header, R.id.profile_followers, this, "onFollowers");
		ListenerUtils.setClickHandler(header, R.id.profile_followings, this, "onFollowings");

		super.onViewCreated(view, savedInstanceState);

		// Fills the header from the user already held, before the fresh copy arrives.
		bindHeader();

		ProfileModel.getInstance().loadUser(user.getUsername(), new Response.Listener<User>()
		{
			@Override
			public void onResponse(final User response)
			{
				// The response may arrive after the fragment has gone; its views must not be
				// touched then.
				if (FragmentUtils.isUnavailable(ProfileFragment.this))
					return;

				// Stores the fresh user under this fragment's key and keeps the returned copy for
				// later binds.
				user = ProfileModel.getInstance().createData(getDataKey(ProfileFragment.this), response).user;
				bindHeader();
			}
		}, null);
	}

	@Override
	public void onDeselected()
	{
		super.onDeselected();

		// Drops this fragment's entry so that a later visit starts from the cached user again.
		ProfileModel.getInstance().removeData(getDataKey(this));
	}

	private void bindHeader()
	{
		TextViewUtils.setChildText(header, R.id.name, user.getFullName());
		TextViewUtils.setChildText(header, R.id.username, user.getMentionName());
		TextViewUtils.setFormattedText(header.findViewById(R.id.profile_followers), R.string.main_profile_followers, user.getNumFollowers());
		TextViewUtils.setFormattedText(header.findViewById(R.id.profile_followings), R.string.main_profile_followings, user.getNumFollowings());

		Utils.loadProfilePicture(Glide.with(this), user, (ImageView) header.findViewById(R.id.profile_picture));
	}

	@CalledByReflection
	public void onFollowers(final View v)
	{
		// With no Callback found, the tap does nothing.
		final Callback callback = CallbackUtils.findCallback(this, Callback.class);
		if (callback != null)
			callback.onFollowersClicked(user);
	}

	@CalledByReflection
	public void onFollowings(final View v)
	{
		final Callback callback = CallbackUtils.findCallback(this, Callback.class);
		if (callback != null)
			callback.onFollowingsClicked(user);
	}

	public interface Callback
	{
		void onFollowersClicked(User user);

		void onFollowingsClicked(User user);
	}
}
