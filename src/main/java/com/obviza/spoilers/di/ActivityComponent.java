/*
 * Declares the injection entry points for the app's screens: each method takes one activity or
 * fragment and fills its injected members. ActivitySubcomponentImpl implements it and gives
 * SettingsFragment the settings presenter, while injectSettingsActivity injects nothing. It
 * extends a shared base component interface, so callers can also hold it by that type.
 */
package com.obviza.spoilers.di;

import com.obviza.spoilers.ui.features.accessibilityEnforcer.AccessibilityEnforcerActivity;
import com.obviza.spoilers.ui.features.apps.AppsSelectionActivity;
import com.obviza.spoilers.ui.features.keywords.KeywordsActivity;
import com.obviza.spoilers.ui.features.settings.SettingsActivity;
import com.obviza.spoilers.ui.features.settings.SettingsFragment;
import com.obviza.spoilers.ui.features.spoilers.SpoilersActivity;

/**
 * Injects the app's activities and fragments.
 */
public interface ActivityComponent extends com.norvezo.common.component.ActivityComponent {
    void injectAccessibilityEnforcerActivity(AccessibilityEnforcerActivity accessibilityEnforcerActivity);
    void injectAppsSelectionActivity(AppsSelectionActivity appsSelectionActivity);
    void injectKeywordsActivity(KeywordsActivity keywordsActivity);
    void injectSettingsActivity(SettingsActivity settingsActivity);
    void injectSettingsFragment(SettingsFragment settingsFragment);
    void injectSpoilersActivity(SpoilersActivity spoilersActivity);
}
