/*
 * List view helpers: scrolling, saving and restoring the scroll offset in a Bundle, prepending
 * without a visible jump, and telling header or footer rows from item rows.
 */
package com.melrerel.commons.utils;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public final class ListViewUtils
{
    public static void scrollToTop(ListView listView)
    {
        listView.setSelection(0);
    }

    /**
     * Keeps the first visible row and its offset from the top.
     */
    public static void saveScrollPosition(Bundle state, ListView listView)
    {
        final View first = listView.getChildAt(0);

        state.putInt("KEY_SCROLL_POSITION", listView.getFirstVisiblePosition());
        // Child 0 is the first visible row, and its top is negative when it is partly scrolled
        // off; an empty list stores a top of 0.
        state.putInt("KEY_SCROLL_TOP", first == null ? 0 : first.getTop());
    }

    /**
     * Does nothing without a saved state.
     */
    public static void restoreScrollPosition(Bundle state, ListView listView)
    {
        if (state != null && state.containsKey("KEY_SCROLL_POSITION"))
        {
            // Only the position key is checked; a missing top reads as 0.
            listView.setSelectionFromTop(state.getInt("KEY_SCROLL_POSITION"), state.getInt("KEY_SCROLL_TOP"));
        }
    }

    /**
     * Inserts items at the top of target, the adapter's list, and keeps the rows that were on
     * screen where they were.
     */
    public static <T> void prependItems(ListView listView, BaseAdapter adapter, List<T> target, List<T> items)
    {
        // Position and offset are taken before the insert, while they still describe the old rows.
        final View first = listView.getChildAt(0);
        final int position = listView.getFirstVisiblePosition();
        final int top = first == null ? 0 : first.getTop();

        target.addAll(0, items);
        adapter.notifyDataSetChanged();
        // A first visible row 3 at top -20, with 5 items prepended, is restored as row 8 at -20.
        listView.setSelectionFromTop(position + items.size(), top);
    }

    /**
     * True when the list position is one of the list's header or footer views.
     */
    public static boolean isHeaderOrFooter(ListView listView, int position)
    {
        // Positions include headers: with 1 header, 10 items and 1 footer, getCount is 12, so
        // positions 0 and 11 return true.
        return position < listView.getHeaderViewsCount()
                || position >= listView.getCount() - listView.getFooterViewsCount();
    }
}
