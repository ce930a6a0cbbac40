/*
 * View contract for a paged list: loading, items, empty, paging reset.
 */
package com.norvezo.common.base;

import java.util.List;

public interface ListMvpView<T> extends MvpView {
    void showItems(List<T> items);
    void resetPaging();
    void showLoading();
    void showEmpty();
}
