/*
 * Wraps a fixed list of prebuilt views in a BaseAdapter, so each view is handed back untouched for
 * its own row, with the position serving as both item id and view type.
 */
package com.melrerel.commons;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Shows the given views as rows, one each, in order. Every view has its own view type, so the
 * list never hands one row's view to another as a convertView.
 */
class ViewsAdapter extends BaseAdapter
{
    /**
     * Held by reference; size and entries are read from it on every call.
     */
    private final List<View> views;

    ViewsAdapter(List<View> views)
    {
        this.views = views;
    }

    @Override
    public int getCount()
    {
        return views.size();
    }

    @Override
    public Object getItem(int position)
    {
        return views.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // At least one type is reported even for an empty list, because a list view rejects a view
        // type count below 1; with three views the types are 0, 1 and 2.
        return Math.max(views.size(), 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored, since the stored view itself is the row.
        return views.get(position);
    }
}
