/*
 * View holder whose getViewById finds children of itemView and caches them by id, so repeated
 * binds skip findViewById.
 */
package com.norvezo.common.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

import kotlinx.android.extensions.LayoutContainer;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {
  private HashMap viewCache;

  @Override
  public View getContainerView() {
    return this.itemView;
  }

  public View getViewById(int viewId) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    // A missing id caches null, so it is searched again next call.
    View view = (View)this.viewCache.get(viewId);
    if (view == null) {
      View containerView = this.getContainerView();
      if (containerView == null) {
        return null;
      }
      view = containerView.findViewById(viewId);
      this.viewCache.put(viewId, view);
    }
    return view;
  }

  public BaseViewHolder(View itemView) {
    super(itemView);
  }
}
