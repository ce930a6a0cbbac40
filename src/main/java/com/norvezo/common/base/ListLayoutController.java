/*
 * Wires a RecyclerView, a SwipeRefreshLayout and an empty-state view into a list screen that a
 * presenter drives through ListMvpView. The constructor sets up a vertical staggered grid, the
 * adapter and an InfiniteScrollListener that forwards load-more to the InfiniteLoader, and makes
 * pull-to-refresh call the loader's reset. showLoading and showItems fade the empty view out,
 * while showEmpty clears the adapter and fades it in. List changes wait until running item
 * animations finish.
 */
package com.norvezo.common.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.norvezo.common.base.animation.VisibilityAnimatorListener;

import java.util.ArrayList;
import java.util.List;

public final class ListLayoutController<T> implements SwipeRefreshLayout.OnRefreshListener, ListMvpView<T> {
    private final RecyclerView recyclerView;
    private final RecyclerView.ItemAnimator itemAnimator;
    private final int spanCount;
    private final InfiniteLoader infiniteLoader;
    private final SwipeRefreshLayout refreshLayout;
    private final View emptyView;
    private final BaseListAdapter<T> adapter;
    private final InfiniteScrollListener loadMoreListener;

    public ListLayoutController (SwipeRefreshLayout refreshLayout, View emptyView, RecyclerView recyclerView, RecyclerView.ItemAnimator animator, BaseListAdapter<T> adapter, int spanCount, InfiniteLoader infiniteLoader) {
        this.refreshLayout = refreshLayout;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.itemAnimator = animator;
        this.adapter = adapter;
        this.spanCount = spanCount;
        this.infiniteLoader = infiniteLoader;
        // The same spanCount sizes both the grid and the scroll listener's position array, keeping
        // the two equal.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(this.spanCount, StaggeredGridLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setItemAnimator(this.itemAnimator);
        this.recyclerView.setAdapter(this.adapter);
        this.loadMoreListener = new InfiniteScrollListener(layoutManager, this.spanCount, this.infiniteLoader) {
            @Override
            public void onLoadMore() {
                ListLayoutController.this.infiniteLoader.loadMore();
            }
        };
        this.recyclerView.addOnScrollListener(this.loadMoreListener);
        this.refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void showLoading() {
        this.refreshLayout.setRefreshing(true);
        // The fade-out starts on its own on the next frame, and the listener sets the view to GONE
        // when it ends.
        this.emptyView.animate().setListener(new VisibilityAnimatorListener(this.emptyView, false)).alpha(0.0F);
    }

    @Override
    public void showItems(final List<T> items) {
        this.refreshLayout.setRefreshing(false);
        // The callback runs once the item animations in progress end, or at once if none are
        // running, so new items never replace a list mid-animation.
        this.itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
            @Override
            public final void onAnimationsFinished() {
                ListLayoutController.this.adapter.setItems(items);
            }
        });
        this.emptyView.animate().setListener(new VisibilityAnimatorListener(this.emptyView, false)).alpha(0.0F);
    }

    @Override
    public void showEmpty() {
        this.refreshLayout.setRefreshing(false);
        this.itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
            @Override
            public final void onAnimationsFinished() {
                ListLayoutController.this.adapter.setItems(new ArrayList<T>());
                // Faded in only after the adapter is emptied, so the empty view does not appear
                // over items still on screen.
                ListLayoutController.this.emptyView.animate().setListener(new VisibilityAnimatorListener(ListLayoutController.this.emptyView, true)).alpha(1.0F).start();
            }
        });
    }

    @Override
    public void resetPaging() {
        // Clears the listener's recorded item count when paging starts over.
        this.loadMoreListener.resetPreviousTotal();
    }

    @Override
    public void onRefresh() {
        // A pull only asks the loader to start over; the spinner stays until showItems or
        // showEmpty turns it off.
        this.infiniteLoader.reset();
    }

    /**
     * After this, scrolling no longer triggers loadMore, though pull-to-refresh still calls reset.
     */
    public final void detachInfiniteLoader() {
        this.loadMoreListener.detachLoadMoreListener();
    }
}
