package com.obviza.spoilers.ui.features.accessibilityEnforcer;

import com.norvezo.common.base.BasePresenter;
import com.obviza.spoilers.analytics.AnalyticsLogger;

/**
 * Presenter for the accessibility prompt. It logs a click through to the system settings and
 * tells the view when enforcement can end.
 */
public final class AccessibilityEnforcerPresenter extends BasePresenter<AccessibilityEnforcerView> {
  private final AnalyticsLogger analyticsHelper;

  public final void onGoToSettingsClicked() {
    // The click is logged even when no view is attached.
    this.analyticsHelper.logClickGoToSystemSettings();
    AccessibilityEnforcerView view = this.getMvpView();

    if(view != null) {
      view.openAccessibilitySettings();
    }
  }

  public final void onAccessibilityChecked(boolean enabled) {
    // A false result does nothing. The prompt stays until a later check reports it enabled.
    if(enabled) {
      AccessibilityEnforcerView view = this.getMvpView();
      if(view != null) {
        view.finishEnforcement();
      }
    }

  }

  public AccessibilityEnforcerPresenter(AnalyticsLogger analyticsHelper) {
    super();
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(analyticsHelper, "analyticsHelper");
    this.analyticsHelper = analyticsHelper;
  }
}
