/*
 * Dagger factory for AccessibilityEnforcerPresenter. get() first builds the presenter through its
 * constructor with a logger taken from analyticsProvider. It then passes that instance to the
 * stored members injector, so field injection runs after construction, and returns the same
 * instance. Each get() call constructs a new presenter.
 */
package com.obviza.spoilers.ui.features.accessibilityEnforcer;

import com.obviza.spoilers.analytics.AnalyticsLogger;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AccessibilityEnforcerPresenterFactory implements Factory<AccessibilityEnforcerPresenter> {
  private final MembersInjector<AccessibilityEnforcerPresenter> membersInjector;
  private final Provider<AnalyticsLogger> analyticsProvider;
  /**
   * Set to true in the static initializer, which makes the constructor's null checks inert.
   */
  private static final boolean assertionsOff;

  @Override
  public AccessibilityEnforcerPresenter get() {
    // The constructor argument is resolved before injectMembers runs, so the logger provider is
    // asked once per get().
    return MembersInjectors.injectMembers(this.membersInjector, new AccessibilityEnforcerPresenter(this.analyticsProvider.get()));
  }

  public AccessibilityEnforcerPresenterFactory(dagger.MembersInjector<com.obviza.spoilers.ui.features.accessibilityEnforcer.AccessibilityEnforcerPresenter> membersInjector, javax.inject.Provider<com.obviza.spoilers.analytics.AnalyticsLogger> analyticsProvider) {
    if(!assertionsOff && membersInjector == null) {
      throw new java.lang.AssertionError();
    } else {
      this.membersInjector = membersInjector;
      if(!assertionsOff && analyticsProvider == null) {
        throw new java.lang.AssertionError();
      } else {
        this.analyticsProvider = analyticsProvider;
      }
    }
  }

  public static dagger.internal.Factory<com.obviza.spoilers.ui.features.accessibilityEnforcer.AccessibilityEnforcerPresenter> create(dagger.MembersInjector<com.obviza.spoilers.ui.features.accessibilityEnforcer.AccessibilityEnforcerPresenter> membersInjector, javax.inject.Provider<com.obviza.spoilers.analytics.AnalyticsLogger> analyticsProvider) {
    return new com.obviza.spoilers.ui.features.accessibilityEnforcer.AccessibilityEnforcerPresenterFactory(membersInjector, analyticsProvider);
  }

  static {
    assertionsOff = true;
  }
}
