/*
 * Shows a price in a colored, rounded bar linked to a PricePointerView. On each draw it finds
 * which quadrant around the bar's center the pointer lies in, squares that corner of the
 * background and draws a thin line from the pointer's center to it. A tap toggles between the
 * original price and the price converted to the stored show country and currency, and re-runs
 * setPriceHelper, which recolors the text and background. Both setPointerView and a price must be
 * set before the first draw, since onDraw reads both.
 */
package com.melrerel.surprice.spirit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrerel.commons.DisplayManager;
import com.melrerel.commons.utils.TextViewUtils;
import com.melrerel.commons.utils.ViewUtils;
import com.melrerel.surprice.creation2.R;
import com.melrerel.surprice.spirit.data.Decoration;
import com.melrerel.surprice.spirit.data.ExchangeManager;
import com.melrerel.surprice.spirit.data.Price;
import com.melrerel.surprice.spirit.setting.SettingManager;

@SuppressLint("ClickableViewAccessibility")
public class PriceBarView extends LinearLayout implements BasePriceObjectView {

	// Maps the corner index to its position in the GradientDrawable radii array
	private static final int[] cornerOrder = new int[] {0, 1, 3, 2};
	/**
	 * Created by the first bar constructed and shared by every instance; the stroke width follows
	 * that first context's density.
	 */
	private static Paint strokePaint;
	private static int strokeWidth;
	/**
	 * Shared scratch objects; each use resets or overwrites them before reading.
	 */
	private static Path pointerPath = new Path();
	private static Rect paddingRect = new Rect();

	private Price price;
	private PricePointerView pointerView;
	private TextView priceView, currencyCodeView;
	private View updateView;

	@Override
	protected void onFinishInflate() {
		priceView = ButterKnife.findById(this, R.id.price);
		currencyCodeView = ButterKnife.findById(this, R.id.currency_code);
		updateView = ButterKnife.findById(this, R.id.update);
	}

	/**
	 * -1 matches no real corner, so the next setCorner always applies radii.
	 */
	private int corner = -1;
	private boolean useExchange = true;

	// Rounds every corner except the one facing the pointer
	private void setCorner(int corner) {
		// Skipping an unchanged corner avoids rebuilding the radii on every frame. Corner 3
		// (pointer right and below) maps through cornerOrder to slot 2, zeroing radii 4 and 5,
		// which form the bottom-right corner.
		if (this.corner == corner)
			return;

		Drawable background = getBackground();

		if (background instanceof GradientDrawable) {
			background.getPadding(paddingRect);
			// The corner radius equals the background's top padding.
			final float r = paddingRect.top;
			float[] radii = {r, r, r, r, r, r, r, r};
			radii[cornerOrder[corner] * 2 + 0] = 0;
			radii[cornerOrder[corner] * 2 + 1] = 0;
			((GradientDrawable)background).setCornerRadii(radii);
		}

		this.corner = corner;
	}

	public PriceBarView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// Field initializers run before this constructor body, so gestureListener is already
		// assigned here.
		gestureDetector = new GestureDetectorCompat(context, gestureListener);

		if (strokePaint == null) {
			strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokeWidth = DisplayManager.getInstance().dpToPx(context, 0.667f);
			strokePaint.setStrokeWidth(strokeWidth);
		}
	}

	private GestureDetectorCompat gestureDetector;

	final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(final MotionEvent event) {
			// When the view is not clickable, the detector rejects the down and onTouchEvent
			// returns false, so no tap can toggle the exchange.
			return isClickable();
		}

		@Override
		public boolean onSingleTapUp(final MotionEvent event) {
			toggleExchange();
			return true;
		}
	};

	private void setPriceHelper(final Price price) {
		this.price = price;
		// A null price throws NullPointerException here, including through toggleExchange before
		// any price is set.
		final Decoration decoration = price.getDecoration();
		final int textColor = decoration.getTextColor();
		final int bgColor = decoration.getBackgroundColor();

		if (priceView != null)
			priceView.setTextColor(textColor);

		if (currencyCodeView != null)
			currencyCodeView.setTextColor(textColor);

		Drawable background = getBackground();
		if (background instanceof GradientDrawable) {
			final GradientDrawable d = (GradientDrawable)background;

			// mutate keeps the color and alpha changes from reaching other views that share this
			// drawable's state.
			d.mutate();
			d.setColor(bgColor);
			// The bar is translucent (170) while it shows a converted price and opaque for the
			// original.
			d.setAlpha(useExchange ? 170 : 255);

			// Forces the next onDraw to reapply corner radii to the recolored drawable.
			corner = -1;
		}

		ViewUtils.setBackgroundCompat(this, background);

		Price displayingPrice = this.price;

		if (useExchange) {
			final Context context = getContext();
			final String country = SettingManager.getInstance().getShowCountry(context);
			final String currency = SettingManager.getInstance().getShowCurrency(context);
			// Converts to the show country and currency from settings, not the current ones.
			displayingPrice = ExchangeManager.getInstance().convertPrice(displayingPrice, country, currency);
		}

		TextViewUtils.setTextFromObject(priceView, displayingPrice);

		if (currencyCodeView != null)
			currencyCodeView.setText(displayingPrice.getCurrencyCode());

		if (updateView != null)
			updateView.setVisibility(useExchange ? View.VISIBLE : View.GONE);
	}

	/**
	 * Redisplays the same price in the other mode.
	 */
	public final void toggleExchange() {
		useExchange = !useExchange;
		setPriceHelper(price);
	}

	public final void setPriceWithExchange(final boolean useExchange, final Price price) {
		this.useExchange = useExchange;
		setPrice(price);
	}

	private final Rect hitRect = new Rect();
	private final Rect pointerRect = new Rect();

	@Override
	protected void onDraw(final Canvas canvas) {
		// Both hit rects are in parent coordinates, so the math assumes the pointer and the bar
		// share a parent.
		getHitRect(hitRect);
		pointerView.getHitRect(pointerRect);

		final float pointerX	= (pointerRect.left + pointerRect.right) * 0.5f;
		final float pointerY	= (pointerRect.top + pointerRect.bottom) * 0.5f;

		// The inset keeps the line's end inside the stroke.
		hitRect.inset(strokeWidth / 2, strokeWidth / 2);

		// Bit 0: pointer is to the right, bit 1: pointer is below
		int corner = 0;

		// For example, with the bar center at (100, 60) and the pointer at (150, 20), corner is 1:
		// the top-right corner is squared and the line ends at the inset right and top edges.
		if (hitRect.centerX() < pointerX) {
			corner = corner | 0x01;
		}
		if (hitRect.centerY() < pointerY) {
			corner = corner | 0x02;
		}

		setCorner(corner);

		final float cornerX = (corner & 0x01) == 0 ? hitRect.left : hitRect.right;
		final float cornerY = (corner & 0x02) == 0 ? hitRect.top : hitRect.bottom;

		// Line from the pointer center to the nearest bar corner
		pointerPath.reset();
		// Subtracting this view's left and top converts parent coordinates to this canvas.
		pointerPath.moveTo(pointerX - getLeft(), pointerY - getTop());
		pointerPath.lineTo(cornerX - getLeft(), cornerY - getTop());

		final int bgColor = price.getDecoration().getBackgroundColor();
		strokePaint.setColor(bgColor);
		// The alpha is set after setColor, since setColor also replaces the alpha with the color's
		// own.
		strokePaint.setAlpha(150);
		canvas.drawPath(pointerPath, strokePaint);

		// Children draw after onDraw, so the price text sits above the line.
		super.onDraw(canvas);
	}

	@Override
	public Price getPrice() {
		return price;
	}

	@Override
	public PricePointerView getPricePointerView() {
		return pointerView;
	}

	public void setPrice(final Price price) {
		setPriceHelper(price);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Every touch goes through the detector; its result decides whether this view keeps the
		// gesture.
		return gestureDetector.onTouchEvent(event);
	}

	public void setBarView(final PriceBarView barView) {

	}

	public void setPointerView(final PricePointerView pointerView) {
		this.pointerView = pointerView;
	}

	public PriceBarView getPriceBarView() {
		return this;
	}
}
