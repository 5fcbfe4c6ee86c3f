/*
 * Shows several BaseAdapter children as one list, in list order, with footer adapters kept last. A
 * merged position maps to a child by subtracting each earlier child's count. getItemViewType
 * records which child reported each type, and onCreateViewHolder looks the type up there, so types
 * must be unique across children.
 */
package com.melrerel.commons.rv.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.LinkedList;

public class MergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final LinkedList<RecyclerView.Adapter> adapters = new LinkedList<>();
  private final SparseArray<RecyclerView.Adapter> adapterByViewType = new SparseArray<>();
  private int reserved = 0;
  private int footerCount = 0;

  @Override
  public final int getItemViewType(int position) {
    for (RecyclerView.Adapter adapter : adapters) {
      int count = adapter.getItemCount();

      // With children of 3 and 2 items, position 4 passes the first child and becomes position 1
      // of the second.
      if (position < count) {
        int itemViewType = adapter.getItemViewType(position);
        adapterByViewType.put(itemViewType, adapter);

        return itemViewType;
      }

      position -= count;
    }

    // Positions past the end report type 0.
    return 0;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Works only after getItemViewType has recorded this type; an unrecorded type gives null here.
    return adapterByViewType.get(viewType).onCreateViewHolder(parent, viewType);
  }

  public final void addAdapter(RecyclerView.Adapter adapter) {
    if (!(adapter instanceof BaseAdapter)) {
      throw new IllegalArgumentException("Your adapter must inherits from the BaseAdapter class.");
    }

    // Keep footers at the end of the list
    final int start = getItemCount() - footerCount;
    // Each footer adapter holds one item, so start is the first footer's position, or the end of
    // the list when there are no footers.
    adapters.add(adapters.size() - footerCount, adapter);

    notifyItemRangeInserted(start, adapter.getItemCount());
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    Iterator<RecyclerView.Adapter> iterator = adapters.iterator();

    while (iterator.hasNext()) {
      RecyclerView.Adapter adapter = iterator.next();
      int count = adapter.getItemCount();

      // A position past the end binds nothing.
      if (position < count) {
        adapter.onBindViewHolder(viewHolder, position);
        break;
      }

      position -= count;
    }
  }

  public final void addFooterView(View view) {
    // The first footer gets Integer.MAX_VALUE and each later one a type one lower. footerCount
    // rises only after addAdapter, so a new footer goes in before the footers already added.
    int viewType = Integer.MAX_VALUE - footerCount;
    RecyclerView.Adapter adapter = new HeaderFooterViewAdapter(view, viewType);
    addAdapter(adapter);

    footerCount++;
  }

  @Override
  public final int getItemCount() {
    int count = 0;

    for (RecyclerView.Adapter adapter : adapters) {
      count += adapter.getItemCount();
    }

    return count;
  }

  /**
   * Returns the search_sub_view child of the first static adapter whose view has one, or null.
   */
  public final View findStaticView() {
    for (RecyclerView.Adapter adapter : adapters) {
      if (adapter instanceof StaticViewAdapter) {
        View view = ((StaticViewAdapter) adapter).findChildView();
        if (view != null) {
          return view;
        }
      }

    }

    return null;
  }
}
