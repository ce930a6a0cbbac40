/*
 * Links SpoilerRepository and AnalyticsLogger to the base list presenter. The repository supplies
 * the installed apps as one page and saves selection pairs, and the logger receives search and
 * toggle events. search stores the query before calling updateItems. onAppToggled turns the
 * selected flag into 1 or 0 before queueing the app. buildListItems emits app rows followed by at
 * most one error or loading row, or else an empty row on its own.
 */
package com.obviza.spoilers.ui.features.apps;

import android.support.v4.util.Pair;

import com.norvezo.common.base.BaseListPresenter;
import com.norvezo.common.utils.BatchingEmitter;
import com.obviza.spoilers.data.local.App;
import com.obviza.spoilers.data.local.AppsListItemApp;
import com.obviza.spoilers.data.local.AppsListItemEmpty;
import com.obviza.spoilers.data.local.AppsListItemError;
import com.obviza.spoilers.data.local.AppsListItemLoading;
import com.obviza.spoilers.analytics.AnalyticsLogger;
import com.obviza.spoilers.analytics.SpoilerRepository;
import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Loads the whole app list at once, filters it by the search query, and records selection changes
 * through the selection batcher.
 */
public final class AppsPresenter extends BaseListPresenter {

   private final SpoilerRepository dataManager;
   private final AnalyticsLogger analyticsHelper;
   private final Relay<Unit> searchRelay;
   private final BatchingEmitter<App> selectionBatcher;
   /**
    * Current search text; it starts empty, which turns filtering off, and each search call
    * replaces it.
    */
   private CharSequence query;

   public AppsPresenter(SpoilerRepository dataManager, AnalyticsLogger analyticsHelper) {
       super();
       Intrinsics.checkParameterIsNotNull(dataManager, "dataManager");
       Intrinsics.checkParameterIsNotNull(analyticsHelper, "analyticsHelper");
       this.dataManager = dataManager;
       this.analyticsHelper = analyticsHelper;
       PublishRelay<Unit> relay = PublishRelay.create();
       Intrinsics.checkExpressionValueIsNotNull(relay, "PublishRelay.create()");
       this.searchRelay = relay;
       // Each searchRelay event, fired from search, ends up logging a search-apps analytics
       // event.
       this.searchRelay.debounce(1L, TimeUnit.SECONDS).subscribe((Consumer)(new Consumer() {
           public final void logSearch(Unit it) {
               analyticsHelper.logSearchApps();
           }

           @Override
           public void accept(Object value) {
               this.logSearch((Unit)value);
           }
       }));
       // Toggled apps are handed to dataManager.saveSelectedApps as (app, value) pairs.
       this.selectionBatcher = new BatchingEmitter<>(new BatchingEmitter.BatchLoader<App>() {
           @Override
           public Completable loadBatch(List<Pair<App, Long>> sequence) {
               Intrinsics.checkParameterIsNotNull(sequence, "sequence");
               return dataManager.saveSelectedApps(sequence);
           }
       });
       this.query = "";
   }

   @Override
   protected Flowable<Pair<Boolean, List<App>>> createPageObservable(int page) {
       // page is ignored: isSinglePage returns true, and this returns the whole installed-app
       // list, delivered on the Android main thread and paired with false by AppsPairMapper.
       Flowable pageObservable = this.dataManager.getInstalledApps().observeOn(AndroidSchedulers.mainThread()).map((Function)AppsPairMapper.INSTANCE);
       Intrinsics.checkExpressionValueIsNotNull(pageObservable, "dataManager.getApps()\n  \u2026 .map { Pair(false, it) }");
       return pageObservable;
   }

   @Override
   protected Completable saveItems(List items) {
       Intrinsics.checkParameterIsNotNull(items, "items");
       // Nothing is written here; the returned Completable finishes at once.
       Completable completable = Completable.complete();
       Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.complete()");
       return completable;
   }

   @Override
   protected List buildListItems(List items, boolean isLoading, Exception error) {
       Intrinsics.checkParameterIsNotNull(items, "items");
       List list = new ArrayList();
       List filtered = new ArrayList();
       for (Object element : items) {
           App app = (App)element;
           boolean matches = true;
           // Filter query
           if (this.query.length() > 0) {
               matches = kotlin.text.StringsKt.contains(app.getName(), this.query, true);
           }
           if (matches) {
               filtered.add(element);
           }
       }

       for (Object item : filtered) {
          // Map to items
          App it = (App)item;
          list.add(new AppsListItemApp(it));
       }

       if (error != null) {
           list.add(new AppsListItemError(error));
       } else if (isLoading) {
          list.add(AppsListItemLoading.instance);
       }

       // An empty list here means no app matched, because the same condition already rules out
       // error and loading rows.
       if (!isLoading && error == null && list.isEmpty()) {
           list.add(AppsListItemEmpty.instance);
       }

       return list;
   }

   @Override
   protected boolean isSinglePage() {
       return true;
   }

   @Override
   protected void onViewAttached() {
   }

   @Override
   protected void onViewDetached() {
   }

   @Override
   protected void onRefresh() {
       // Refresh reloads page 1, the only page.
       loadPage(1);
   }

   public final void onAppToggled(App app) {
       Intrinsics.checkParameterIsNotNull(app, "app");
       analyticsHelper.logToggleAppSelection(app.isSelected());
       // The flag travels as a long, 1 for selected and 0 for not, to match the Pair of App and
       // Long that the batcher's loader passes to saveSelectedApps.
       long selected = app.isSelected() ? 1L : 0L;
       selectionBatcher.emit(new Pair(app, selected));
   }

   public final void search(CharSequence query) {
       Intrinsics.checkParameterIsNotNull(query, "query");
       // The relay event feeds the debounced search log, and the query is stored before
       // updateItems so that anything rebuilt there reads the new text.
       searchRelay.accept(Unit.INSTANCE);
       this.query = query;
       updateItems();
   }
}
