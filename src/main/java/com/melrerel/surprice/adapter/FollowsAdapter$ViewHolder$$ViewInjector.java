/*
 * Binds the FollowsAdapter.ViewHolder fields to a follows row. The picture and name use the
 * comment-row ids item_comment_profile_picture and item_comment_name, so the follows layout must
 * define those ids, plus item_follows_follow for the toggle. reset nulls the three fields.
 */
package com.melrerel.surprice.adapter;

import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife.Finder;

import com.melrerel.commons.view.BezelImageView;
import com.melrerel.surprice.R;

public class FollowsAdapter$ViewHolder$$ViewInjector
{
	public static void inject(Finder finder, FollowsAdapter.ViewHolder holder, Object source)
	{
		// The cast requires the view with this id in the follows layout to be a BezelImageView or
		// a subclass of it.
		holder.profilePicture = (BezelImageView) finder.findRequiredView(source, R.id.item_comment_profile_picture, "field 'profilePicture'");
		holder.name = (TextView) finder.findRequiredView(source, R.id.item_comment_name, "field 'name'");
		holder.follow = (ToggleButton) finder.findRequiredView(source, R.id.item_follows_follow, "field 'follow'");
	}

	public static void reset(FollowsAdapter.ViewHolder holder)
	{
		holder.profilePicture = null;
		holder.name = null;
		holder.follow = null;
	}
}
