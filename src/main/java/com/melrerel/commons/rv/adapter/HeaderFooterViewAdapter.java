/*
 * A single static view whose view type is fixed at construction instead of taken from the view's
 * id.
 */
package com.melrerel.commons.rv.adapter;

import android.view.View;

class HeaderFooterViewAdapter extends StaticViewAdapter {
  private int viewType;

  public HeaderFooterViewAdapter(View v, int viewType) {
    super(v);
    this.viewType = viewType;
  }

  @Override
  public final int getItemViewType(int position) {
    return viewType;
  }
}
