/*
 * Hosts draggable price tags in an absolute layout. Each child's position is stored as ratios of
 * this view's size, which onLayout turns into pixels and subclasses update on drag. When the view
 * is editable, setupTouchListener makes each child record itself and the press offset on
 * touch-down. onInterceptTouchEvent watches the same gesture: it decides tap or drag by distance
 * from the down point, reports drag positions as ratios and feeds the gesture detector, which
 * reports taps and long presses. A press on empty space reaches onTouchEvent instead, which clears
 * the selection so callbacks receive null.
 */
package com.melrerel.surprice.spirit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.melrerel.surprice.creation2.R;

public abstract class BasePriceTagsView extends AbsoluteLayout implements View.OnTouchListener {

	public BasePriceTagsView(final Context context) {
		super(context);
		// With no attributes, readAttributes skips reading, so editable keeps its default false; a
		// view created in code is not editable.
		readAttributes(null, 0);
		initGestureDetector(context);
	}
	public BasePriceTagsView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs, 0);
		initGestureDetector(context);
	}
	public BasePriceTagsView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs, defStyle);
		initGestureDetector(context);
	}

	private void initGestureDetector(final Context context) {
		// Both callbacks act only while tapPending is set, so a gesture that has turned into a
		// drag reports neither. A centered selected view is ignored, and a null selection means
		// empty space was pressed.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(final MotionEvent event) {
				if (tapPending) {
					if (selectedView == null) {
						onViewLongPressed(null);
					} else if (!isCentered(selectedView)) {
						onViewLongPressed(selectedView);
					}
				}
			};

			@Override
			public boolean onSingleTapUp(final MotionEvent event) {
				if (tapPending) {
					if (selectedView == null) {
						onViewTapped(null);
					} else if (!isCentered(selectedView)) {
						onViewTapped(selectedView);
					}
				}

				return false;
			}
		});
		gestureDetector.setIsLongpressEnabled(true);
	}

	private void readAttributes(final AttributeSet attrs, final int defStyle) {
		if (attrs != null) {
			final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.sp__PriceTagsView, defStyle, 0);
			// Defaults to true when the attribute is absent, but only when an attribute set was
			// given.
			editable = array.getBoolean(R.styleable.sp__PriceTagsView_isEditable, true);
			array.recycle();
		}
	}

	protected boolean editable;
	/**
	 * Set by a child's onTouch on ACTION_DOWN and cleared by onTouchEvent; it is read by the drag
	 * logic and the gesture callbacks.
	 */
	View selectedView;
	private GestureDetector gestureDetector;
	/**
	 * Where the finger landed inside the selected child, in that child's coordinates.
	 */
	private final PointF touchOffset = new PointF();
	private final PointF interceptDownPos = new PointF();
	private final PointF lastTouchUpPos = new PointF();
	boolean tapPending;

	protected abstract boolean isCentered(View view);
	protected abstract View getLinkedView(View view);
	protected abstract float getXRatio(View view);
	protected abstract float getYRatio(View view);
	protected abstract void onViewDragged(View view, float xRatio, float yRatio);
	protected abstract void onViewTapped(View view);
	protected abstract void onViewLongPressed(View view);

	/**
	 * Must run for each added child after the constructors have set editable; when the view is not
	 * editable, it clears the listener so children do not take touches.
	 */
	protected final void setupTouchListener(final View view) {
		view.setOnTouchListener(editable ? this : null);
	}

	protected PointF getLastTouchUpPos() {
		return lastTouchUpPos;
	}

	/**
	 * Centered tags are never removed. Any other tag is removed together with its linked view.
	 */
	protected final void removePriceTag(final View view) {
		if (!isCentered(view)) {
			final View linkedView = getLinkedView(view);
			removeView(view);
			removeView(linkedView);
			requestLayout();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		if (!editable)
			return super.onInterceptTouchEvent(event);

		// Every gesture starts as a possible tap.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			interceptDownPos.x = event.getX();
			interceptDownPos.y = event.getY();
			tapPending = true;
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE && selectedView != null) {
			// Stops ancestors from intercepting once a tag is being moved.
			getParent().requestDisallowInterceptTouchEvent(true);

			// Moves within the threshold change nothing. The threshold test runs after this block,
			// so the move that first crosses it does not drag yet; the next move does.
			if (!tapPending) {
				final View v = selectedView;
				// Pointer position minus the press offset gives the child's left/top edge;
				// centered views add half their size so the ratio stores their center. For
				// example, pointer x 300 with a 20 px offset on a 100 px centered tag gives 280 +
				// 50 = 330, which is a ratio of 0.55 in a 600 px wide view.
				final float xOffset = event.getX() - touchOffset.x;
				final float yOffset = event.getY() - touchOffset.y;
				final boolean isCenter = isCentered(v);

				final float left = xOffset + (isCenter ? v.getWidth() / 2f : 0);
				final float top = yOffset + (isCenter ? v.getHeight() / 2f : 0);

				final float xRatio = left / getWidth();
				final float yRatio = top / getHeight();

				onViewDragged(v, xRatio, yRatio);

				requestLayout();
				invalidate();
				v.invalidate();
			}

			final float xDelta = event.getX() - interceptDownPos.x;
			final float yDelta = event.getY() - interceptDownPos.y;

			// Moving past this squared distance turns the gesture into a drag
			if (xDelta * xDelta + yDelta * yDelta > 42f) {
				tapPending = false;
			}
		}

		gestureDetector.onTouchEvent(event);
		// Never intercepts, so children keep receiving the gesture's events.
		return false;
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View v = getChildAt(i);

			if (v.getVisibility() == GONE)
				continue;

			// Children are measured at their natural size, with no limit from this view.
			v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

			// Ratios become pixels; for example ratio 0.5 in a 600 px view gives left 300.
			final int left = Math.round(getXRatio(v) * getWidth());
			final int top = Math.round(getYRatio(v) * getHeight());
			final int width = v.getMeasuredWidth();
			final int height = v.getMeasuredHeight();

			int x = 0;
			int y = 0;

			// Centered views may overflow the edges by their padding; others are clamped inside
			if (isCentered(v)) {
				final int pr = v.getPaddingRight();
				final int pb = v.getPaddingBottom();
				// A 100 px wide centered tag at left 300 starts at x 250. It may extend past
				// either edge by its right padding, but no further.
				x	= Math.max(Math.min(left - width / 2, r - l - width + pr), -pr);
				y	= Math.max(Math.min(top - height / 2, b - t - height + pb), -pb);
			} else {
				// Non-centered tags keep their whole box inside this view, between 0 and the width
				// minus the tag width.
				x = Math.max(Math.min(left, r - l - width), 0);
				y = Math.max(Math.min(top , b - t - height), 0);
			}

			v.layout(x, y, x + width, y + height);

			// The cast requires AbsoluteLayout.LayoutParams. Storing x and y keeps the params in
			// step with the laid-out position.
			final LayoutParams params = (LayoutParams)v.getLayoutParams();
			params.x = x;
			params.y = y;
		}
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			selectedView = v;
			touchOffset.x = event.getX();
			touchOffset.y = event.getY();
		}

		return true;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (!editable)
			return super.onTouchEvent(event);

		// A down that reaches here was not taken by any child, so taps and long presses report
		// null.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			selectedView = null;
		}

		// Recorded only for gestures on empty space. getLastTouchUpPos returns this same mutable
		// object.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			lastTouchUpPos.x = event.getX();
			lastTouchUpPos.y = event.getY();
		}

		gestureDetector.onTouchEvent(event);
		return true;
	}
}
