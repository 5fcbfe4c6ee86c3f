/*
 * A base for fragments built around a ListView with the id list. Scroll events reach several
 * listeners through one distributor, which includes a StickyListView if one is present. When
 * overlayEnabled is set, a listener fades the action bar by how far the first row has scrolled.
 * The scroll position is saved into the instance state and restored, and reselecting the tab
 * scrolls back to the top.
 */
package com.melrerel.surprice.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melrerel.commons.OnScrollListenerDistributor;
import com.melrerel.commons.utils.ListViewUtils;
import com.melrerel.commons.view.StickyListView;
import com.melrerel.surprice.R;

public abstract class BaseListFragment extends BaseOverlayActionBarFragment
{
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
	{
		// The bar is forced opaque once the header has left the screen, or while its height is
		// still unknown.
		private void updateAlpha(final int scrollY, final boolean isScrolledPastHeader)
		{
			if (isScrolledPastHeader || headerHeight == 0)
			{
				setActionBarAlpha(255);
				return;
			}
			
			// Fade the action bar in while the header scrolls out from under it.
			final int SCROLL_AMOUNT = headerHeight - getActionBarHeight(); 
			final int CALCULATED_Y = Math.max(scrollY, 0);
			final int clampScrollY = Math.min(CALCULATED_Y, SCROLL_AMOUNT); 
			final float percent = (float)clampScrollY / SCROLL_AMOUNT;
			final int alpha = (int)(percent * 255);
			setActionBarAlpha(alpha);
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// While the header row is first visible, the scroll distance is minus its top.
			// Example: a top of -120 gives scrollY 120; with a header of 300 and a bar of 100 the
			// range is 200, so 120/200 = 0.6 and alpha 153.
			if (firstVisibleItem == 0)
			{
				final View firstView = view.getChildAt(0);
				if (firstView != null)
				{
					if (headerHeight == 0)
						headerHeight = firstView.getHeight();

					updateAlpha(-firstView.getTop(), false);
				}
			}
			else
			{
				// Any later first row means the header is fully gone.
				updateAlpha(Integer.MAX_VALUE, true);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}
	};

	/**
	 * A ListView takes a single scroll listener, so this fans each event out to all the added
	 * listeners.
	 */
	private OnScrollListenerDistributor scrollDistributor = new OnScrollListenerDistributor();
	
	int headerHeight = 0;
	
	/**
	 * onViewCreated replaces the distributor, so subclasses must add listeners after calling
	 * super.onViewCreated or they are lost.
	 */
	protected final void addScrollListener(AbsListView.OnScrollListener listener)
	{
		scrollDistributor.addListener(listener);
	}
	
	@Override
	public final void onReselected()
	{
		ListView listView = getListView();
		if (listView != null)
			ListViewUtils.scrollToTop(listView);
	}
	
	public final ListView getListView()
	{
		return (ListView)getView().findViewById(android.R.id.list);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		ListView listView = getListView();
		// Restores the position that onSaveInstanceState stored, so it runs once the list exists.
		if (listView != null)
			ListViewUtils.restoreScrollPosition(savedInstanceState, listView);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		ListView listView = getListView();
		if (listView != null)
			ListViewUtils.saveScrollPosition(outState, listView);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// Each view gets a distributor of its own, so a view made again drops the old view's
		// listeners and takes its own without adding any twice.
		scrollDistributor = new OnScrollListenerDistributor();
		ListView listView = getListView();
		if (listView != null)
			listView.setOnScrollListener(scrollDistributor);
		
		StickyListView stickyListView = (StickyListView)getView().findViewById(R.id.sticky_list_view);
		
		if (stickyListView != null)
			addScrollListener(stickyListView);
		
		if (overlayEnabled)
		{
			addScrollListener(scrollListener);

			if (stickyListView != null)
				stickyListView.setTopPadding(actionBarHeight);
		}
	}
}
