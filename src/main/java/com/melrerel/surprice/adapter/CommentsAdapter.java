/*
 * Abstract adapter helper that builds comment rows; subclasses supply the data and the
 * profile-selection callback. createItemView finds a row's views once through a ViewHolder stored
 * as the row's tag, and reuses it when the row is recycled. The comment's owner is resolved to a
 * User and stored on the picture as a keyed tag. This lets the click handler, bound by method
 * name, pass that user to onProfileSelected.
 */
package com.melrerel.surprice.adapter;

import android.content.Context;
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
import com.melrerel.surprice.spirit.data.Comment;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.system.LinkUtils;
import com.melrerel.surprice.system.Utils;

public abstract class CommentsAdapter extends BaseAdapter
{
	static class ViewHolder
	{
		ImageView profilePicture;
		TextView name;
		TextView content;
		TextView regDate;

		public ViewHolder(View v)
		{
			ButterKnife.inject(this, v);
		}
	}

	protected abstract void onProfileSelected(User user);

	@Override
	public long getItemId(int position)
	{
		// Row ids are positions, so they shift when items are inserted or removed and do not
		// identify comments.
		return position;
	}

	/**
	 * Invoked by name through ListenerUtils.setClickHandler with the string "onProfilePicture", so
	 * a rename must change that string too; the compiler will not catch a mismatch.
	 */
	@CalledByReflection
	public void onProfilePicture(View v)
	{
		// setTag(int, Object) needs a resource id as its key; the row's layout id is reused as
		// that key.
		onProfileSelected((User) v.getTag(R.layout.layout_item_comment));
	}

	public final View createItemView(final Context context, final LayoutInflater layoutInflater, final int position, View convertView, final ViewGroup parent)
	{
		final ViewHolder holder;
		final Comment comment;
		final User user;

		// A null convertView means a fresh row, inflated without attaching to the parent. A
		// recycled row already carries its holder in its tag.
		if(convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.layout_item_comment, parent, false);
			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		comment = (Comment) getItem(position);

		// Any exception while binding is logged and the row is still returned, possibly still
		// showing fields from the item it last displayed.
		try
		{
			user = Utils.resolveUser(comment.getOwner());

			// Tag and handler are set on every bind, because a recycled row would otherwise keep
			// the previous comment's user.
			holder.profilePicture.setTag(R.layout.layout_item_comment, user);
			ListenerUtils.setClickHandler(holder.profilePicture, this, "onProfilePicture");

			Utils.loadProfilePicture(Glide.with(context), user, holder.profilePicture);

			holder.name.setText(user.getFullName());
			holder.content.setText(comment.getContent());

			LinkUtils.linkify(holder.content);
			// Set after linkify, so the text view ends non-focusable whatever linkify changed, and
			// the list row keeps focus and item clicks.
			holder.content.setFocusable(false);

			// The comment's registration date is converted to local milliseconds and then
			// formatted as relative time.
			final String time = DateTimeUtils.formatRelativeTime(context, DateTimeUtils.toLocalMillis(comment.getRegDate()));
			holder.regDate.setText(time);
		}
		catch (final Exception e)
		{
			Log.logException(e);
		}

		return convertView;
	}
}
