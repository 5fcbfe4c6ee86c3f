/*
 * Base for the adapters MergeAdapter accepts; subclasses must override getItemViewType, since the
 * inherited version throws.
 */
package com.melrerel.commons.rv.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
  @Override
  public int getItemViewType(int position) {
    throw new IllegalStateException("This method must be overridden");
  }
}
