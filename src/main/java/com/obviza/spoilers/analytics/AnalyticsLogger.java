package com.obviza.spoilers.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsLogger {

    private final FirebaseAnalytics firebaseAnalytics;

    public AnalyticsLogger(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Each event name is the key Firebase reports under, so changing a string starts a separate
     * event.
     */
    public final void logClickSettingsHelp() {
        logEvent$default(this, "click_settings_help", null, 2, null);
    }

    public final void logCancelSettingsBlockersTutorial() {
        logEvent$default(this, "cancel_settings_blockers_tutorial", null, 2, null);
    }

    public final void logFinishSettingsBlockersTutorial() {
        logEvent$default(this, "finish_settings_blockers_tutorial", null, 2, null);
    }

    public final void logClickShareApp() {
        logEvent$default(this, "click_share_app", null, 2, null);
    }

    public final void logClickSendFeedback() {
        logEvent$default(this, "click_send_feedback", null, 2, null);
    }

    public final void logClickBlockers() {
        logEvent$default(this, "click_blockers", null, 2, null);
    }

    public final void logClickProtectedApps() {
        logEvent$default(this, "click_protected_apps", null, 2, null);
    }

    public final void logCancelSettingsAppsTutorial() {
        logEvent$default(this, "cancel_settings_apps_tutorial", null, 2, null);
    }

    public final void logFinishSettingsAppsTutorial() {
        logEvent$default(this, "finish_settings_apps_tutorial", null, 2, null);
    }

    public final void logClickSnackBarApps() {
        logEvent$default(this, "click_snack_bar_apps", null, 2, null);
    }

    public final void logClickEditBlocker() {
        logEvent$default(this, "click_edit_blocker", null, 2, null);
    }

    public final void logDeleteBlocker() {
        logEvent$default(this, "delete_blocker", null, 2, null);
    }

    public final void logClickBlockersHelp() {
        logEvent$default(this, "click_blockers_help", null, 2, null);
    }

    public final void logClickAddBlocker() {
        logEvent$default(this, "click_add_blocker", null, 2, null);
    }

    public final void logDeleteKeyword() {
        logEvent$default(this, "delete_keyword", null, 2, null);
    }

    public final void logAddKeyword() {
        logEvent$default(this, "add_keyword", null, 2, null);
    }

    public final void logUpdateBlocker() {
        logEvent$default(this, "update_blocker", null, 2, null);
    }

    public final void logAddBlocker() {
        logEvent$default(this, "add_blocker", null, 2, null);
    }

    public final void logClickDiscardBlockerChanges() {
        logEvent$default(this, "click_discard_blocker_changes", null, 2, null);
    }

    public final void logClickGoToSystemSettings() {
        logEvent$default(this, "click_go_to_system_settings", null, 2, null);
    }

    /**
     * This is the only event here that sends parameters.
     */
    public final void logToggleAppSelection(boolean isSelected) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_selected", isSelected);
        logEvent("toggle_app_selection", bundle);
    }

    public final void logSearchApps() {
        logEvent$default(this, "search_apps", null, 2, null);
    }

    public final void logDismissBlockerClick() {
        logEvent$default(this, "dismiss_blocker_click", null, 2, null);
    }

    public final void logDismissBlockerLongClick() {
        logEvent$default(this, "dismiss_blocker_long_click", null, 2, null);
    }

    public final void logClickPrefBlockerBgColor() {
        logEvent$default(this, "click_pref_blocker_bg_color", null, 2, null);
    }

    public final void logClickPrefBlockerTextColor() {
        logEvent$default(this, "click_pref_blocker_text_color", null, 2, null);
    }

    public final void logClickPrefBlockerDismissMethod() {
        logEvent$default(this, "click_pref_blocker_dismiss_method", null, 2, null);
    }

    private final boolean isAnalyticsEnabled() {
        // Always true, so every event reaches Firebase.
        return true;
    }

    private final void logEvent(String name, Bundle bundle) {
        if (!isAnalyticsEnabled()) {
            return;
        }
        firebaseAnalytics.logEvent(name, bundle);
    }

    /**
     * Fills in the bundle when a caller leaves it out. Mask bit 2 marks the bundle as defaulted,
     * so mask 2 gives 2 & 2 = 2 and the bundle becomes null. marker is never read.
     */
    static void logEvent$default(
        AnalyticsLogger logger, String name, Bundle bundle, int mask, Object marker) {
        // Every caller in this class passes mask 2, so they all log without a bundle.
        if ((mask & 2) != 0) {
            bundle = (Bundle) null;
        }
        logger.logEvent(name, bundle);
    }
}
