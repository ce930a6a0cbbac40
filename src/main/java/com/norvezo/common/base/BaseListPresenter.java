/*
 * Keeps the loaded pages of a list and turns them into rows for a ListMvpView. loadPage subscribes
 * to one page's stream and saves each emission through saveItems before it reaches the main
 * thread. onPageLoaded then joins all kept pages in page order into items, and updateItems asks
 * buildListItems for rows with the current loading and error flags. Requesting page 1 stops every
 * running page stream. loadMore asks for the next page only while nothing is loading and no error
 * is set. Detaching stops the streams but keeps the items.
 */
package com.norvezo.common.base;

import android.support.v4.util.Pair;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Presenter for a paged list. Each page comes from its own stream, which may keep emitting; every
 * emission replaces that page's items and the rows on the attached view are rebuilt from all
 * pages with buildListItems.
 *
 * @param <T> the loaded item type
 * @param <I> the row type shown by the view
 */
public abstract class BaseListPresenter<T, I> extends BasePresenter<ListMvpView<I>> implements InfiniteLoader {
  private final CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Loaded pages by page number, kept in page order.
   */
  private final Map<Integer, List<T>> pages = new TreeMap<>();
  /**
   * The joined items of all kept pages; each result replaces the list rather than changing it in
   * place, so a list handed out by getItems is not altered later.
   */
  private List<T> items = new ArrayList<>();
  /**
   * The last page requested: retryLoading asks for this one again, and loadMore asks for the one
   * after it.
   */
  private int page = 1;
  private boolean loading;
  /**
   * Set when a page stream fails, and cleared by the next loadPage; while it is set, loadMore does
   * nothing.
   */
  private Exception error;
  /**
   * Set when page 1 is requested again; the older pages are dropped when its first result comes.
   */
  private boolean replacePages;

  /**
   * The stream of one page. The Boolean of each pair tells whether more of this page is still
   * to come, so the loading row stays.
   */
  protected abstract Flowable<Pair<Boolean, List<T>>> createPageObservable(int page);

  protected abstract Completable saveItems(List<T> items);

  protected abstract List<I> buildListItems(List<T> items, boolean loading, Exception error);

  protected abstract boolean isSinglePage();

  protected abstract void onRefresh();

  protected void onViewAttached() {
  }

  protected void onViewDetached() {
  }

  protected void onLoadFinished() {
  }

  protected void updateEmptyState() {
  }

  @Override
  public void attachView(ListMvpView<I> mvpView) {
    super.attachView(mvpView);
    onViewAttached();
  }

  /**
   * Stops every page subscription. The items stay, so loadItems after the next attach shows them
   * again while page 1 reloads.
   */
  @Override
  public void detachView() {
    disposables.clear();
    loading = false;
    onViewDetached();
    super.detachView();
  }

  /**
   * Starts loading from page 1.
   */
  public final void loadItems() {
    loadPage(1);
  }

  /**
   * Requests the last requested page again, for example after an error.
   */
  public final void retryLoading() {
    loadPage(page);
  }

  @Override
  public void loadMore() {
    // Example: with page 3 loaded and no error, a call requests page 4; a second call while page 4
    // is still loading does nothing, so requests do not pile up.
    if (!isSinglePage() && !loading && error == null) {
      loadPage(page + 1);
    }
  }

  @Override
  public void reset() {
    onRefresh();
  }

  @Override
  public boolean isLoading() {
    return loading;
  }

  /**
   * Subscribes to the given page. Page 1 first stops the subscriptions of all pages. A first load,
   * with nothing to show yet, shows the view's loading state; otherwise the rows are rebuilt with
   * the loading row.
   */
  protected final void loadPage(final int page) {
    this.page = page;
    // Worked out before page, loading and error change below: a retry after a page 1 error still
    // has the error set, so it rebuilds the rows with the loading row instead of calling
    // showLoading.
    boolean firstLoad = page == 1 && items.isEmpty() && error == null;
    ListMvpView<I> view = getMvpView();
    if (page == 1) {
      disposables.clear();
      // The old pages stay on screen until page 1 sends its first result; onPageLoaded drops them
      // then, so the list never flashes empty during a reload.
      replacePages = true;
      if (view != null) {
        view.resetPaging();
      }
    }
    loading = true;
    error = null;
    if (firstLoad && view != null) {
      view.showLoading();
    } else {
      updateItems();
    }
    disposables.add(createPageObservable(page)
            .concatMap(new Function<Pair<Boolean, List<T>>, Publisher<Pair<Boolean, List<T>>>>() {
              @Override
              public Publisher<Pair<Boolean, List<T>>> apply(Pair<Boolean, List<T>> result) {
                // concatMap waits for each save to complete before passing the result on, so
                // results arrive in order and never ahead of their stored data; a failed save ends
                // the stream through onPageError.
                return saveItems(result.second).andThen(Flowable.just(result));
              }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Pair<Boolean, List<T>>>() {
              @Override
              public void accept(Pair<Boolean, List<T>> result) {
                onPageLoaded(page, result);
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) {
                onPageError(throwable);
              }
            }));
  }

  private void onPageLoaded(int page, Pair<Boolean, List<T>> result) {
    // Example: with pages 1 to 3 kept and page 1 reloaded, its first emission clears pages 2 and
    // 3; later emissions of page 1 only replace page 1's own list.
    if (page == 1 && replacePages) {
      replacePages = false;
      pages.clear();
    }
    pages.put(page, result.second);
    List<T> allItems = new ArrayList<>();
    for (List<T> pageItems : pages.values()) {
      allItems.addAll(pageItems);
    }
    items = allItems;
    // A null flag counts as finished, so only an explicit TRUE keeps the loading row.
    loading = Boolean.TRUE.equals(result.first);
    updateItems();
    onLoadFinished();
  }

  private void onPageError(Throwable throwable) {
    loading = false;
    // Throwables that are not Exceptions, such as Errors, are wrapped, so buildListItems always
    // receives an Exception.
    error = throwable instanceof Exception ? (Exception) throwable : new Exception(throwable);
    updateItems();
  }

  protected final List<T> getItems() {
    return items;
  }

  /**
   * Rebuilds the rows from the kept items and shows them on the attached view, if any.
   */
  protected final void updateItems() {
    ListMvpView<I> view = getMvpView();
    if (view != null) {
      List<I> rows = buildListItems(items, loading, error);
      // If buildListItems returns no rows, even while loading or after an error, the view shows
      // its empty state instead of a list.
      if (rows.isEmpty()) {
        view.showEmpty();
      } else {
        view.showItems(rows);
      }
    }
    updateEmptyState();
  }
}
