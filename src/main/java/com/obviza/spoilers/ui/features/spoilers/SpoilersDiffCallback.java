package com.obviza.spoilers.ui.features.spoilers;

import android.support.v7.util.DiffUtil;

import com.obviza.spoilers.data.local.SpoilersListItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * This diff callback is used to calculate deltas of the spoiler list.
 */
public final class SpoilersDiffCallback extends DiffUtil.Callback {
    /**
     * Never null when built by SpoilersAdapter, which replaces a null old list with an empty one.
     */
    private final List<SpoilersListItem> oldList;
    private final List<SpoilersListItem> newList;

    public SpoilersDiffCallback(List<SpoilersListItem> oldList, List<SpoilersListItem> newList) {
        super();
        this.oldList = oldList;
        this.newList = newList;
    }

    // Two positions hold the same item when their labels match.
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity is the label alone, so two items with equal labels are treated as the same row
        // and compared by contents. Two null labels also count as equal.
        return Intrinsics.areEqual(this.newList.get(newItemPosition).getLabel(), this.oldList.get(oldItemPosition).getLabel());
    }

    // Size of the old list.
    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }

    // Size of the new list.
    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    // Two positions hold the same contents when the items are equal.
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Null-safe equality of the whole item, using SpoilersListItem's own equals.
        return Intrinsics.areEqual(this.oldList.get(oldItemPosition), this.newList.get(newItemPosition));
    }
}
