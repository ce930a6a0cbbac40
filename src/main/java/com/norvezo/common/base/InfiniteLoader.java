/*
 * Paging source contract: fetch the next page, restart, report loading.
 */
package com.norvezo.common.base;

public interface InfiniteLoader {
    void loadMore();
    void reset();
    boolean isLoading();
}
