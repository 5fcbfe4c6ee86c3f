/*
 * Draws the pointer marker paired with a PriceBarView. It colors a shape layer of its background
 * with the price's background color and forwards invalidations to the bar, whose line depends on
 * the pointer's position.
 */
package com.melrerel.surprice.spirit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.melrerel.commons.utils.ViewUtils;
import com.melrerel.surprice.creation2.R;
import com.melrerel.surprice.spirit.data.Decoration;
import com.melrerel.surprice.spirit.data.Price;

public class PricePointerView extends View implements BasePriceObjectView {

	private Price price;
	private PriceBarView barView;

	public PricePointerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	private void setPriceHelper(final Price price) {
		// A null price throws NullPointerException on the next line.
		this.price = price;
		final Decoration decoration = price.getDecoration();
		final int bgColor = decoration.getBackgroundColor();
		final Drawable background = getBackground();

		if (background instanceof LayerDrawable) {
			// mutate keeps the recolor local to this view. Only a layer with id shape_drawable
			// that is a GradientDrawable gets the color; any other background is left as it is.
			final LayerDrawable layer = (LayerDrawable)background.mutate();
			final Drawable d = layer.findDrawableByLayerId(R.id.shape_drawable);

			if (d instanceof GradientDrawable)
				((GradientDrawable)d).setColor(bgColor);
		}

		ViewUtils.setBackgroundCompat(this, background);
	}

	@Override
	public Price getPrice() {
		return price;
	}

	public PriceBarView getPriceBarView() {
		return barView;
	}

	@Override
	public PricePointerView getPricePointerView() {
		return this;
	}

	@Override
	public void invalidate() {
		super.invalidate();
		if (barView != null) {
			barView.invalidate();
		}
	}

	public void setBarView(final PriceBarView barView) {
		this.barView = barView;
	}

	public void setPointerView(final PricePointerView pointerView) {

	}

	public void setPrice(final Price price) {
		setPriceHelper(price);
	}
}
