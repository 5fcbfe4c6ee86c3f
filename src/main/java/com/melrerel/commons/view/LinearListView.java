/*
 * Lays out every adapter row as a direct child, with no recycling.
 */
package com.melrerel.commons.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical LinearLayout that holds one child per adapter row, for lists inside a scroll view.
 * The children are built at once in setAdapter, and again whenever the adapter's data changes.
 */
public class LinearListView extends LinearLayout
{
    private ListAdapter adapter;

    /**
     * Both a change and an invalidation rebuild everything, because children are never updated in
     * place.
     */
    private final DataSetObserver observer = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            populate();
        }

        @Override
        public void onInvalidated()
        {
            populate();
        }
    };

    public LinearListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter)
    {
        if (this.adapter != null)
        {
            // Unregistered first, so changes in the old adapter no longer rebuild this view.
            this.adapter.unregisterDataSetObserver(observer);
        }

        this.adapter = adapter;

        if (adapter != null)
        {
            adapter.registerDataSetObserver(observer);
        }

        populate();
    }

    private void populate()
    {
        removeAllViews();

        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
        {
            // convertView is always null, so the adapter builds each row anew and every row stays
            // in memory; a null adapter leaves no children.
            addView(adapter.getView(i, null, this));
        }
    }
}
