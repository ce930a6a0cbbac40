/*
 * Holds the list behind a RecyclerView; setItems swaps it and lets the subclass's calculateDiff
 * callback compare old and new lists, so DiffUtil sends item-level updates.
 */
package com.norvezo.common.base;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private List<T> items = new ArrayList<>();

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  public final void setItems(List<T> items) {
    List<T> oldItems = this.items;
    this.items = items;
    DiffUtil.Callback result = calculateDiff(oldItems, items);
    DiffUtil.calculateDiff(result).dispatchUpdatesTo(this);
  }

  protected final T getItem(int position) {
    T res = null;
    // A negative position yields null instead of throwing; positions past the end still throw.
    if (position >= 0) {
      res = this.items.get(position);
    }
    return res;
  }

  protected final void setItem(int position, T item) {
    this.items.set(position, item);
  }

  protected abstract DiffUtil.Callback calculateDiff(List<T> oldItems, List<T> newItems);
}
