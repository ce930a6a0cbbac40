/*
 * Actions the accessibility presenter triggers: open the system settings, or end enforcement.
 */
package com.obviza.spoilers.ui.features.accessibilityEnforcer;

import com.norvezo.common.base.MvpView;

public interface AccessibilityEnforcerView extends MvpView {
  void openAccessibilitySettings();

  void finishEnforcement();
}
