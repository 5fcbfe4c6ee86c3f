/*
 * A FrameLayout that overlays a copy of the list's top row above a separate ListView. The host
 * supplies the list and a StickyAdapter and must deliver the list's scroll events to onScroll.
 * Each scroll finds the first row whose bottom is below topPadding; when its position differs from
 * the stored one, the old overlay is removed and handed back through bindStickyView, and
 * createStickyView builds a new one. The overlay is then shifted up as that row's bottom nears it.
 */
package com.melrerel.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;

public class StickyListView extends FrameLayout implements AbsListView.OnScrollListener
{
	private ListView listView;

	private View stickyView;

	/**
	 * Position the current overlay was built for; Integer.MIN_VALUE means none yet, so the next
	 * scroll rebuilds.
	 */
	private int stickyPosition = Integer.MIN_VALUE;

	private int topPadding;

	private int bottomPadding;

	/**
	 * The list row the overlay was created from; used to bind the overlay back and to compute its
	 * offset.
	 */
	private View firstChild;

	/**
	 * Integer.MIN_VALUE ensures the first onScroll call resets stickyPosition.
	 */
	private int lastItemCount = Integer.MIN_VALUE;

	private StickyAdapter stickyAdapter;

	public StickyListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public StickyListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public StickyListView(Context context)
	{
		super(context);
	}

	/**
	 * If a row was captured, the sticky view is bound back to it and passed to ViewHelper.setTranslationY with 0
	 * before both references are dropped.
	 */
	private void removeStickyView()
	{
		if (stickyView != null)
		{
			removeView(stickyView);

			if (firstChild != null)
			{
				stickyAdapter.bindStickyView(firstChild, stickyView);
				ViewHelper.setTranslationY(stickyView, 0);
			}

			stickyView = null;
			firstChild = null;
		}
	}

	private View getFirstVisibleChild()
	{
		if (listView != null)
		{
			final int childCount = listView.getChildCount();

			for (int i = 0; i < childCount; i++)
			{
				final View view = listView.getChildAt(i);

				// Rows whose bottom is at or above topPadding are hidden under the padding.
				// Example: topPadding 50 and row bottoms 40, 120 pick the second row.
				if (view.getBottom() > topPadding)
				{
					return view;
				}
			}
		}

		return null;
	}

	private int getFirstVisiblePosition()
	{
		if (listView != null)
		{
			final int childCount = listView.getChildCount();

			for (int i = 0; i < childCount; i++)
			{
				final View view = listView.getChildAt(i);

				if (view.getBottom() > topPadding)
				{
					// Converts the child index into a list-wide position.
					return i + listView.getFirstVisiblePosition();
				}
			}
		}

		return Integer.MIN_VALUE;
	}

	public int getBottomPadding()
	{
		return bottomPadding;
	}

	public int getTopPadding()
	{
		return topPadding;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		try
		{
			super.onLayout(changed, left, top, right, bottom);
		} catch (final Exception e)
		{
			// layout errors are deliberately ignored
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// A change in item count forces a rebuild even when the top position stays the same.
		if (lastItemCount != totalItemCount)
		{
			stickyPosition = Integer.MIN_VALUE;
			lastItemCount = totalItemCount;
		}

		final int position = getFirstVisiblePosition();

		if (listView == null || stickyAdapter == null)
		{
			return;
		}

		// When no row is found position is Integer.MIN_VALUE; subtracting one or more headers
		// wraps to a large positive value, which takes the branch below.
		final int adapterPosition = position - listView.getHeaderViewsCount();

		if (listView.getCount() <= adapterPosition)
		{
			removeStickyView();
			return;
		}

		boolean shouldAddView = false;

		// getStickyPosition returns its argument, so every change of top row builds a new overlay.
		if (StickyAdapter.getStickyPosition(adapterPosition) != stickyPosition)
		{
			final int newPosition = StickyAdapter.getStickyPosition(adapterPosition);

			removeStickyView();

			firstChild = getFirstVisibleChild();

			if (firstChild != null)
			{
				stickyView = stickyAdapter.createStickyView(firstChild);

				if (stickyView == null)
				{
					firstChild = null;
				} else
				{
					// The returned view may still have a parent; it is detached first because
					// addView rejects a child that already has one.
					final ViewGroup parent = (ViewGroup) stickyView.getParent();

					if (parent != null)
					{
						parent.removeView(stickyView);
					}

					shouldAddView = true;
				}
			}

			// Stored even when no overlay was built, so no retry happens until the position
			// changes.
			stickyPosition = newPosition;
		}

		if (stickyView != null)
		{
			StickyAdapter.isStickyEnabled();

			int h = stickyView.getHeight();

			// Before its first layout the overlay's height is 0, so the measured height is used
			// instead.
			if (h == 0)
			{
				h = stickyView.getMeasuredHeight();
			}

			final int bottom = firstChild.getBottom();
			// Example: topPadding 0, bottomPadding 0, height 60: row bottom 40 gives min(-20, 0) =
			// -20, sliding the overlay 20 px up; bottom 200 gives 0.
			final int offset = Math.min(bottom - h - bottomPadding, topPadding);


			ViewHelper.setTranslationY(stickyView, offset);


			// Added only on the scroll that created it, after its translation is set.
			if (shouldAddView)
			{
				StickyAdapter.isStickyEnabled();

				addView(stickyView);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	public void setBottomPadding(int bottomPadding)
	{
		this.bottomPadding = bottomPadding;
	}

	public void setListView(ListView listView)
	{
		this.listView = listView;
	}

	public void setStickyAdapter(StickyAdapter stickyAdapter)
	{
		this.stickyAdapter = stickyAdapter;
	}

	public void setTopPadding(int topPadding)
	{
		this.topPadding = topPadding;
	}

	/**
	 * Subclasses build the overlay from a row and take it back when it is removed; the static
	 * methods are fixed and cannot be overridden.
	 */
	public static abstract class StickyAdapter
	{
		public static boolean isStickyEnabled()
		{
			return false;
		}

		public static int getStickyPosition(int position)
		{
			return position;
		}

		/**
		 * Returning null shows no overlay for this position.
		 */
		public abstract View createStickyView(View headerView);

		public abstract void bindStickyView(View headerView, View stickyView);
	}
}
