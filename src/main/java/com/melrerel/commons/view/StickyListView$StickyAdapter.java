package com.melrerel.commons.view;

import android.view.View;

public abstract class StickyListView$StickyAdapter
{
    public static boolean isStickyEnabled()
    {
        return false;
    }

    /**
     * This maps each position to itself, so the sticky view changes with every first item.
     */
    public static int getStickyPosition(int position)
    {
        return position;
    }

    public abstract View createStickyView(View headerView);

    public abstract void bindStickyView(View headerView, View stickyView);
}
