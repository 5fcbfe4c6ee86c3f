/*
 * Shows a source image file, scaled to a canvas area and filtered, and on the Done action turns it
 * into an output file. onViewCreated binds a stage listener; each stage resize resets canvasSize
 * and re-measures the canvas. onSizeReady then decodes the image in the background at two thirds
 * of its fit size and runs the filter named in the arguments, and on the main thread it shows the
 * bitmap and sizes the canvas. Done runs getOutputFile in the background and passes the result to
 * onFileReady, which subclasses override. The background decode and onDestroyView both lock the
 * fragment, so recycling cannot overlap decoding.
 */
package com.melrerel.surprice.creation.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrerel.commons.AsyncProcess;
import com.melrerel.commons.Recycler;
import com.melrerel.commons.SizeDeterminer;
import com.melrerel.commons.SizeReadyCallback;
import com.melrerel.commons.utils.BitmapUtils;
import com.melrerel.commons.utils.BundleUtils;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.utils.ImageViewUtils;
import com.melrerel.commons.utils.KeyboardUtils;
import com.melrerel.commons.utils.ThreadUtils;
import com.melrerel.commons.view.ProgressView;
import com.melrerel.commons.view.ResizableFrameLayout;
import com.melrerel.surprice.creation.R;
import com.melrerel.surprice.creation.filter.Filter;
import com.melrerel.surprice.creation.filter.FilterManager;
import com.melrerel.surprice.spirit.analytics.AnalyticsManager;

import java.io.File;

public abstract class CanvasFragment extends Fragment implements SizeReadyCallback {
	protected Bitmap bitmap;
	protected Point canvasSize;
	protected File sourceFile;

	protected void bindStageListener() {
		final ResizableFrameLayout stage = (ResizableFrameLayout) getView().findViewById(R.id.stage);
		stage.setOnSizeChangeListener(new ResizableFrameLayout.OnSizeChangeListener() {
			@Override
			public void onSizeChange() {
				// Cleared so that onSizeReady stores the new size. The canvas is first reset to
				// match its parent, so it is measured at the full stage size rather than its
				// previous fitted size.
				canvasSize = null;

				final View canvas = getView().findViewById(R.id.canvas);
				final ViewGroup.LayoutParams canvasParams = canvas.getLayoutParams();
				canvasParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				canvasParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				canvas.setLayoutParams(canvasParams);

				final SizeDeterminer determiner = new SizeDeterminer(canvas);
				determiner.getSize(CanvasFragment.this, true);
			}
		});
	}

	@Override
	public final void onSizeReady(int width, int height) {
		// Only the first report after a reset is stored; later reports reuse it.
		if (canvasSize == null) {
			canvasSize = new Point(width, height);
		}

		final AsyncTask<Void, ?, ?> task = new AsyncTask<Void, Object, Object>() {
			@Override
			protected void onPreExecute() {
				clearImage();
			}

			@Override
			protected Object doInBackground(Void... params) {
				// Same lock as onDestroyView, so the bitmap is not recycled while it is being
				// decoded and filtered.
				synchronized (CanvasFragment.this) {
					if (sourceFile == null || !sourceFile.isFile()) {
						return null;
					}

					final Point size = BitmapUtils.getImageSize(sourceFile);
					final Point dstSize = BitmapUtils.computeFitSize(size.x, size.y, canvasSize.x, canvasSize.y);
					// Decodes at two thirds of the fit size: a fit of 1080 x 810 becomes 720 x
					// 540.
					dstSize.x = Math.round(dstSize.x * 0.667f);
					dstSize.y = Math.round(dstSize.y * 0.667f);

					decodeBitmap(dstSize.x, dstSize.y);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// Skipped when the fragment is no longer available, since its views may be gone.
				if (!FragmentUtils.isUnavailable(CanvasFragment.this)) {
					updateViews();
					((ProgressView) getView().findViewById(R.id.progress)).setVisibility(View.GONE);
				}
			}
		};
		task.execute();
	}

	protected void onFileReady(File file) {

	}

	protected final void clearImage() {
		final ImageView imageView = (ImageView) getView().findViewById(R.id.image);
		ImageViewUtils.recycleImage(imageView);
	}

	protected void decodeBitmap(int dstWidth, int dstHeight) {
		// The previous bitmap is recycled before a new decode; a failed decode leaves bitmap null
		// and no filter is run.
		recycleBitmap();
		bitmap = BitmapUtils.decodeScaledBitmap(sourceFile, Bitmap.Config.ARGB_8888, dstWidth, dstHeight);
		if (bitmap != null) {
			applyFilter();
		}
	}

	protected void recycleBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	protected void applyFilter() {
		if (!FragmentUtils.isUnavailable(this)) {
			// The key is the one newInstance stores; an unknown key yields no filter, and the
			// bitmap stays as decoded.
			final String key = getArguments().getString("KEY_FILTER_KEY");
			final Filter filter = FilterManager.getInstance().getFilter(key);
			if (filter != null) {
				final Bitmap result = filter.applyFilter(getActivity(), bitmap);
				// A filter may return the same bitmap or a new one, and the input is recycled only
				// in the second case.
				if (result != bitmap) {
					bitmap.recycle();
					bitmap = result;
				}
			}
		}
	}

	protected void updateViews() {
		showBitmap();
		layoutCanvas();
	}

	protected void showBitmap() {
		final ImageView imageView = (ImageView) getView().findViewById(R.id.image);
		imageView.setImageBitmap(bitmap);
	}

	protected void layoutCanvas() {
		final View canvas = getView().findViewById(R.id.canvas);
		final Point size;
		if (bitmap != null) {
			// With no bitmap the canvas falls back to the whole measured canvasSize.
			size = BitmapUtils.computeFitSize(bitmap.getWidth(), bitmap.getHeight(), canvasSize.x, canvasSize.y);
		} else {
			size = canvasSize;
		}
		canvas.getLayoutParams().width = size.x;
		canvas.getLayoutParams().height = size.y;
		// requestLayout is only issued on the main thread; elsewhere the new sizes wait for the
		// next layout pass.
		if (ThreadUtils.isMainThread()) {
			canvas.requestLayout();
		}
	}

	/**
	 * Runs on the background thread of startProcessing; this default returns the source file
	 * unchanged.
	 */
	protected File getOutputFile() {
		return sourceFile;
	}

	protected final LayoutInflater getInflater() {
		return FragmentUtils.isUnavailable(this) ? null : getActivity().getLayoutInflater();
	}

	protected void startProcessing() {
		final AsyncProcess<Void, Void, File> process = new AsyncProcess<Void, Void, File>() {
			@Override
			protected File doInBackground(Void... params) {
				return getOutputFile();
			}

			@Override
			protected void onPostExecute(File result) {
				super.onPostExecute(result);

				System.gc();

				// The result goes to onFileReady only while the fragment is still attached.
				if (!FragmentUtils.isUnavailable(CanvasFragment.this)) {
					onFileReady(result);
				}
			}
		};
		process.executeWithProgress(getChildFragmentManager(), R.string.processing);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		sourceFile = BundleUtils.getFile(getArguments(), "KEY_FILE");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_creation, menu);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		synchronized (this) {
			recycleBitmap();
			System.gc();

			Recycler.recycle(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final boolean consume;
		final int itemId = item.getItemId();

		// Only the Done action is consumed; other items return false so that they are handled
		// elsewhere.
		if (itemId == R.id.action_done) {
			startProcessing();
			consume = true;
		} else {
			consume = false;
		}

		return consume;
	}

	@Override
	public void onStart() {
		super.onStart();

		final String name = getClass().getSimpleName();
		final Context context = getActivity();
		AnalyticsManager.getInstance().trackScreen(context, name);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		KeyboardUtils.hideKeyboard(getActivity());

		bindStageListener();
	}
}
