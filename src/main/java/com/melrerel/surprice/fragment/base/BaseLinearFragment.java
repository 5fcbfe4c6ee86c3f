/*
 * A base for fragments whose content sits in an ObservableScrollView holding a LinearListView.
 * When overlayEnabled is set, scrolling fades the action bar in as the list's first child scrolls
 * away. Reselecting the tab scrolls back to the top.
 */
package com.melrerel.surprice.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.melrerel.commons.view.LinearListView;
import com.melrerel.commons.view.ObservableScrollView;
import com.melrerel.surprice.R;

public abstract class BaseLinearFragment extends BaseOverlayActionBarFragment
{
	/**
	 * The header height is measured lazily from the list's first child on the first scroll where
	 * that child exists. While it is still zero, the bar stays fully opaque.
	 */
	private ObservableScrollView.OnScrollListener scrollListener = new ObservableScrollView.OnScrollListener()
	{
		@Override
		public final void onScrolled(int scrollY)
		{
			if (headerHeight == 0)
			{
				LinearListView listView = getListView();
				if (listView != null)
				{
					View child = listView.getChildAt(0);
					if (child != null)
						headerHeight = child.getHeight();
				}
			}
			
			if (headerHeight == 0)
			{
				setActionBarAlpha(255);
				return;
			}
			
			// Fade the action bar in while the header scrolls out from under it.
			final int SCROLL_AMOUNT = headerHeight - getActionBarHeight(); 
			// Example: a header of 300 and a bar of 100 give a range of 200. A scrollY of 50 gives
			// 0.25, so alpha 63; a scrollY of 250 clamps to 200, so alpha 255; a negative
			// overscroll counts as 0.
			final int CALCULATED_Y = Math.max(scrollY, 0);
			final int clampScrollY = Math.min(CALCULATED_Y, SCROLL_AMOUNT); 
			final float percent = (float)clampScrollY / SCROLL_AMOUNT;
			final int alpha = (int)(percent * 255);
			setActionBarAlpha(alpha);
		}
	};
	
	/**
	 * Zero until measured, and never measured again afterwards.
	 */
	int headerHeight = 0;
	
	@Override
	public final void onReselected()
	{
		ScrollView scrollView = getScrollView();
		if (scrollView != null)
			scrollView.smoothScrollTo(0, 0);
	}
	
	public final ObservableScrollView getScrollView()
	{
		// Valid only while the fragment's view exists; before that, getView is null.
		return (ObservableScrollView) getView().findViewById(R.id.m_scroll);
	}
	
	public final LinearListView getListView()
	{
		return (LinearListView)getView().findViewById(android.R.id.list);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// Without the overlay no listener is attached, so the bar keeps the opaque alpha set in
		// onActivityCreated.
		if (overlayEnabled)
		{
			ObservableScrollView scrollView = getScrollView();
			if (scrollView != null)
			{
				scrollView.setOnScrollListener(scrollListener);
				scrollView.setOverScrollEnabled(false);
			}
		}
	}
}
