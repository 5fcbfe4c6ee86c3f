/*
 * Binds the NotificationsAdapter.ViewHolder fields to a notification row. The picture, content and
 * date reuse the comment-row ids, and item_activity_photo supplies the photo, so the activity
 * layout must define all four ids with matching view classes. reset nulls every field.
 */
package com.melrerel.surprice.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.melrerel.surprice.R;

public class NotificationsAdapter$ViewHolder$$ViewInjector
{
	public static void inject(Finder finder, NotificationsAdapter.ViewHolder holder, Object source)
	{
		holder.profilePicture = (ImageView) finder.findRequiredView(source, R.id.item_comment_profile_picture, "field 'profilePicture'");
		holder.content = (TextView) finder.findRequiredView(source, R.id.item_comment_content, "field 'content'");
		holder.photo = (ImageView) finder.findRequiredView(source, R.id.item_activity_photo, "field 'photo'");
		holder.regDate = (TextView) finder.findRequiredView(source, R.id.item_comment_reg_date, "field 'regDate'");
	}

	public static void reset(NotificationsAdapter.ViewHolder holder)
	{
		holder.profilePicture = null;
		holder.content = null;
		holder.photo = null;
		holder.regDate = null;
	}
}
