/*
 * Decides whether the action bar overlays the content. The alpha goes to a host Callback: 0 at
 * first with the overlay, 255 without it. Without the overlay, the root view gets a top margin
 * equal to the bar height.
 */
package com.melrerel.surprice.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.surprice.system.ActionBarUtils;

public abstract class BaseOverlayActionBarFragment extends BaseFragment
{
	/**
	 * The host must implement this extended interface to receive alpha changes; a host with only
	 * the base Callback gets none.
	 */
	public static interface Callback extends BaseFragment.Callback
	{
		void onActionBarAlphaChanged(int alpha);
	}
	
	/**
	 * Read in onViewCreated and onActivityCreated, so it must be set before the view is created.
	 */
	public boolean overlayEnabled = false;
	
	int actionBarHeight = 0;
	
	protected final void setActionBarAlpha(int alpha)
	{
		final Callback callback = CallbackUtils.findCallback(this, Callback.class);
		if (callback != null)
			callback.onActionBarAlphaChanged(alpha);
	}
	
	protected final int getActionBarHeight()
	{
		return actionBarHeight;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		setActionBarAlpha(overlayEnabled? 0 : 255);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// Measured again for each new view; subclasses read it after calling super.onViewCreated.
		actionBarHeight = ActionBarUtils.getActionBarHeight(this);
		
		// Without the overlay, the content starts below the action bar.
		if (!overlayEnabled)
		{
			// The cast needs the root view's layout params to be MarginLayoutParams.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)getView().getLayoutParams();
			params.topMargin = actionBarHeight;
			getView().setLayoutParams(params);
		}
	}
}
