/*
 * Scroll listener for paging lists. onScroll records whether the last data row is visible, and
 * onScrollStateChanged calls onLoadMore when scrolling stops there. Both return early while
 * isLoading or isLastPage is true.
 */
package com.melrerel.commons;

import android.widget.AbsListView;
import android.widget.ListView;

public abstract class PageScrollAdapter implements AbsListView.OnScrollListener
{
    protected void onLoadMore()
    {
    }

    protected abstract boolean isLoading();

    protected abstract boolean isLastPage();

    /**
     * Written by onScroll and read by onScrollStateChanged.
     */
    private boolean reachedEnd = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {
        if (isLoading()) return;

        if (isLastPage()) return;

        int count = totalItemCount;

        if (view instanceof ListView)
        {
            ListView listView = (ListView)view;
            // For example, with 2 headers, 1 footer and 23 items in total, count is 20.
            count = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
            // The visible positions count the headers too; without them the sum below meets count
            // only once the last data row shows.
            firstVisibleItem -= listView.getHeaderViewsCount();
        }

        // With firstVisibleItem 2 after the header shift and 18 rows visible, 20 >= 20, so
        // reachedEnd is true. A count of 0 (headers only) never counts as the end.
        reachedEnd = firstVisibleItem + visibleItemCount >= count && count != 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (isLoading()) return;

        if (isLastPage()) return;

        // onLoadMore does nothing unless a subclass overrides it.
        if (reachedEnd && scrollState == SCROLL_STATE_IDLE) onLoadMore();
    }
}
