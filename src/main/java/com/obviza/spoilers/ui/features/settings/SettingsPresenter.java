package com.obviza.spoilers.ui.features.settings;

import com.norvezo.common.base.BasePresenter;
import com.obviza.spoilers.analytics.AnalyticsLogger;
import com.obviza.spoilers.analytics.RemoteConfigHelper;
import com.obviza.spoilers.analytics.SpoilerRepository;
import com.obviza.spoilers.data.local.Spoiler;
import com.obviza.spoilers.util.PreferencesHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Publisher;

import java.util.List;

/**
 * Presents data in our settings view.
 */
public final class SettingsPresenter extends BasePresenter<SettingsView> {
    /**
     * Holds the subscriptions made in attachView so that detachView can drop them together.
     */
    private final CompositeDisposable disposables;
    private final SpoilerRepository dataManager;
    private final RemoteConfigHelper configHelper;
    private final PreferencesHelper preferencesHelper;
    private final AnalyticsLogger analyticsHelper;
    private int selectedAppCount;

    public SettingsPresenter(SpoilerRepository dataManager, RemoteConfigHelper configHelper,
                             PreferencesHelper preferencesHelper, AnalyticsLogger analyticsHelper) {
        super();
        this.dataManager = dataManager;
        this.configHelper = configHelper;
        this.preferencesHelper = preferencesHelper;
        this.analyticsHelper = analyticsHelper;
        disposables = new CompositeDisposable();
        // Starts non-zero so that, until the first combined state arrives, refreshAlertState never
        // sees a count of 0 and so hides the no-apps bar.
        selectedAppCount = Integer.MAX_VALUE;
    }

    /**
     * Holds the selected app count together with the spoilers.
     */
    static final class SettingsState {
        private final int selectedApps;
        private final List<Spoiler> spoilers;

        public SettingsState(int selectedApps, List<Spoiler> spoilers) {
            this.selectedApps = selectedApps;
            this.spoilers = spoilers;
        }

        public final int getSelectedApps() {
            return this.selectedApps;
        }

        public final List<Spoiler> getSpoilers() {
            return this.spoilers;
        }
    }

    /**
     * Combines the selected app count and the spoilers into one state.
     */
    static final class SpoilerSelectionZipper<T1, T2, R> implements BiFunction {
        /**
         * The function keeps no state, so one shared instance serves every subscription.
         */
        public static final SpoilerSelectionZipper INSTANCE = new SpoilerSelectionZipper();

        @Override
        public Object apply(Object o, Object o1) {
            // The first value must be the Integer and the second the List, in the order the
            // sources are passed in attachView; swapping them throws ClassCastException.
            return combine((Integer) o, (List) o1);
        }

        public final SettingsState combine(Integer selectedApps, List<Spoiler> spoilers) {
            return new SettingsState(selectedApps, spoilers);
        }
    }

    @Override
    public void attachView(SettingsView mvpView) {
        super.attachView(mvpView);
        // Combine the selected app count with the spoiler list and update the view on the main thread.
        disposables.add(Flowable.combineLatest((Publisher) dataManager.observeSelectedCount(),
                (Publisher) dataManager.loadSpoilers(true),
                (BiFunction) SpoilerSelectionZipper.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer) new Consumer() {
                    @Override
                    public void accept(Object o) {
                        onSettingsStateChanged((SettingsState) o);
                    }

                    public final void onSettingsStateChanged(SettingsState it) {
                        // Kept in a field so that refreshAlertState can reuse the latest count
                        // without waiting for another emission.
                        selectedAppCount = it.getSelectedApps();
                        // The no-apps bar is shown only when the apps tutorial was seen and the count
                        // is exactly 0; any other count, or an unseen tutorial, hides it.
                        if (preferencesHelper.getSawSettingsAppsTutorial() && selectedAppCount == 0) {
                            SettingsView settingsView = getMvpView();
                            if (settingsView != null) {
                                settingsView.showNoAppsSelected();
                            }
                        } else {
                            SettingsView settingsView = getMvpView();
                            if (settingsView != null) {
                                settingsView.hideNoAppsSelected();
                            }
                        }
                        int spoilerCount = it.getSpoilers().size();
                        // The view may be detached when an emission arrives, so every view call is
                        // guarded by its own null check.
                        SettingsView settingsView = getMvpView();
                        if (settingsView != null) {
                            settingsView.showSelectedAppCount(selectedAppCount);
                        }
                        settingsView = getMvpView();
                        if (settingsView != null) {
                            settingsView.showSpoilerCount(spoilerCount);
                        }
                        // The apps tutorial needs all three conditions: at least one spoiler, a count of
                        // 0, and the apps tutorial not yet seen. Once onAppsTutorialCanceled or
                        // onProtectedAppsClicked sets that flag, it stops appearing.
                        if (spoilerCount > 0 && selectedAppCount == 0 && !preferencesHelper.getSawSettingsAppsTutorial()) {
                            settingsView = getMvpView();
                            if (settingsView != null) {
                                settingsView.showAppsTutorial();
                            }
                        }
                    }
                })
        );
        disposables.add(dataManager.observeUpdateRequired().observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer) new Consumer() {
                    @Override
                    public void accept(Object o) {
                        onUpdateRequiredChanged((Boolean) o);
                    }

                    public final void onUpdateRequiredChanged(Boolean it) {
                        // Only true shows the dialog; false leaves the view as it is, so a dialog
                        // already shown is not taken back.
                        if (it) {
                            SettingsView settingsView = getMvpView();
                            if (settingsView != null) {
                                settingsView.showUpdateRequired();
                            }
                        }
                    }
                })
        );
        // Runs on every attach, after both subscriptions are in place.
        configHelper.fetchRemoteConfig();
    }

    @Override
    public void detachView() {
        // Drop all subscriptions made in attachView.
        disposables.clear();
        super.detachView();
    }

    /**
     * Shows the blockers tutorial once: the flag is set right after, so later calls skip it. It
     * then repeats the no-apps bar choice from the last stored count, which is still
     * Integer.MAX_VALUE before any emission and so hides the bar.
     */
    public final void refreshAlertState() {
        if (!preferencesHelper.getSawSettingsBlockersTutorial()) {
            SettingsView settingsView = getMvpView();
            if (settingsView != null) {
                settingsView.showBlockersTutorial();
            }
            // Set even when no view is attached, so the tutorial is skipped for good if this runs
            // while detached.
            preferencesHelper.setSawSettingsBlockersTutorial(true);
        }

        if (preferencesHelper.getSawSettingsAppsTutorial() && selectedAppCount == 0) {
            SettingsView settingsView = getMvpView();
            if (settingsView != null) {
                settingsView.showNoAppsSelected();
            }
        } else {
            SettingsView settingsView = getMvpView();
            if (settingsView != null) {
                settingsView.hideNoAppsSelected();
            }
        }
    }

    public final void onHelpClicked() {
        analyticsHelper.logClickSettingsHelp();
        SettingsView settingsView = getMvpView();
        if (settingsView != null) {
            settingsView.showSettingsTutorial();
        }
    }

    public final void onBlockersTutorialCanceled() {
        analyticsHelper.logCancelSettingsBlockersTutorial();
    }

    public final void onBlockersTutorialFinished() {
        analyticsHelper.logFinishSettingsBlockersTutorial();
        SettingsView settingsView = getMvpView();
        if (settingsView != null) {
            settingsView.openBlockers();
        }
    }

    public final void onShareClicked() {
        analyticsHelper.logClickShareApp();
        SettingsView settingsView = getMvpView();
        if (settingsView != null) {
            settingsView.shareApp();
        }
    }

    public final void onFeedbackClicked() {
        analyticsHelper.logClickSendFeedback();
        SettingsView settingsView = getMvpView();
        if (settingsView != null) {
            settingsView.sendFeedback();
        }
    }

    public final void onBlockersClicked() {
        analyticsHelper.logClickBlockers();
        SettingsView settingsView = getMvpView();
        if (settingsView != null) {
            settingsView.openBlockers();
        }
    }

    public final void onProtectedAppsClicked() {
        analyticsHelper.logClickProtectedApps();
        // Marking the apps tutorial as seen stops the count warning on later emissions and lets a
        // count of 0 show the no-apps bar.
        preferencesHelper.setSawSettingsAppsTutorial(true);
        SettingsView settingsView = getMvpView();
        if (settingsView != null) {
            settingsView.openAppsSelection();
        }
    }

    public final void onAppsTutorialCanceled() {
        analyticsHelper.logCancelSettingsAppsTutorial();
        // Same flag as onProtectedAppsClicked, but the app picker is not opened.
        preferencesHelper.setSawSettingsAppsTutorial(true);
    }

    public final void onAppsTutorialFinished() {
        analyticsHelper.logFinishSettingsAppsTutorial();
        SettingsView settingsView = getMvpView();
        if (settingsView != null) {
            settingsView.openAppsSelection();
        }
    }

    public final void onSnackBarAppsClicked() {
        analyticsHelper.logClickSnackBarApps();
        SettingsView settingsView = getMvpView();
        if (settingsView != null) {
            settingsView.openAppsSelection();
        }
    }

    public final void onBgColorClicked() {
        analyticsHelper.logClickPrefBlockerBgColor();
    }

    public final void onTextColorClicked() {
        analyticsHelper.logClickPrefBlockerTextColor();
    }

    public final void onDismissMethodClicked() {
        analyticsHelper.logClickPrefBlockerDismissMethod();
    }
}
