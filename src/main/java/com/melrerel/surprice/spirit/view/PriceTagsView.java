/*
 * Lays out each Price as two linked children, a pointer and a bar, whose positions the base class
 * reads and writes as ratios of this view's size. The Price object holds those ratios, so
 * getPricesList returns prices that already reflect every drag. selectedBar records the last
 * tapped or added tag. updatePrice rebinds that tag, and removing a tag or replacing the list
 * clears it. The listener, when set, can veto adding a price and is told of moves, selections and
 * removals.
 */
package com.melrerel.surprice.spirit.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.melrerel.surprice.creation2.R;
import com.melrerel.surprice.spirit.data.Price;
import com.melrerel.surprice.spirit.setting.SettingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One PricePointerView and one PriceBarView per Price, placed at the price's ratio positions.
 * When editable, a tap on empty space adds a price, a tap on a bar selects it, a drag moves a bar
 * or a pointer and a long press on a bar removes it. Otherwise a tap on a bar toggles the
 * exchange conversion.
 */
public class PriceTagsView extends BasePriceTagsView {

	public interface OnPriceTagsListener {
		/**
		 * Each add asks this first, and only if it returns true asks shouldAddPrice.
		 */
		boolean onBeforePriceAdded();
		boolean shouldAddPrice(PriceTagsView view);
		void onPriceMoved();
		void onPriceSelected(Price price);
		void onPriceLongPress();
	}

	private OnPriceTagsListener listener;
	/**
	 * The bar that updatePrice writes into; null when nothing is selected.
	 */
	private PriceBarView selectedBar;

	public PriceTagsView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPriceTagsListener(final OnPriceTagsListener listener) {
		this.listener = listener;
	}

	public void setPricesList(final List<Price> prices) {
		removeAllViews();
		// The old bars have just been removed, so no selection may point to them.
		selectedBar = null;

		for (final Price price : prices)
			addPriceTag(price);
	}

	/**
	 * Collects prices from bars only, since each pointer holds the same Price, in the order the
	 * tags were added.
	 */
	public ArrayList<Price> getPricesList() {
		final ArrayList<Price> prices = new ArrayList<>();

		for (int i = 0; i < getChildCount(); i++) {
			final View view = getChildAt(i);

			if (view instanceof PriceBarView)
				prices.add(((PriceBarView)view).getPrice());
		}

		return prices;
	}

	public int getPricesCount() {
		// Builds a fresh list on every call.
		return getPricesList().size();
	}

	/**
	 * Replaces the price of the last selected tag, e.g. with the one the keypad gives back.
	 */
	public void updatePrice(final Price price) {
		if (selectedBar != null) {
			bindPrice(selectedBar, price);
			// The new price may carry other text and positions, so layout runs again.
			requestLayout();
		}
	}

	/**
	 * Grows every bar to the given height in pixels.
	 */
	public void animateBarsTo(final int height) {
		for (int i = 0; i < getChildCount(); i++) {
			final View view = getChildAt(i);

			// Bars already at or above the height are left as they are.
			if (view instanceof PriceBarView && view.getHeight() < height) {
				final ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), height);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(final ValueAnimator animation) {
						// Raises the minimum height each frame, and the layout pass that follows
						// grows the bar.
						view.setMinimumHeight((Integer)animation.getAnimatedValue());
						requestLayout();
					}
				});
				animator.start();
			}
		}
	}

	private PriceBarView addPriceTag(final Price price) {
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		final PricePointerView pointerView = (PricePointerView)inflater.inflate(R.layout.item_pt_pointer, this, false);
		final PriceBarView barView = (PriceBarView)inflater.inflate(R.layout.item_pt_bar, this, false);

		// The two-way link is what getLinkedView and bindPrice use to get from one half of a tag
		// to the other.
		pointerView.setBarView(barView);
		barView.setPointerView(pointerView);
		bindPrice(barView, price);

		setupTouchListener(pointerView);
		setupTouchListener(barView);
		// The pointer is added before its bar, so the bar draws on top of it.
		addView(pointerView);
		addView(barView);

		return barView;
	}

	// An editable tag shows the price as entered; a read-only one starts converted.
	private void bindPrice(final PriceBarView barView, final Price price) {
		barView.getPricePointerView().setPrice(price);
		barView.setPriceWithExchange(!editable, price);
	}

	@Override
	protected boolean isCentered(final View view) {
		// Pointers are the centered views; every other child here is a bar.
		return view instanceof PricePointerView;
	}

	@Override
	protected View getLinkedView(final View view) {
		return isCentered(view) ? ((PricePointerView)view).getPriceBarView() : ((PriceBarView)view).getPricePointerView();
	}

	@Override
	protected float getXRatio(final View view) {
		final Price price = ((BasePriceObjectView)view).getPrice();
		// Positions live in the Price, so a rebound or reloaded price keeps its place.
		return isCentered(view) ? price.getPointerPosX() : price.getBarPosX();
	}

	@Override
	protected float getYRatio(final View view) {
		final Price price = ((BasePriceObjectView)view).getPrice();
		return isCentered(view) ? price.getPointerPosY() : price.getBarPosY();
	}

	@Override
	protected void onViewDragged(final View view, final float xRatio, final float yRatio) {
		// Writes the new ratios back into the Price so getPricesList returns the moved positions.
		final Price price = ((BasePriceObjectView)view).getPrice();

		if (isCentered(view)) {
			price.setPointerPosX(xRatio);
			price.setPointerPosY(yRatio);
		} else {
			price.setBarPosX(xRatio);
			price.setBarPosY(yRatio);
		}

		if (listener != null)
			listener.onPriceMoved();
	}

	/**
	 * Empty space adds a price at the touch point, in the current country, currency and
	 * decoration, with its bar just below the pointer. The added or tapped price is then selected.
	 */
	@Override
	protected void onViewTapped(final View view) {
		// A null view means the tap hit empty space; any other view is taken to be a bar.
		if (view != null) {
			selectedBar = (PriceBarView)view;
		} else {
			// With no listener a price is always added; otherwise both checks must return true.
			if (listener != null && !(listener.onBeforePriceAdded() && listener.shouldAddPrice(this)))
				return;

			final Context context = getContext();
			final PointF pos = getLastTouchUpPos();
			final Price price = new Price();

			price.setCountryCode(SettingManager.getInstance().getCurrentCountry(context));
			price.setCurrencyCode(SettingManager.getInstance().getCurrentCurrency(context));
			price.setDecorationCode(SettingManager.getInstance().getCurrentDecoration(context));
			// Ratios of the view size: a tap at (300, 400) in a 600 by 800 view at density 2 puts
			// the pointer at (0.5, 0.5) and the bar at y = (400 + 24) / 800 = 0.53.
			price.setPointerPosX(pos.x / getWidth());
			price.setPointerPosY(pos.y / getHeight());
			price.setBarPosX(pos.x / getWidth());
			price.setBarPosY((pos.y + getResources().getDisplayMetrics().density * 12) / getHeight());

			selectedBar = addPriceTag(price);
		}

		if (listener != null)
			listener.onPriceSelected(selectedBar.getPrice());
	}

	@Override
	protected void onViewLongPressed(final View view) {
		if (view == null)
			return;

		// Clearing the selection first keeps updatePrice from writing into a removed bar.
		if (view == selectedBar)
			selectedBar = null;

		removePriceTag(view);

		if (listener != null)
			listener.onPriceLongPress();
	}
}
