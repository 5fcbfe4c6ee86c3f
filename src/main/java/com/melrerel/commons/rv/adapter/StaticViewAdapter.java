/*
 * Presents one fixed view as a one-item list and reports the view's id as its view type. The view
 * is hidden when its holder is created and shown when it is bound.
 */
package com.melrerel.commons.rv.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.melrerel.commons.R;

public class StaticViewAdapter extends BaseAdapter {
  private View view;

  public StaticViewAdapter(View v) {
    this.view = v;
  }

  @Override
  public int getItemViewType(int position) {
    return view.getId();
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    view.setVisibility(View.GONE);
    // Every holder wraps this same view.
    return new ViewHolder(view);
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ViewHolder vh = (ViewHolder) holder;
    view.setVisibility(View.VISIBLE);
    final ViewGroup.LayoutParams baseLP = vh.itemView.getLayoutParams();

    // Layout params that are not staggered-grid ones are replaced by full-width, full-span ones,
    // so under a StaggeredGridLayoutManager the view spans every column; existing staggered params
    // are kept as they are.
    if (!(baseLP instanceof StaggeredGridLayoutManager.LayoutParams)) {
      StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.setFullSpan(true);
      vh.itemView.setLayoutParams(lp);
    }
  }

  @Override
  public final int getItemCount() {
    return 1;
  }

  final View findChildView() {
    return view.findViewById(R.id.search_sub_view);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
      super(itemView);
    }
  }
}
