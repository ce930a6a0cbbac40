/*
 * Records user actions as Firebase Analytics events, with one public method per action, each
 * passing a fixed snake_case event name to logEvent. Only logToggleAppSelection attaches a
 * parameter, a Bundle carrying the is_selected flag; every other method sends a null bundle. All
 * methods go through logEvent, which checks isAnalyticsEnabled first, so that one check decides
 * whether any event is sent at all.
 */
package com.obviza.spoilers.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsLogger {

    /**
     * Obtained once in the constructor through FirebaseAnalytics.getInstance with the given
     * context, and reused for every event.
     */
    private final FirebaseAnalytics firebaseAnalytics;

    public AnalyticsLogger(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public final void logClickSettingsHelp() {
        logEvent("click_settings_help", null);
    }

    public final void logCancelSettingsBlockersTutorial() {
        logEvent("cancel_settings_blockers_tutorial", null);
    }

    public final void logFinishSettingsBlockersTutorial() {
        logEvent("finish_settings_blockers_tutorial", null);
    }

    public final void logClickShareApp() {
        logEvent("click_share_app", null);
    }

    public final void logClickSendFeedback() {
        logEvent("click_send_feedback", null);
    }

    public final void logClickBlockers() {
        logEvent("click_blockers", null);
    }

    public final void logClickProtectedApps() {
        logEvent("click_protected_apps", null);
    }

    public final void logCancelSettingsAppsTutorial() {
        logEvent("cancel_settings_apps_tutorial", null);
    }

    public final void logFinishSettingsAppsTutorial() {
        logEvent("finish_settings_apps_tutorial", null);
    }

    public final void logClickSnackBarApps() {
        logEvent("click_snack_bar_apps", null);
    }

    public final void logClickEditBlocker() {
        logEvent("click_edit_blocker", null);
    }

    public final void logDeleteBlocker() {
        logEvent("delete_blocker", null);
    }

    public final void logClickBlockersHelp() {
        logEvent("click_blockers_help", null);
    }

    public final void logClickAddBlocker() {
        logEvent("click_add_blocker", null);
    }

    /**
     * Adding and deleting keywords are logged as two separate events with no parameters, so the
     * keyword itself is never sent.
     */
    public final void logDeleteKeyword() {
        logEvent("delete_keyword", null);
    }

    public final void logAddKeyword() {
        logEvent("add_keyword", null);
    }

    public final void logUpdateBlocker() {
        logEvent("update_blocker", null);
    }

    public final void logAddBlocker() {
        logEvent("add_blocker", null);
    }

    public final void logClickDiscardBlockerChanges() {
        logEvent("click_discard_blocker_changes", null);
    }

    public final void logClickGoToSystemSettings() {
        logEvent("click_go_to_system_settings", null);
    }

    /**
     * The selection state goes into the bundle instead of the event name, so selecting and
     * deselecting an app share the single event name toggle_app_selection.
     */
    public final void logToggleAppSelection(boolean isSelected) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_selected", isSelected);
        logEvent("toggle_app_selection", bundle);
    }

    public final void logSearchApps() {
        logEvent("search_apps", null);
    }

    public final void logDismissBlockerClick() {
        logEvent("dismiss_blocker_click", null);
    }

    public final void logDismissBlockerLongClick() {
        logEvent("dismiss_blocker_long_click", null);
    }

    public final void logClickPrefBlockerBgColor() {
        logEvent("click_pref_blocker_bg_color", null);
    }

    public final void logClickPrefBlockerTextColor() {
        logEvent("click_pref_blocker_text_color", null);
    }

    public final void logClickPrefBlockerDismissMethod() {
        logEvent("click_pref_blocker_dismiss_method", null);
    }

    /**
     * Returns true unconditionally, so logEvent never returns early.
     */
    private final boolean isAnalyticsEnabled() {
        return true;
    }

    /**
     * The name is one of the string literals in the methods above, and the bundle is null for
     * every event except toggle_app_selection.
     */
    private final void logEvent(String name, Bundle bundle) {
        if (!isAnalyticsEnabled()) {
            return;
        }
        firebaseAnalytics.logEvent(name, bundle);
    }
}
