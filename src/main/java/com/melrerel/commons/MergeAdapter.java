/*
 * Joins several ListAdapters into one list. Every position-based call walks the adapters in the
 * order they were added, subtracting each one's count until the position falls inside one adapter.
 * View types are offset by the type counts of the adapters before it, so types from different
 * adapters never collide. Plain views are wrapped in a ViewsAdapter. CascadeDataSetObserver
 * forwards each child's change and invalidation to this adapter, so the list refreshes.
 */
package com.melrerel.commons;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MergeAdapter extends BaseAdapter
{
    /**
     * Registered on every child adapter; it turns a child's data change into a change of the whole
     * merged list.
     */
    static class CascadeDataSetObserver extends DataSetObserver
    {
        final MergeAdapter mergeAdapter;

        CascadeDataSetObserver(MergeAdapter mergeAdapter)
        {
            this.mergeAdapter = mergeAdapter;
        }

        @Override
        public void onChanged()
        {
            mergeAdapter.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated()
        {
            mergeAdapter.notifyDataSetInvalidated();
        }
    }

    private ArrayList<View> views = new ArrayList<View>();
    /**
     * The order of this list sets the order of positions in the merged list.
     */
    private ArrayList<ListAdapter> adapters = new ArrayList<ListAdapter>();

    /**
     * Both lists are set to null, so any later add, count or position call on this adapter throws
     * NullPointerException.
     */
    public final void clear()
    {
        views.clear();
        views = null;
        adapters.clear();
        adapters = null;
    }

    public final void addView(View view)
    {
        addViews(view);
    }

    public final void addAdapter(ListAdapter adapter)
    {
        adapters.add(adapter);
        // A new observer is registered on each call, so adding the same adapter twice counts its
        // rows twice.
        adapter.registerDataSetObserver(new CascadeDataSetObserver(this));
    }

    public final void addViews(View... views)
    {
        // All views passed in one call become a single ViewsAdapter, so each call adds exactly one
        // adapter.
        List<View> viewList = Arrays.asList(views);
        this.views.addAll(viewList);
        addAdapter(new ViewsAdapter(viewList));
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        // False because any child can disable rows; ListView then asks isEnabled for each
        // position.
        return false;
    }

    @Override
    public int getCount()
    {
        int count = 0;

        for (ListAdapter ad : adapters)
            count += ad.getCount();

        return count;
    }

    @Override
    public Object getItem(int position)
    {
        // For example, with adapters of 3 and 5 rows, position 4 is not below 3, so it becomes
        // position 1 of the second adapter.
        for (ListAdapter ad : adapters) {
            int count = ad.getCount();

            if (position < count) return ad.getItem(position);

            position -= count;
        }

        // Positions past the total count fall through to null.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        for (ListAdapter ad : adapters) {
            int count = ad.getCount();

            if (position < count) return ad.getItemId(position);

            position -= count;
        }

        return -1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // For example, if the first adapter has 2 view types, local type 0 in the second adapter
        // is reported as 2.
        int typeOffset = 0;

        for (ListAdapter ad : adapters) {
            int count = ad.getCount();

            if (position < count) return typeOffset
                    + ad.getItemViewType(position);

            position -= count;

            typeOffset += ad.getViewTypeCount();
        }

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        for (ListAdapter ad : adapters) {
            int count = ad.getCount();

            if (position < count) return ad.getView(position, convertView,
                    parent);

            position -= count;
        }

        return null;
    }

    @Override
    public int getViewTypeCount()
    {
        int count = 0;

        for (ListAdapter ad : adapters)
            count += ad.getViewTypeCount();

        // At least 1, because ListView needs one type even when no adapters have been added.
        // ListView reads this count when the adapter is set, so the children should be in place by
        // then.
        return Math.max(count, 1);
    }

    @Override
    public boolean isEnabled(int position)
    {
        for (ListAdapter ad : adapters) {
            int count = ad.getCount();

            if (position < count) return ad.isEnabled(position);

            position -= count;
        }

        return false;
    }
}
