/*
 * Scroll listener for a staggered grid that calls onLoadMore when the end of the list comes within
 * ten items of the last visible position and the InfiniteLoader is not loading. Each scroll takes
 * the largest last-visible position across the spans. previousTotal records the item count when it
 * grows while no load runs, and resetPreviousTotal sets it back to 0.
 */
package com.norvezo.common.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {
    private final StaggeredGridLayoutManager layoutManager;
    /**
     * One slot per span, filled by findLastVisibleItemPositions; its length comes from the
     * spanCount passed in, which must match the layout.
     */
    private final int[] lastPositions;
    private int previousTotal;
    private InfiniteLoader loadMoreListener;
    private static final int visibleThreshold = 10;
    public static final InfiniteScrollListener.Companion Companion = new InfiniteScrollListener.Companion();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Once the loader is detached, scrolling asks for nothing.
        if (this.loadMoreListener == null) {
            return;
        }
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = this.layoutManager.getItemCount();
        this.layoutManager.findLastVisibleItemPositions(this.lastPositions);
        int lastVisibleItem = 0;
        // Spans end at different positions, so the largest one stands for the list's visible end.
        for (int position : this.lastPositions) {
            if (position > lastVisibleItem) {
                lastVisibleItem = position;
            }
        }

        if(totalItemCount > this.previousTotal + 1) {
            if(!this.loadMoreListener.isLoading()) {
                this.previousTotal = totalItemCount;
            }
        }

        // Ask for more items once the end of the list is within the threshold
        if(totalItemCount > 0) {
            // Example: 50 items, 8 children on screen, last visible position 32: 50 - 8 = 42 <= 32
            // + 10, so onLoadMore runs; at position 31 it would not, since 42 > 41.
            if(!this.loadMoreListener.isLoading() && totalItemCount - visibleItemCount <= lastVisibleItem + InfiniteScrollListener.visibleThreshold) {
                this.onLoadMore();
            }
        }
    }

    public abstract void onLoadMore();

    public final void resetPreviousTotal() {
        this.previousTotal = 0;
    }

    public final void detachLoadMoreListener() {
        this.loadMoreListener = null;
    }

    public InfiniteScrollListener(StaggeredGridLayoutManager layoutManager, int spanCount, InfiniteLoader loadMoreListener) {
        this.layoutManager = layoutManager;
        this.loadMoreListener = loadMoreListener;
        this.lastPositions = new int[spanCount];
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
