/*
 * Lets the user turn the picture by quarter turns, mirror it horizontally or vertically, tilt it
 * by dragging up to 30 degrees either way, or undo everything. Each button starts a 300 ms
 * animation on a view; the matching end listener then bakes the change into the preview bitmap and
 * clears `animating`. The fields rotation, degree, baseDegree, scale and the two flip flags record
 * the edits. getOutputFile replays them on a fresh decode of the source file, bounded near 2048
 * pixels, and writes the result back over that file as JPEG. sourceBitmap keeps an unedited copy
 * for the reset button.
 */
package com.melrerel.surprice.creation.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.melrerel.commons.DisplayManager;
import com.melrerel.commons.Log;
import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.utils.BitmapUtils;
import com.melrerel.commons.utils.BundleUtils;
import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.commons.utils.TextViewUtils;
import com.melrerel.surprice.creation.R;

import java.io.File;
import java.util.Locale;

public final class RotateFragment extends CanvasFragment {
		
	/**
	 * The file and filter key go into the argument bundle, which the framework keeps when it
	 * recreates the fragment.
	 */
	public static Fragment newInstance(File file, String filterKey) {
		RotateFragment fragment = new RotateFragment();
		
		Bundle args = new Bundle();
		BundleUtils.putFile(args, "KEY_FILE", file);
		args.putString("KEY_FILTER_KEY", filterKey);
		
		fragment.setArguments(args);
		
		return fragment;
	}
	
	/**
	 * The framework needs a public no-argument constructor to recreate the fragment; callers use
	 * newInstance so the arguments get set.
	 */
	@Deprecated
	public RotateFragment() {
	}
	
	/**
	 * A single listener instance, attached to the image view in bindStageListener, drives the tilt
	 * gesture.
	 */
	private final View.OnTouchListener touchListener = new TiltTouchListener(this);
	
	/**
	 * X position of the last ACTION_DOWN; each drag's tilt is measured from here.
	 */
	float touchStartX;
	
	/**
	 * Locale.US keeps the decimal separator a dot on every device; a degree of 12.345 shows as
	 * "12.3°".
	 */
	final void updateDegreeText() {
		((TextView)getView().findViewById(R.id.rotate_degree)).setText(String.format(Locale.US, "%3.1f°", degree));
	}
	
	@Override
	protected final void bindStageListener() {
		super.bindStageListener();
		
		// The three arrays are parallel: index i picks an icon, a label and a tag, and tags 1 to 4
		// select the matching case in onRotate.
		int[] icons = {
			R.drawable.cre_ic_rotate_90, 
			R.drawable.cre_ic_rotate_flip_horizontal, 
			R.drawable.cre_ic_rotate_flip_vertical, 
			R.drawable.cre_ic_rotate_reset, 
		};
		
		int[] names = {
			R.string.cre_rotate_90, 
			R.string.cre_rotate_flip_horizontal, 
			R.string.cre_rotate_flip_vertical, 
			R.string.cre_rotate_reset, 
		};
		
		int[] ids = {
			1, 2, 3, 4, 
		};
		
		ViewGroup itemsView = (ViewGroup) getView().findViewById(R.id.items);
		
		for(int i = 0 ; i < icons.length ; ++i) {
			View innerView = getInflater().inflate(R.layout.cre_bottom_item, itemsView, false);
			itemsView.addView(innerView);
			((ImageView)innerView.findViewById(R.id.icon)).setImageResource(icons[i]);
			((TextView)innerView.findViewById(R.id.name)).setText(names[i]);
			// The handler is found by its method name, so renaming onRotate breaks every button.
			ListenerUtils.setClickHandler(innerView, this, "onRotate");
			innerView.setTag(ids[i]);
		}
		
		getView().findViewById(R.id.image).setOnTouchListener(touchListener);
		
		updateDegreeText();
		
		ValueAnimator.clearAllAnimations();
	}
	
	@Override
	protected final void onFileReady(final File file) {
		// The editor leaves the back stack before the callback hears about the saved file.
		getFragmentManager().popBackStack();
		
		// With no callback found, the file is saved but nobody is notified.
		Callback callback = CallbackUtils.findCallback(this, Callback.class);
		
		if(callback != null) {
			callback.onImageSaved(file);
		}
	}
	
	Bitmap sourceBitmap;
	
	@Override
	protected final void decodeBitmap(int dstWidth, int dstHeight) {
		super.decodeBitmap(dstWidth, dstHeight);
		// The untouched copy survives while bitmap is replaced by the turn and flip handlers;
		// ResetEnd restores from it.
		sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}
	
	@Override
	protected final void recycleBitmap() {
		super.recycleBitmap();
		
		// The null check lets this run before any decode, and again after an earlier recycle.
		if(sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
	}
	
	@Override
	protected final File getOutputFile() {
		// With no edit at all, the file is returned as it is, skipping a decode and JPEG
		// re-encode.
		if(rotation != 0 || degree != 0 || baseDegree != 0 || scale != 1.0f || flippedHorizontal || flippedVertical) {
			final int MAX_OUTPUT_SIZE = 2048;
			int inSampleSize = BitmapUtils.calculateInSampleSize(sourceFile, MAX_OUTPUT_SIZE, MAX_OUTPUT_SIZE);
			Bitmap bitmap = BitmapUtils.decodeSampledBitmap(sourceFile, Bitmap.Config.ARGB_8888, inSampleSize);
			
			if(bitmap != null) {
				RectF rect = new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
				
				Matrix matrix = new Matrix();
				// The rect is mapped after only the quarter turn and flips, so it holds the final
				// output size without the tilt; a 1000x600 image turned 90 degrees gives 600x1000.
				matrix.setRotate(rotation);
				matrix.postScale(flippedHorizontal ? -1.0f : 1.0f, flippedVertical ? -1.0f : 1.0f);
				
				matrix.mapRect(rect);
				
				// Tilt and zoom are added after measuring, so they enlarge the image but the later
				// crop still uses the untilted size.
				matrix.postRotate(degree);
				matrix.postScale(scale, scale);
				
				// With a matrix, createBitmap returns a bitmap sized to the transformed bounds,
				// which grows when the tilt and zoom are applied.
				Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				if(bitmap != result) {
					bitmap.recycle();
					bitmap = result;
				}
				
				// The crop is centered: a 1200x1400 result with a 600x1000 rect starts at x 300, y
				// 200.
				int x = Math.round((result.getWidth() - rect.width()) / 2.0f);
				int y = Math.round((result.getHeight() - rect.height()) / 2.0f);
				int width = Math.round(rect.width());
				int height = Math.round(rect.height());
				
				result = Bitmap.createBitmap(bitmap, x, y, width, height, null, false);
				if(result != bitmap) {
					bitmap.recycle();
					bitmap = result;
				}
				
				try {
					// The edited picture overwrites the source file at full JPEG quality; on
					// failure null is returned after the bitmap is freed.
					BitmapUtils.saveBitmap(bitmap, sourceFile, Bitmap.CompressFormat.JPEG, 100);
				} catch(Exception e) {
					Log.logException(e);
					bitmap.recycle();
					return null;
				}
				
				bitmap.recycle();
			} else {
				return null;
			}
		}
		
		return sourceFile;
	}
	
	@Override
	protected final void startProcessing() {
		// While an animation runs, the preview bitmap lacks the pending change, so processing is
		// ignored until the end listener clears the flag.
		if(animating) {
			return;
		}
		
		super.startProcessing();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		// Title
		TextViewUtils.setActivityText(getActivity(), R.id.actionbar_title, R.string.cre_actionbar_title_rotate);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cre_fragment_rotate, container, false);
	}
	
	/**
	 * Quarter-turn angle, kept a multiple of 90 strictly between -360 and 360.
	 */
	float rotation;
	/**
	 * Tilt currently shown, clamped to -30..30 during a drag.
	 */
	float degree;
	/**
	 * Tilt committed at the last finger lift; the next drag adds to it.
	 */
	float baseDegree;
	/**
	 * Zoom needed so the tilted image still covers its original bounds; 1 when untilted.
	 */
	float scale = 1.0f;
	boolean flippedHorizontal;
	boolean flippedVertical;
	
	/**
	 * Set by each end listener's onAnimationStart and cleared at its end; it blocks new buttons,
	 * drags and processing meanwhile.
	 */
	boolean animating;
	
	@CalledByReflection
	public final void onRotate(View view) {
		if(animating) {
			return;
		}
		
		switch((Integer)view.getTag()) {
		case 1:
			final View stageView = getView().findViewById(R.id.stage);
			// Example: stage 1000x800 gives 1.25 and canvas 1000x600 gives 1.667, so
			// sourceVertical is false and targetVertical is true. The XOR branch then picks 1/1.25
			// = 0.8, and the turned canvas, 1000 tall times 0.8, fits the stage's 800.
			float currentRatio = (float)stageView.getWidth() / stageView.getHeight();
			
			final View canvasView = getView().findViewById(R.id.canvas);
			final float targetRatio = (float)canvasView.getWidth() / canvasView.getHeight();
			
			final boolean sourceVertical = currentRatio > targetRatio;
			final boolean targetVertical = currentRatio > 1.0f / targetRatio;
			
			final float targetScale;
			
			if(sourceVertical ^ targetVertical) {
				if(targetVertical) {
					targetScale = 1.0f / currentRatio;
				} else {
					targetScale = currentRatio;
				}
			} else {
				if(targetVertical) {
					targetScale = 1.0f / targetRatio;
				} else {
					targetScale = targetRatio;
				}
			}
			
			ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.setDuration(300L);
			
			animator.addUpdateListener(new TurnUpdate(this, canvasView, targetScale));
			
			animator.addListener(new TurnEnd(this, canvasView));
			
			animator.start();
			
			// A quarter turn after a single mirror equals the mirror after the opposite turn.
			// getOutputFile rotates before flipping, so it needs -90 here to match the clockwise
			// preview.
			if(flippedHorizontal ^ flippedVertical) {
				rotation -= 90.0f;
			} else {
				rotation += 90.0f;
			}
			
			// A full turn either way wraps to 0.
			if(Math.abs(rotation) == 360.0f) {
				rotation = 0;
			}
			
			break;
		case 2:
			final View canvasView1 = getView().findViewById(R.id.canvas);
			
			animator = ValueAnimator.ofFloat(0.0f, 1.0f);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.setDuration(300L);
			
			animator.addUpdateListener(new FlipHorizontalUpdate(this, canvasView1));
			animator.addListener(new FlipHorizontalEnd(this, canvasView1));
			animator.start();
			
			// The flag flips immediately, while the bitmap itself changes only when the animation
			// ends.
			flippedHorizontal = !flippedHorizontal;
			
			break;
		case 3:
			final View canvasView2 = getView().findViewById(R.id.canvas);
			
			animator = ValueAnimator.ofFloat(0.0f, 1.0f);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.setDuration(300L);
			
			animator.addUpdateListener(new FlipVerticalUpdate(this, canvasView2));
			animator.addListener(new FlipVerticalEnd(this, canvasView2));
			animator.start();
			
			flippedVertical = !flippedVertical;
			
			break;
		case 4:
			// Reset animates the image view, which carries the tilt, not the canvas, which carries
			// turns and flips.
			final View imageView = getView().findViewById(R.id.image);
			
			animator = ValueAnimator.ofFloat(0.0f, 1.0f);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.setDuration(300L);
			
			animator.addUpdateListener(new ResetUpdate(this, imageView));
			animator.addListener(new ResetEnd(this, imageView));
			animator.start();
			
			break;
		}
	}

	static final class TurnUpdate implements ValueAnimator.AnimatorUpdateListener {
		final RotateFragment fragment;
		final View view;
		final float targetScale;

		TurnUpdate(RotateFragment fragment, View view, float targetScale) {
			this.fragment = fragment;
			this.view = view;
			this.targetScale = targetScale;
		}

		@Override
		public final void onAnimationUpdate(ValueAnimator animation) {
			if (!FragmentUtils.isUnavailable(fragment)) {
				float value = ((Float) animation.getAnimatedValue()).floatValue();
				// Rotation runs 0 to 90 while scale moves linearly from 1 to targetScale; at value
				// 0.5 with target 0.8 the scale is 0.9.
				ViewHelper.setRotation(view, 0.0F + 90.0F * value);
				ViewHelper.setScaleX(view, value * (targetScale - 1.0F) + 1.0F);
				ViewHelper.setScaleY(view, value * (targetScale - 1.0F) + 1.0F);
			}
		}
	}

	static final class TurnEnd extends AnimatorListenerAdapter {
		final RotateFragment fragment;
		final View view;

		TurnEnd(RotateFragment fragment, View view) {
			this.fragment = fragment;
			this.view = view;
		}

		@Override
		public final void onAnimationStart(Animator animation) {
			fragment.animating = true;
		}

		@Override
		public final void onAnimationEnd(Animator animation) {
			if (!FragmentUtils.isUnavailable(fragment)) {
				// The view transform goes back to identity because the turn is now baked into the
				// bitmap, and layoutCanvas re-fits the swapped width and height.
				ViewHelper.setRotation(view, 0.0F);
				ViewHelper.setScaleX(view, 1.0F);
				ViewHelper.setScaleY(view, 1.0F);
				Bitmap result = BitmapUtils.rotateBitmap(fragment.bitmap, 90.0F);
				// The old bitmap is recycled only when a new one came back, so the shown bitmap is
				// never freed.
				if (fragment.bitmap != result) {
					fragment.bitmap.recycle();
					fragment.bitmap = result;
				}
				fragment.layoutCanvas();
				fragment.showBitmap();
				fragment.animating = false;
			}
		}
	}

	static final class FlipHorizontalUpdate implements ValueAnimator.AnimatorUpdateListener {
		final RotateFragment fragment;
		final View view;

		FlipHorizontalUpdate(RotateFragment fragment, View view) {
			this.fragment = fragment;
			this.view = view;
		}

		@Override
		public final void onAnimationUpdate(ValueAnimator animation) {
			if (!FragmentUtils.isUnavailable(fragment)) {
				// scaleX runs from 1 to -1; at value 0.5 it is 0 and the view is edge-on.
				ViewHelper.setScaleX(view, 1.0F + (-1.0F - 1.0F) * ((Float) animation.getAnimatedValue()).floatValue());
			}
		}
	}

	static final class FlipHorizontalEnd extends AnimatorListenerAdapter {
		final RotateFragment fragment;
		final View view;

		FlipHorizontalEnd(RotateFragment fragment, View view) {
			this.fragment = fragment;
			this.view = view;
		}

		@Override
		public final void onAnimationStart(Animator animation) {
			fragment.animating = true;
		}

		@Override
		public final void onAnimationEnd(Animator animation) {
			if (!FragmentUtils.isUnavailable(fragment)) {
				// Mirroring reverses the direction of the tilt, so the image view and both tilt
				// fields change sign to stay in line with the flipped bitmap.
				ViewHelper.setRotation(fragment.getView().findViewById(R.id.image), -fragment.baseDegree);
				fragment.degree = -fragment.degree;
				fragment.baseDegree = -fragment.baseDegree;
				ViewHelper.setScaleX(view, 1.0F);
				Bitmap result = BitmapUtils.scaleBitmap(fragment.bitmap, -1.0F, 1.0F);
				if (fragment.bitmap != result) {
					fragment.bitmap.recycle();
					fragment.bitmap = result;
				}
				fragment.showBitmap();
				fragment.animating = false;
			}
		}
	}

	static final class FlipVerticalUpdate implements ValueAnimator.AnimatorUpdateListener {
		final RotateFragment fragment;
		final View view;

		FlipVerticalUpdate(RotateFragment fragment, View view) {
			this.fragment = fragment;
			this.view = view;
		}

		@Override
		public final void onAnimationUpdate(ValueAnimator animation) {
			if (!FragmentUtils.isUnavailable(fragment)) {
				ViewHelper.setScaleY(view, 1.0F + (-1.0F - 1.0F) * ((Float) animation.getAnimatedValue()).floatValue());
			}
		}
	}

	static final class FlipVerticalEnd extends AnimatorListenerAdapter {
		final RotateFragment fragment;
		final View view;

		FlipVerticalEnd(RotateFragment fragment, View view) {
			this.fragment = fragment;
			this.view = view;
		}

		@Override
		public final void onAnimationStart(Animator animation) {
			fragment.animating = true;
		}

		@Override
		public final void onAnimationEnd(Animator animation) {
			if (!FragmentUtils.isUnavailable(fragment)) {
				ViewHelper.setRotation(fragment.getView().findViewById(R.id.image), -fragment.baseDegree);
				fragment.degree = -fragment.degree;
				fragment.baseDegree = -fragment.baseDegree;
				ViewHelper.setScaleY(view, 1.0F);
				Bitmap result = BitmapUtils.scaleBitmap(fragment.bitmap, 1.0F, -1.0F);
				if (fragment.bitmap != result) {
					fragment.bitmap.recycle();
					fragment.bitmap = result;
				}
				fragment.showBitmap();
				fragment.animating = false;
			}
		}
	}

	static final class ResetUpdate implements ValueAnimator.AnimatorUpdateListener {
		final RotateFragment fragment;
		final View view;

		ResetUpdate(RotateFragment fragment, View view) {
			this.fragment = fragment;
			this.view = view;
		}

		@Override
		public final void onAnimationUpdate(ValueAnimator animation) {
			if (!FragmentUtils.isUnavailable(fragment)) {
				float value = ((Float) animation.getAnimatedValue()).floatValue();
				// Tilt eases from baseDegree to 0 and scale to 1, and the degree label follows
				// each frame.
				float degree = fragment.baseDegree + (0.0F - fragment.baseDegree) * value;
				ViewHelper.setRotation(view, degree);
				float scale = fragment.scale + (1.0F - fragment.scale) * value;
				ViewHelper.setScaleX(view, scale);
				ViewHelper.setScaleY(view, scale);
				fragment.degree = degree;
				fragment.updateDegreeText();
			}
		}
	}

	static final class ResetEnd extends AnimatorListenerAdapter {
		final RotateFragment fragment;
		final View view;

		ResetEnd(RotateFragment fragment, View view) {
			this.fragment = fragment;
			this.view = view;
		}

		@Override
		public final void onAnimationStart(Animator animation) {
			fragment.animating = true;
		}

		@Override
		public final void onAnimationEnd(Animator animation) {
			if (!FragmentUtils.isUnavailable(fragment)) {
				ViewHelper.setRotation(view, 0.0F);
				ViewHelper.setScaleX(view, 1.0F);
				ViewHelper.setScaleY(view, 1.0F);
				// With every edit field back at its default, getOutputFile returns the source file
				// unchanged.
				fragment.rotation = 0.0F;
				fragment.degree = 0.0F;
				fragment.baseDegree = 0.0F;
				fragment.scale = 1.0F;
				fragment.flippedHorizontal = false;
				fragment.flippedVertical = false;
				fragment.bitmap.recycle();
				// A new copy is taken so sourceBitmap stays intact for later resets.
				fragment.bitmap = fragment.sourceBitmap.copy(Bitmap.Config.ARGB_8888, false);
				fragment.layoutCanvas();
				fragment.showBitmap();
				fragment.animating = false;
			}
		}
	}

	static final class TiltTouchListener implements View.OnTouchListener {
		final RotateFragment fragment;

		TiltTouchListener(RotateFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Without a bitmap the touch is not consumed.
			if (fragment.bitmap == null) {
				return false;
			}
			switch (MotionEventCompat.getActionMasked(event)) {
				case MotionEvent.ACTION_DOWN:
					// Returning false on ACTION_DOWN means the rest of that gesture is not
					// delivered to this listener.
					if (fragment.animating) {
						return false;
					}
					fragment.getView().findViewById(R.id.grid_guide).setVisibility(View.VISIBLE);
					fragment.touchStartX = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					// half the screen width of drag turns the image by 30 degrees, limited to +-30
					fragment.degree = (event.getX() - fragment.touchStartX) / (((float) DisplayManager.getInstance().getDisplaySize(fragment.getActivity()).x) / 2.0f) * 30.0f + fragment.baseDegree;
					fragment.degree = Math.min(fragment.degree, 30.0f);
					fragment.degree = Math.max(fragment.degree, -30.0f);
					ViewHelper.setRotation(v, fragment.degree);
					Matrix matrix = new Matrix();
					matrix.setRotate(fragment.degree);
					RectF rect = new RectF(0.0f, 0.0f, (float) fragment.bitmap.getWidth(), (float) fragment.bitmap.getHeight());
					matrix.mapRect(rect);
					// Zoom is the larger growth of the rotated bounds; at 30 degrees a 1000x600
					// bitmap maps to about 1166x1020, giving max(1.166, 1.70) = 1.70.
					fragment.scale = Math.max(rect.width() / ((float) fragment.bitmap.getWidth()), rect.height() / ((float) fragment.bitmap.getHeight()));
					ViewHelper.setScaleX(v, fragment.scale);
					ViewHelper.setScaleY(v, fragment.scale);
					fragment.updateDegreeText();
					break;
				case MotionEvent.ACTION_UP:
					fragment.getView().findViewById(R.id.grid_guide).setVisibility(View.GONE);
					// Committing the tilt here makes the next drag continue from this angle.
					fragment.baseDegree = fragment.degree;
					break;
			}
			return true;
		}
	}

	/**
	 * Found through CallbackUtils.findCallback; receives the file once the edits are written.
	 */
	public interface Callback {
		void onImageSaved(File file);
	}
}
