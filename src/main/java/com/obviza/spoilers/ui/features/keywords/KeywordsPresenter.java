/*
 * Holds the draft of a blocker being created or edited, a name plus a keyword list, and pushes it
 * to a KeywordsView. setBlocker needs to come before attachView, because attachView reads the
 * blocker to pick the title and shows the draft name and keywords before it enables or disables
 * save. setName, addKeyword and removeKeyword each replace part of the draft and then call
 * refreshView. save either updates the existing Spoiler or adds a new one through
 * SpoilerRepository, then asks the view to finish.
 */
package com.obviza.spoilers.ui.features.keywords;

import com.norvezo.common.base.BasePresenter;
import com.obviza.spoilers.R;
import com.obviza.spoilers.analytics.AnalyticsLogger;
import com.obviza.spoilers.analytics.SpoilerRepository;
import com.obviza.spoilers.data.local.Spoiler;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class KeywordsPresenter extends BasePresenter<KeywordsView> {
    private final SpoilerRepository dataManager;
    private final AnalyticsLogger analyticsHelper;
    private String name;
    private List<String> keywords;
    /**
     * Null means a new blocker is being added; non-null means the draft edits this one.
     */
    private Spoiler blocker;
    
    public final Spoiler getBlocker() {
        return this.blocker;
    }
    
    public final void setBlocker(Spoiler blocker) {
        this.blocker = blocker;
        if(blocker != null) {
            this.name = blocker.getName();
            // toMutableList makes a separate list, so later edits do not touch the blocker's own
            // keywords, which isSaveable compares against.
            this.keywords = CollectionsKt.toMutableList(blocker.getKeywords());
        }
    }
    
    @Override
    public void attachView(KeywordsView mvpView) {
        Intrinsics.checkParameterIsNotNull(mvpView, "mvpView");
        super.attachView(mvpView);
        // Chosen from whether a blocker was set at the time of attaching.
        mvpView.setTitleRes(this.blocker != null ? R.string.title_edit_blocker : R.string.title_add_blocker);
        mvpView.setKeywordName(this.name);
        mvpView.showKeywords(this.keywords);
        this.refreshView();
    }

    public final void removeKeyword(String keyword) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        this.analyticsHelper.logDeleteKeyword();
        // minus returns a new list without the first occurrence of keyword. The list passed
        // earlier to showKeywords is left unchanged, so the adapter diffs two distinct lists.
        this.keywords = CollectionsKt.minus(this.keywords, keyword);
        KeywordsView view = getMvpView();
        if(view != null) {
            view.showKeywords(this.keywords);
        }

        this.refreshView();
    }

    public final void addKeyword(String keyword) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        this.analyticsHelper.logAddKeyword();
        // plus returns a new list with keyword appended. Duplicates are not blocked here, only by
        // updateAddButton disabling the add action.
        this.keywords = CollectionsKt.plus(this.keywords, keyword);
        KeywordsView view = getMvpView();
        if(view != null) {
            view.showKeywords(this.keywords);
        }

        this.refreshView();
    }

    public final void save() {
        if(this.blocker != null) {
            this.analyticsHelper.logUpdateBlocker();
            Spoiler blocker = this.blocker;
            if(blocker == null) {
                Intrinsics.throwNpe();
            }

            // The update carries the draft name and keywords. A new blocker instead goes through
            // addSpoiler with true, and subscribe() is called on the result.
            this.dataManager.updateSpoiler(blocker.copy(blocker.getId(), this.name, blocker.isEnabled(), this.keywords));
        } else {
            this.analyticsHelper.logAddBlocker();
            this.dataManager.addSpoiler(this.name, this.keywords, true).subscribe();
        }

        KeywordsView view = getMvpView();
        if(view != null) {
            view.finishEditing();
        }

    }

    public final void setName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.name = name;
        this.refreshView();
    }

    private final void refreshView() {
        KeywordsView view = getMvpView();
        if(view != null) {
            view.setSaveEnabled(this.isSaveable());
        }

    }

    // Needs a name and at least one keyword; an existing blocker must also have changed.
    private final boolean isSaveable() {
        // Example: when editing a blocker named X with keywords [a], renaming it to Y enables
        // save, and renaming it back to X disables save again.
        boolean hasInput = this.name.length() > 0 && !this.keywords.isEmpty();
        boolean isChanged = true;
        if(this.blocker != null) {
            Spoiler blocker = this.blocker;
            if(blocker == null) {
                Intrinsics.throwNpe();
            }

            // Keywords are compared by list equality, so the same keywords in a different order
            // count as a change.
            isChanged = !Intrinsics.areEqual(blocker.getName(), this.name) || !Intrinsics.areEqual(blocker.getKeywords(), this.keywords);
        }

        return hasInput && isChanged;
    }

    public final void updateAddButton(String keyword) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        // Example: with the draft [a, b], typing b disables add and typing c enables it.
        boolean enable = keyword.length() > 0 && !this.keywords.contains(keyword);
        KeywordsView view = getMvpView();
        if(view != null) {
            view.setAddEnabled(enable);
        }

    }

    /**
     * Exposes the same check that drives the save button.
     */
    public final boolean canSave() {
        return this.isSaveable();
    }

    public final void trackDismiss() {
        this.analyticsHelper.logClickDiscardBlockerChanges();
    }

    public KeywordsPresenter(SpoilerRepository dataManager, AnalyticsLogger analyticsHelper) {
        super();
        Intrinsics.checkParameterIsNotNull(dataManager, "dataManager");
        Intrinsics.checkParameterIsNotNull(analyticsHelper, "analyticsHelper");
        this.dataManager = dataManager;
        this.analyticsHelper = analyticsHelper;
        // An empty name and an empty list keep a new blocker unsaveable until both are filled.
        this.name = "";
        this.keywords = CollectionsKt.emptyList();
    }
}
