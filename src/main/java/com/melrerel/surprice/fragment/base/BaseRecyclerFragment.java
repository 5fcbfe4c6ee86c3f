/*
 * Reselecting the tab returns the RecyclerView with the id list to its first item.
 */
package com.melrerel.surprice.fragment.base;

import android.support.v7.widget.RecyclerView;

public abstract class BaseRecyclerFragment extends BaseOverlayActionBarFragment
{
	@Override
	public final void onReselected()
	{
		RecyclerView recyclerView = getRecyclerView();
		if (recyclerView != null)
		{
			// The jump happens first, then stopScroll halts any fling still running so it cannot
			// carry the list away from the top.
			recyclerView.scrollToPosition(0);
			recyclerView.stopScroll();
		}
	}
	
	protected final RecyclerView getRecyclerView()
	{
		return (RecyclerView)getView().findViewById(android.R.id.list);
	}
}
