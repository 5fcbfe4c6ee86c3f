/*
 * Abstract adapter helper that renders a post's content blocks, one PostData per row; each row
 * holds a text view, an image and a separator, and at most one of them is shown. createItemView
 * hides all three, then picks one by getType(). Type 0 is HTML text, types 1 and 2 are an image
 * loaded from getImageUrl or getFullUrl, type 3 is the separator, and type 4 is HTML text with an
 * audio icon. applyMargins makes the chosen view visible and sets its margins, and image rows tag
 * their URL so onPhoto can pass it to onImageSelected.
 */
package com.melrerel.surprice.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.melrerel.commons.Log;
import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.utils.ButterKnifeUtils;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.commons.utils.TextViewUtils;
import com.melrerel.commons.view.MeasuredBezelImageView;
import com.melrerel.surprice.R;
import com.melrerel.surprice.system.LinkUtils;
import com.melrerel.surprice.system.PostData;

public abstract class PostDataAdapter extends BaseAdapter
{
	static class ViewHolder
	{
		TextView text;
		MeasuredBezelImageView image;
		View separator;

		public ViewHolder(View v)
		{
			ButterKnife.inject(this, v);
		}
	}

	protected abstract void onImageSelected(String url);

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@CalledByReflection
	public void onPhoto(View v)
	{
		onImageSelected((String) v.getTag(R.layout.layout_item_post_data));
	}

	/**
	 * This is the only place a view is made visible again. It writes the left and bottom margins
	 * straight into the existing MarginLayoutParams, so the parent must supply that type; the top
	 * and right margins keep whatever values they had.
	 */
	private static void applyMargins(View v, PostData postData)
	{
		v.setVisibility(View.VISIBLE);

		final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

		lp.leftMargin = postData.getLeftMargin();
		lp.bottomMargin = postData.getBottomMargin();
	}

	public final View createItemView(final Context context, final LayoutInflater layoutInflater, final int position, View convertView, final ViewGroup parent)
	{
		final ViewHolder holder;
		final PostData postData;

		if(convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.layout_item_post_data, parent, false);
			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		postData = (PostData) getItem(position);

		try
		{
			// Hiding all three first means an unrecognized type leaves the row blank, and a
			// recycled row never shows a view left over from its previous type.
			ButterKnifeUtils.setAll(ButterKnifeUtils.Actions.visibilitySetter, View.GONE, holder.text, holder.image, holder.separator);

			final int type = postData.getType();

			if(type == 0)
			{
				// Clears the audio icon that a recycled type-4 row may have left.
				holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

				// Only this branch trims the text before parsing the HTML; type 4 passes its text
				// untrimmed.
				final Spanned text = Html.fromHtml(postData.getText().trim());
				TextViewUtils.setText(holder.text, text);
				LinkUtils.linkify(holder.text);

				applyMargins(holder.text, postData);
			}
			else if(type == 1)
			{
				// Types 1 and 2 differ only in the URL: getImageUrl here, getFullUrl below. In
				// both, the tag holds the same URL that was loaded.
				holder.image.setRatio(postData.getRatio());

				Glide.with(context)
					.load(postData.getImageUrl())
					.fitCenter()
					.dontAnimate()
					.into(holder.image);

				holder.image.setTag(R.layout.layout_item_post_data, postData.getImageUrl());
				ListenerUtils.setClickHandler(holder.image, this, "onPhoto");

				applyMargins(holder.image, postData);
			}
			else if(type == 2)
			{
				holder.image.setRatio(postData.getRatio());

				Glide.with(context)
					.load(postData.getFullUrl())
					.fitCenter()
					.dontAnimate()
					.into(holder.image);

				holder.image.setTag(R.layout.layout_item_post_data, postData.getFullUrl());
				ListenerUtils.setClickHandler(holder.image, this, "onPhoto");

				applyMargins(holder.image, postData);
			}
			else if(type == 3)
			{
				// A separator row shows only the separator, placed with the item's margins.
				applyMargins(holder.separator, postData);
			}
			else if(type == 4)
			{
				holder.text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_audio, 0, 0, 0);

				final Spanned text = Html.fromHtml(postData.getText());
				TextViewUtils.setText(holder.text, text);
				LinkUtils.linkify(holder.text);

				applyMargins(holder.text, postData);
			}

			// Only image types keep a pending image load
			if(type != 1 && type != 2)
			{
				Glide.clear(holder.image);
			}
		}
		catch (final Exception e)
		{
			Log.logException(e);
		}

		return convertView;
	}
}
