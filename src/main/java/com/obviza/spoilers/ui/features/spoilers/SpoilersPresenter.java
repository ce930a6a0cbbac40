/*
 * Fills the spoiler list screen through the list hooks of BaseListPresenter. The full spoiler list
 * is loaded as a single page on the main thread, paired by SpoilerPairMapper, and turned into rows
 * that end in at most one error, loading or empty row. Saving does nothing. Each user action logs
 * an analytics event before calling the repository or the attached view.
 */
package com.obviza.spoilers.ui.features.spoilers;

import android.support.v4.util.Pair;

import com.norvezo.common.base.BaseListPresenter;
import com.obviza.spoilers.analytics.AnalyticsLogger;
import com.obviza.spoilers.analytics.SpoilerRepository;
import com.obviza.spoilers.data.local.Spoiler;
import com.obviza.spoilers.data.local.SpoilersListItemEmpty;
import com.obviza.spoilers.data.local.SpoilersListItemError;
import com.obviza.spoilers.data.local.SpoilersListItemLoading;
import com.obviza.spoilers.data.local.SpoilersListItemSpoiler;
import com.obviza.spoilers.util.PreferencesHelper;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SpoilersPresenter extends BaseListPresenter {
    private final SpoilerRepository dataManager;
    private final PreferencesHelper preferencesHelper;
    private final AnalyticsLogger analyticsHelper;

    @Override
    protected Flowable<Pair<Boolean, List<Spoiler>>> createPageObservable(int page) {
        // The page number is ignored and loadSpoilers always gets false, so every page request
        // loads the same full list, which matches isSinglePage returning true.
        Flowable<Pair<Boolean, List<Spoiler>>> result =
                this.dataManager.loadSpoilers(false).observeOn(AndroidSchedulers.mainThread())
                        .map((Function) SpoilerPairMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(result, "dataManager.getSpoilers(\u2026 .map { Pair(false, it) }");
        return result;
    }

    @Override
    protected boolean isSinglePage() {
        return true;
    }

    @Override
    protected void onLoadFinished() {
    }

    @Override
    protected Completable saveItems(List items) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        // Nothing is written: the returned Completable is already complete, so saving never waits
        // or fails, and items are only checked for null.
        Completable result = Completable.complete();
        Intrinsics.checkExpressionValueIsNotNull(result, "Completable.complete()");
        return result;
    }

    @Override
    protected void updateEmptyState() {
        // The view is null while detached, and then the empty state is left unchanged.
        SpoilersView v = (SpoilersView) this.getMvpView();
        if (v != null) {
            v.setHasSpoilers(!this.getItems().isEmpty());
        }

    }

    /**
     * Maps each Spoiler to a row in order, then appends one status row: an error row when an
     * exception is given, otherwise a loading row while more is loading. For example, two spoilers
     * with an exception give [spoiler, spoiler, error], and no spoilers with neither flag give
     * [empty].
     */
    @Override
    protected List buildListItems(List items, boolean loadingMore, Exception exception) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        List listItems = new ArrayList();
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            Object item = iterator.next();
            // Every item must be a Spoiler, or this cast throws ClassCastException.
            Spoiler spoiler = (Spoiler) item;
            SpoilersListItemSpoiler listItem = new SpoilersListItemSpoiler(spoiler);
            listItems.add(listItem);
        }

        if (exception != null) {
            listItems.add(new SpoilersListItemError(exception));
        } else if (loadingMore) {
            listItems.add(SpoilersListItemLoading.instance);
        }

        // listItems can only be empty here if items was empty, because both other cases would
        // already have added a status row.
        if (!loadingMore && exception == null && listItems.isEmpty()) {
            listItems.add(SpoilersListItemEmpty.instance);
        }

        return listItems;
    }

    @Override
    protected void onRefresh() {
        // Refreshing reloads page 1, which is the whole list for this presenter.
        this.loadPage(1);
    }

    /**
     * Logs the edit event first, then hands the spoiler to the repository; nothing returned by
     * that call is used here.
     */
    public final void updateSpoiler(Spoiler spoiler) {
        Intrinsics.checkParameterIsNotNull(spoiler, "spoiler");
        this.analyticsHelper.logClickEditBlocker();
        this.dataManager.updateSpoiler(spoiler);
    }

    public final void removeSpoiler(Spoiler spoiler) {
        Intrinsics.checkParameterIsNotNull(spoiler, "spoiler");
        this.analyticsHelper.logDeleteBlocker();
        this.dataManager.deleteSpoiler(spoiler);
    }

    public final void showBlockersTutorialIfNeeded() {
        // This runs only once. The flag is stored after the first call even when no view is
        // attached to show it.
        if (!this.preferencesHelper.getSawBlockersTutorial()) {
            SpoilersView v = (SpoilersView) this.getMvpView();
            if (v != null) {
                v.showBlockersTutorial();
            }

            this.preferencesHelper.setSawBlockersTutorial(true);
        }

    }

    /**
     * Unlike showBlockersTutorialIfNeeded, this shows the tutorial on every click and leaves the
     * saved flag untouched.
     */
    public final void onHelpClicked() {
        this.analyticsHelper.logClickBlockersHelp();
        SpoilersView v = (SpoilersView) this.getMvpView();
        if (v != null) {
            v.showBlockersTutorial();
        }

    }

    public final void onAddBlockerClicked() {
        this.analyticsHelper.logClickAddBlocker();
        SpoilersView v = (SpoilersView) this.getMvpView();
        if (v != null) {
            v.openBlockerEditor();
        }

    }

    public SpoilersPresenter(SpoilerRepository dataManager, PreferencesHelper preferencesHelper, AnalyticsLogger analyticsHelper) {
        super();
        Intrinsics.checkParameterIsNotNull(dataManager, "dataManager");
        Intrinsics.checkParameterIsNotNull(preferencesHelper, "preferencesHelper");
        Intrinsics.checkParameterIsNotNull(analyticsHelper, "analyticsHelper");
        this.dataManager = dataManager;
        this.preferencesHelper = preferencesHelper;
        this.analyticsHelper = analyticsHelper;
    }
}
