/*
 * Abstract adapter helper for notification rows. Each row shows the actor's picture, a message
 * built by NotificationMessage, an optional photo and a relative time. Two click handlers bound by
 * method name read keyed tags set during binding: the picture carries the resolved User for
 * onProfileSelected, and the photo carries the notification's Post for onPhotoSelected. Rows are
 * recycled through a ViewHolder held in the row tag, and a binding failure is logged rather than
 * thrown.
 */
package com.melrerel.surprice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.melrerel.commons.Log;
import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.utils.DateTimeUtils;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.surprice.R;
import com.melrerel.surprice.notification.NotificationMessage;
import com.melrerel.surprice.spirit.data.Notification;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.system.LinkUtils;
import com.melrerel.surprice.system.Utils;

public abstract class NotificationsAdapter extends BaseAdapter
{
	static class ViewHolder
	{
		ImageView profilePicture;
		TextView content;
		ImageView photo;
		TextView regDate;

		public ViewHolder(View v)
		{
			ButterKnife.inject(this, v);
		}
	}

	protected abstract void onProfileSelected(User user);
	protected abstract void onPhotoSelected(Post post);

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@CalledByReflection
	public void onProfilePicture(View v)
	{
		// Both handlers read tags keyed by the activity layout id, the same key createItemView
		// writes with.
		onProfileSelected((User) v.getTag(R.layout.layout_item_activity));
	}

	@CalledByReflection
	public void onPhoto(View v)
	{
		onPhotoSelected((Post) v.getTag(R.layout.layout_item_activity));
	}

	public final View createItemView(final Context context, final LayoutInflater layoutInflater, final int position, View convertView, final ViewGroup parent)
	{
		final ViewHolder holder;
		final Notification notification;
		final User user;

		if(convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.layout_item_activity, parent, false);
			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		notification = (Notification) getItem(position);

		try
		{
			// The resolved user, not the raw value from the notification, is what gets tagged and
			// shown.
			user = Utils.resolveUser(notification.getUser());

			holder.profilePicture.setTag(R.layout.layout_item_activity, user);
			ListenerUtils.setClickHandler(holder.profilePicture, this, "onProfilePicture");

			Utils.loadProfilePicture(Glide.with(context), user, holder.profilePicture);

			holder.content.setText(NotificationMessage.buildMessage(context, notification));
			LinkUtils.linkify(holder.content);

			holder.content.setFocusable(false);

			final String photoUrl = notification.getPhotoUrl();

			// A non-empty URL shows the photo, cropped to fill the view; a null or empty URL hides
			// it.
			if(TextUtils.isEmpty(photoUrl) == false)
			{
				holder.photo.setVisibility(View.VISIBLE);

				Glide.with(context)
					.load(photoUrl)
					.centerCrop()
					.into(holder.photo);
			}
			else
			{
				holder.photo.setVisibility(View.GONE);
				// Clearing cancels any load started for the item this recycled row showed before,
				// which could otherwise fill the hidden view later.
				Glide.clear(holder.photo);
			}

			// The Post tag and handler are set even when the photo is hidden, but a GONE view
			// receives no clicks.
			holder.photo.setTag(R.layout.layout_item_activity, notification.getPost());
			ListenerUtils.setClickHandler(holder.photo, this, "onPhoto");

			final String time = DateTimeUtils.formatRelativeTime(context, DateTimeUtils.toLocalMillis(notification.getRegDate()));
			holder.regDate.setText(time);
		}
		catch (final Exception e)
		{
			Log.logException(e);
		}

		return convertView;
	}
}
