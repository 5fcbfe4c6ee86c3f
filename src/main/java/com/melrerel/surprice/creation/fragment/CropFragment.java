/*
 * Crop screen built on CanvasFragment. It adds four aspect-ratio toggles under the stage, shows a
 * CropView over the filtered canvas, and on Done crops the source file to the view's rectangle.
 * The rectangle is given in fractions of the image, so the crop is applied to a fresh decode of
 * the file. The result is capped at 2048 pixels a side and written back over the source file as
 * JPEG. onFileReady then pops this fragment and reports the file, or null on failure, to a
 * Callback if one is found.
 */
package com.melrerel.surprice.creation.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerel.commons.Log;
import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.utils.BitmapUtils;
import com.melrerel.commons.utils.BundleUtils;
import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.commons.utils.TextViewUtils;
import com.melrerel.surprice.creation.R;
import com.melrerel.surprice.creation.view.CropView;

import java.io.File;

public final class CropFragment extends CanvasFragment {
	@Deprecated
	public CropFragment() {
	}

	/**
	 * Stores the file and filter key under the argument keys that CanvasFragment reads in onCreate
	 * and applyFilter.
	 */
	public static Fragment newInstance(File file, String key) {
		final Fragment fragment = new CropFragment();
		final Bundle args = new Bundle();
		BundleUtils.putFile(args, "KEY_FILE", file);
		args.putString("KEY_FILTER_KEY", key);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected void bindStageListener() {
		super.bindStageListener();

		// The three arrays are parallel by index. Ratios are width over height, with 4:3 as 1.3333
		// and 0 for the free item.
		final int[] icons = {
			R.drawable.cre_ic_crop_free,
			R.drawable.cre_ic_crop_1_1,
			R.drawable.cre_ic_crop_4_3,
			R.drawable.cre_ic_crop_3_4
		};
		final int[] names = {
			R.string.cre_crop_free,
			R.string.cre_crop_1_1,
			R.string.cre_crop_4_3,
			R.string.cre_crop_3_4
		};
		final float[] ratios = {
			0.0f,
			1.0f,
			1.3333f,
			0.75f
		};
		final ViewGroup items = (ViewGroup) getView().findViewById(R.id.items);
		for (int i = 0; i < icons.length; ++i) {
			final View item = getInflater().inflate(R.layout.cre_bottom_item_toggle, items, false);
			items.addView(item);

			final ImageView iconView = (ImageView) item.findViewById(R.id.icon);
			iconView.setImageResource(icons[i]);
			final TextView nameView = (TextView) item.findViewById(R.id.name);
			nameView.setText(names[i]);

			// The handler is looked up by name, so renaming onRatio breaks the click.
			ListenerUtils.setClickHandler(item, this, "onRatio");

			// onRatio reads this Float back and passes it to the crop view.
			item.setTag(ratios[i]);
		}
		((Checkable) items.getChildAt(0)).setChecked(true);
	}

	@Override
	protected void onFileReady(File file) {
		final FragmentManager fm = getFragmentManager();
		// The back stack is popped before the callback receives the file, which is null when
		// cropping failed.
		fm.popBackStack();
		final Callback callback = CallbackUtils.findCallback(this, Callback.class);
		if (callback != null) {
			callback.onCropComplete(file);
		}
	}

	@Override
	protected void layoutCanvas() {
		super.layoutCanvas();

		final CropView cropView = (CropView) getView().findViewById(R.id.crop);
		cropView.setVisibility(View.VISIBLE);
	}

	@Override
	protected File getOutputFile() {
		final CropView cropView = (CropView) getView().findViewById(R.id.crop);
		final RectF cropRect = cropView.getCropRect();

		File result;
		// A full-image rectangle skips decoding and re-encoding and returns the source file as it
		// is.
		if (cropRect.left == 0 && cropRect.top == 0 && cropRect.right == 1 && cropRect.bottom == 1) {
			result = sourceFile;
		} else {
			// The file is decoded with a sample size computed for 2048 x 2048, before any
			// cropping.
			final int inSampleSize = BitmapUtils.calculateInSampleSize(sourceFile, 2048, 2048);
			Bitmap src = BitmapUtils.decodeSampledBitmap(sourceFile, Bitmap.Config.ARGB_8888, inSampleSize);

			if (src != null) {
				// Edges scale by the bitmap size: left 0.25 and right 0.75 on a 1600-wide bitmap
				// give x = 400 and width 800.
				final int x = Math.round(src.getWidth() * cropRect.left);
				final int y = Math.round(src.getHeight() * cropRect.top);
				// Sizes come from rounded edges, so x + width never passes the bitmap's width.
				final int width = Math.round(src.getWidth() * cropRect.right) - x;
				final int height = Math.round(src.getHeight() * cropRect.bottom) - y;

				final Bitmap dst = Bitmap.createBitmap(src, x, y, width, height, null, false);
				// createBitmap may return src itself for a full-size region, and recycling it then
				// would destroy the result.
				if (dst != src) {
					src.recycle();
					src = dst;
				}

				final int scale = Math.max(dst.getWidth(), dst.getHeight());
				// The larger side is brought down to 2048: 3000 x 2000 uses ratio 1.4648 and
				// becomes 2048 x 1365.
				if (scale > 2048) {
					final float ratio = scale / 2048f;
					final Bitmap scaled = Bitmap.createScaledBitmap(src, Math.round(src.getWidth() / ratio), Math.round(src.getHeight() / ratio), true);
					if (scaled != src) {
						src.recycle();
						src = scaled;
					}
				}

				try {
					// Overwrites the source file, so later steps read the cropped image at the
					// same path; any exception is logged and gives null.
					BitmapUtils.saveBitmap(src, sourceFile, Bitmap.CompressFormat.JPEG, 100);
					src.recycle();
					result = sourceFile;
				} catch (Exception e) {
					Log.logException(e);
					result = null;
				}
			} else {
				result = null;
			}
		}

		return result;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		TextViewUtils.setActivityText(getActivity(), R.id.actionbar_title, R.string.cre_actionbar_title_crop);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cre_fragment_crop, container, false);
	}

	@CalledByReflection
	public void onRatio(View item) {
		final ViewGroup items = (ViewGroup) getView().findViewById(R.id.items);
		// Unchecks every checkable item and then checks the clicked one, so exactly one ratio
		// shows as selected.
		for (int i = 0, j = items.getChildCount(); i < j; ++i) {
			final View v = items.getChildAt(i);
			if (v instanceof Checkable) {
				((Checkable) v).setChecked(false);
			}
		}
		((Checkable) item).setChecked(true);

		final float ratio = (Float) item.getTag();
		final CropView cropView = (CropView) getView().findViewById(R.id.crop);
		cropView.setRatio(ratio);
	}

	public interface Callback {
		void onCropComplete(File file);
	}
}
