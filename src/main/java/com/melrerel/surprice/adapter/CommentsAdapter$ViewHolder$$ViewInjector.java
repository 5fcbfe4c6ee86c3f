/*
 * Binds the CommentsAdapter.ViewHolder fields to a comment row's views by resource id, and clears
 * them again. inject casts each found view to its field's type, so the source must hold each id
 * with a matching view class. The quoted field name is the description findRequiredView reports
 * when a view is missing. reset sets every field to null so the holder stops referring to the
 * views.
 */
package com.melrerel.surprice.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.melrerel.surprice.R;

public class CommentsAdapter$ViewHolder$$ViewInjector
{
	public static void inject(Finder finder, CommentsAdapter.ViewHolder holder, Object source)
	{
		holder.profilePicture = (ImageView) finder.findRequiredView(source, R.id.item_comment_profile_picture, "field 'profilePicture'");
		holder.name = (TextView) finder.findRequiredView(source, R.id.item_comment_name, "field 'name'");
		holder.content = (TextView) finder.findRequiredView(source, R.id.item_comment_content, "field 'content'");
		holder.regDate = (TextView) finder.findRequiredView(source, R.id.item_comment_reg_date, "field 'regDate'");
	}

	public static void reset(CommentsAdapter.ViewHolder holder)
	{
		holder.profilePicture = null;
		holder.name = null;
		holder.content = null;
		holder.regDate = null;
	}
}
