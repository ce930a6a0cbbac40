/*
 * DiffUtil callback comparing two AppsListItem lists: rows count as the same item when their
 * labels are equal, and as unchanged when the items themselves are equal.
 */
package com.obviza.spoilers.ui.features.apps;

import android.support.v7.util.DiffUtil;

import com.obviza.spoilers.data.local.AppsListItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ItemDiffCallback extends DiffUtil.Callback {

   private final List<AppsListItem> oldItems;
   private final List<AppsListItem> newItems;

   @Override
   public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
       AppsListItem newItem = this.newItems.get(newItemPosition);
       AppsListItem oldItem = this.oldItems.get(oldItemPosition);
       // Identity depends on the label alone, so two different items with one label are treated as
       // a single item moved or updated; areEqual also treats two null labels as equal.
       return Intrinsics.areEqual(newItem.getLabel(), oldItem.getLabel());
   }

   @Override
   public int getOldListSize() {
       return this.oldItems.size();
   }

   @Override
   public int getNewListSize() {
       return this.newItems.size();
   }

   @Override
   public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
       AppsListItem oldItem = this.oldItems.get(oldItemPosition);
       AppsListItem newItem = this.newItems.get(newItemPosition);
       // Checked only for pairs already matched by label; unequal contents make DiffUtil report a
       // change for that row.
       return Intrinsics.areEqual(oldItem, newItem);
   }

   public ItemDiffCallback(List<AppsListItem> oldList, List<AppsListItem> newList) {
       super();
       Intrinsics.checkParameterIsNotNull(oldList, "oldList");
       Intrinsics.checkParameterIsNotNull(newList, "newList");
       this.oldItems = oldList;
       this.newItems = newList;
   }
}
