/*
 * Dagger members injector that sets AccessibilityEnforcerActivity's presenter field from a stored
 * provider. The constructor or create keeps the provider, and each injectMembers call asks it for
 * a presenter, so one injector can serve many activity instances.
 */
package com.obviza.spoilers.ui.features.accessibilityEnforcer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccessibilityEnforcerActivityMembersInjector implements MembersInjector<AccessibilityEnforcerActivity> {
  /**
   * Always true, so the constructor's null check never throws and a null provider fails only at
   * get().
   */
  private static final boolean assertionsOff = true;

  private final Provider<AccessibilityEnforcerPresenter> presenterProvider;

  public AccessibilityEnforcerActivityMembersInjector(javax.inject.Provider<com.obviza.spoilers.ui.features.accessibilityEnforcer.AccessibilityEnforcerPresenter> presenterProvider) {
    if(!assertionsOff && presenterProvider == null) {
      throw new java.lang.AssertionError();
    } else {
      this.presenterProvider = presenterProvider;
    }
  }

  public static dagger.MembersInjector<com.obviza.spoilers.ui.features.accessibilityEnforcer.AccessibilityEnforcerActivity> create(javax.inject.Provider<com.obviza.spoilers.ui.features.accessibilityEnforcer.AccessibilityEnforcerPresenter> presenterProvider) {
    return new com.obviza.spoilers.ui.features.accessibilityEnforcer.AccessibilityEnforcerActivityMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(com.obviza.spoilers.ui.features.accessibilityEnforcer.AccessibilityEnforcerActivity instance) {
    // A null activity is rejected before the provider is touched.
    if(instance == null) {
      throw new java.lang.NullPointerException("Cannot inject members into a null reference");
    } else {
      instance.presenter = this.presenterProvider.get();
    }
  }
}
