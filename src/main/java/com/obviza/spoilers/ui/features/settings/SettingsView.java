/*
 * Settings screen operations that SettingsPresenter calls: the update dialog, showing and hiding
 * the no-apps bar, navigation, tutorials, sharing, feedback, and the app and spoiler counts.
 */
package com.obviza.spoilers.ui.features.settings;

import com.norvezo.common.base.MvpView;

/**
 * This is our settings screen.
 */
public interface SettingsView extends MvpView {

    void showUpdateRequired();

    void showNoAppsSelected();
    void hideNoAppsSelected();

    void openAppsSelection();

    void openBlockers();
    void showSettingsTutorial();

    void showBlockersTutorial();
    void showAppsTutorial();

    void shareApp();
    void sendFeedback();

    void showSelectedAppCount(int count);
    void showSpoilerCount(int count);
}
