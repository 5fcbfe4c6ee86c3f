/*
 * Watches a staggered grid's scroll. Each scroll step records whether the last item is visible,
 * and when scrolling settles with that flag set it asks for the next page. Both callbacks do
 * nothing while a load or refresh runs.
 */
package com.melrerel.surprice.system;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * The RecyclerView counterpart of commons.PageScrollAdapter for a staggered grid: calls onLoadMore
 * once scrolling stops with the last item visible, unless a load runs or isRefreshing reports that
 * paging has ended.
 */
public abstract class PageScrollAdapterV2 extends RecyclerView.OnScrollListener
{
    /**
     * One entry per span, reused between scroll events.
     */
    private int[] lastPositions;
    private boolean reachedEnd;

    protected abstract void onLoadMore();

    /**
     * While this is true, scroll events are ignored.
     */
    protected abstract boolean isLoading();

    protected abstract boolean isRefreshing();

    /**
     * Forgets the per-span positions, so they are sized again for the grid now in use.
     */
    public void initLastPositions()
    {
        lastPositions = null;
        reachedEnd = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        if (isLoading() || isRefreshing())
            return;

        final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        // Passing the array lets the layout manager fill it rather than allocate a new one.
        lastPositions = layoutManager.findLastVisibleItemPositions(lastPositions);

        int last = -1;
        // The furthest span decides: spans at [17, 19] with 20 items give 19, which is count - 1.
        for (int position : lastPositions)
            last = Math.max(last, position);

        final int count = layoutManager.getItemCount();
        // An empty list never counts as reaching its end.
        reachedEnd = count != 0 && last >= count - 1;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        if (isLoading() || isRefreshing())
            return;

        // Loads only once scrolling has stopped, not on every scroll step at the end.
        if (reachedEnd && newState == RecyclerView.SCROLL_STATE_IDLE)
            onLoadMore();
    }
}
