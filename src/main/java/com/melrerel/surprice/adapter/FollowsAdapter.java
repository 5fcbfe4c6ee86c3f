/*
 * Abstract adapter helper for rows that list users with a follow toggle. createItemView reuses a
 * ViewHolder kept in the row's tag and loads the picture and name. It hides the toggle for the
 * signed-in user and reads the follow state from the FollowsModel singleton only once that model
 * is loaded. The user is attached to the toggle as a keyed tag, so onFollow, bound by name, can
 * hand both the toggle and the user to onFollowChanged.
 */
package com.melrerel.surprice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.melrerel.commons.Log;
import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.commons.view.BezelImageView;
import com.melrerel.surprice.R;
import com.melrerel.surprice.model.FollowsModel;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.system.Utils;

public abstract class FollowsAdapter extends BaseAdapter
{
	static class ViewHolder
	{
		BezelImageView profilePicture;
		TextView name;
		ToggleButton follow;

		public ViewHolder(final View v)
		{
			ButterKnife.inject(this, v);
		}
	}

	protected abstract void onFollowChanged(View v, User user);

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Called by name through the string "onFollow" given to setClickHandler below; the two must
	 * stay in step.
	 */
	@CalledByReflection
	public void onFollow(View v)
	{
		onFollowChanged(v, (User) v.getTag(R.layout.layout_item_follows));
	}

	public final View createItemView(final Context context, final LayoutInflater layoutInflater, final int position, View convertView, final ViewGroup parent)
	{
		final ViewHolder holder;
		final User user;

		if(convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.layout_item_follows, parent, false);
			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		user = (User) getItem(position);

		try
		{
			Utils.loadProfilePicture(Glide.with(context), user, holder.profilePicture);

			holder.name.setText(user.getFullName());

			// Recycled rows may have the toggle hidden, so visibility is set both ways on every
			// bind.
			holder.follow.setVisibility(UserManager.getInstance().isSameUser(user)? View.GONE: View.VISIBLE);

			// Until the follows model is loaded, the toggle is only disabled; its checked state
			// stays whatever the recycled row last had.
			if(FollowsModel.getInstance().isLoaded() == false)
			{
				holder.follow.setEnabled(false);
			}
			else
			{
				holder.follow.setEnabled(true);
				holder.follow.setChecked(FollowsModel.getInstance().isFollowing(user));
			}

			// The user tag is rewritten on every bind so a recycled toggle never reports its
			// previous user.
			holder.follow.setTag(R.layout.layout_item_follows, user);
			ListenerUtils.setClickHandler(holder.follow, this, "onFollow");
		}
		catch(final Exception e)
		{
			Log.logException(e);
		}

		return convertView;
	}
}
