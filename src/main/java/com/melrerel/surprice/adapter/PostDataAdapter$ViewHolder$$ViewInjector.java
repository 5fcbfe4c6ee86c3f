/*
 * Binds the PostDataAdapter.ViewHolder fields to a post-data row. The image must be a
 * MeasuredBezelImageView, while the separator stays a plain View, so any view class may carry that
 * id. reset nulls all three fields.
 */
package com.melrerel.surprice.adapter;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.melrerel.commons.view.MeasuredBezelImageView;
import com.melrerel.surprice.R;

public class PostDataAdapter$ViewHolder$$ViewInjector
{
	public static void inject(Finder finder, PostDataAdapter.ViewHolder holder, Object source)
	{
		holder.text = (TextView) finder.findRequiredView(source, R.id.item_post_data_text, "field 'text'");
		holder.image = (MeasuredBezelImageView) finder.findRequiredView(source, R.id.item_post_data_image, "field 'image'");
		holder.separator = finder.findRequiredView(source, R.id.item_post_data_separator, "field 'separator'");
	}

	public static void reset(PostDataAdapter.ViewHolder holder)
	{
		holder.text = null;
		holder.image = null;
		holder.separator = null;
	}
}
