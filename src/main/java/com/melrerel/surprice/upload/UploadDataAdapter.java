/*
 * Shows the shared upload queue as list rows, each with the first photo's thumbnail, a status
 * label, and either a progress bar or a start button. Count and items are read live from the
 * UploadQueue singleton on every call, so the adapter keeps no list of its own. Row buttons are
 * bound by method name to onResume and onRemove, which change the queue and then refresh the list.
 */
package com.melrerel.surprice.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.surprice.R;
import com.melrerel.surprice.view.FlatProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;

public class UploadDataAdapter extends BaseAdapter
{
	/**
	 * Weak, so once the context is collected getView returns the recycled view unchanged instead
	 * of building a row.
	 */
	private final WeakReference<Context> contextRef;

	public UploadDataAdapter(Context c)
	{
		contextRef = new WeakReference<Context>(c);
	}

	private static LayoutInflater getLayoutInflater(Context context)
	{
		return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return UploadQueue.getInstance().size();
	}

	@Override
	public Object getItem(int position)
	{
		return UploadQueue.getInstance().getUploadData(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Position doubles as id, so ids shift when earlier items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Context context = contextRef.get();

		if (context == null)
		{
			return convertView;
		}

		ViewHolder holder;

		// A recycled view without a ViewHolder tag is inflated anew rather than cast.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder))
		{
			if (getLayoutInflater(context) == null)
			{
				return convertView;
			}

			convertView = getLayoutInflater(context).inflate(R.layout.item_upload, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		UploadData data = UploadQueue.getInstance().getUploadData(position);
		// Stays 0 only if the status matches no case, and then the label from the recycled row is
		// left as is.
		int textRes = 0;

		// An item with no photos clears whatever thumbnail the recycled row showed before.
		if (data.getPhotos() != null && data.getPhotos().size() != 0)
		{
			// original photo
			File photoFile = data.getPhotos().get(0).getFile();

			// Thumbnail
			Glide.with(context).load(photoFile).crossFade().centerCrop().into(holder.thumbnail);
		}
		else
		{
			Glide.clear(holder.thumbnail);
			holder.thumbnail.setImageDrawable(null);
		}

		switch (data.status)
		{
			case PENDING:
				textRes = R.string.unsubmitted;
				break;
			case RUNNING:
				textRes = R.string.uploading;
				break;
			case STOPPED:
				textRes = R.string.submit_fail;
				break;
			default:
				break;
		}

		if (textRes != 0)
		{
			holder.statusText.setText(textRes);
		}

		// RUNNING shows the animated bar in place of the start button, and any other status stops
		// the animation and shows the button.
		if (data.status.equals(UploadData.STATUS.RUNNING))
		{
			holder.progressBar.startProgress();
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.startButton.setVisibility(View.GONE);
		}
		else
		{
			holder.progressBar.stopProgress();
			holder.progressBar.setVisibility(View.GONE);
			holder.startButton.setVisibility(View.VISIBLE);
		}

		// STOPPED is set after a failed task or when an item becomes the head after a restore or
		// removal.
		if (data.status.equals(UploadData.STATUS.STOPPED))
		{
			holder.resumeButton.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.resumeButton.setVisibility(View.GONE);
		}

		// Both buttons call onResume, which restarts the queue from its head, not from this row's
		// item.
		ListenerUtils.setClickHandler(holder.startButton, this, "onResume");
		ListenerUtils.setClickHandler(holder.resumeButton, this, "onResume");

		// The button's tag carries the row's item so onRemove knows which item to drop.
		holder.removeButton.setTag(data);
		ListenerUtils.setClickHandler(holder.removeButton, this, "onRemove");

		return convertView;
	}

	@CalledByReflection
	public void onRemove(View view)
	{
		UploadData data = (UploadData) view.getTag();
		UploadQueue.getInstance().remove(data);
		notifyDataSetChanged();
	}

	@CalledByReflection
	public void onResume(View view)
	{
		UploadQueue.getInstance().start();
		notifyDataSetChanged();
	}

	/**
	 * Caches child views so findViewById runs once per inflated row.
	 */
	static class ViewHolder
	{
		ImageView thumbnail;
		TextView statusText;
		FlatProgressBar progressBar;
		View startButton;
		View resumeButton;
		View removeButton;

		public ViewHolder(View v)
		{
			thumbnail = (ImageView) v.findViewById(R.id.upload_item_thumbnail);
			statusText = (TextView) v.findViewById(R.id.upload_class_text);
			progressBar = (FlatProgressBar) v.findViewById(R.id.progress_bar);
			startButton = v.findViewById(R.id.upload_item_start_button);
			resumeButton = v.findViewById(R.id.upload_item_resume_button);
			removeButton = v.findViewById(R.id.upload_item_close_button);
		}
	}
}
