package com.obviza.spoilers.ui.features.settings;

import com.norvezo.common.base.MvpView;

/**
 * This is our settings screen.
 */
public interface SettingsView extends MvpView {

    /**
     * The presenter calls this only when the update-required stream emits true.
     */
    void showSpoilersEnabledHint();

    void showAllAppsSelected();
    void showSomeAppsSelected();

    void showSettingsPrompt();

    void refreshSpoilerList();
    void showSpoilerAdded();

    void showFirstLaunchHint();
    void showSpoilerCountWarning();

    void showRateDialog();
    void showSupportDialog();

    /**
     * The count may be 0; it is passed through unchanged.
     */
    void showSelectedAppCount(int count);
    void showSpoilerCount(int count);
}
