/*
 * Dagger members injector that sets AppsSelectionActivity's presenter from a stored provider, once
 * per injectMembers call. Whether the presenter is new or shared depends on the provider's scope.
 */
package com.obviza.spoilers.ui.features.apps;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppsSelectionActivityMembersInjector implements MembersInjector<AppsSelectionActivity> {
  /**
   * Constant true, which leaves the null check in the constructor inert.
   */
  private static final boolean assertionsOff = true;

  private final Provider<AppsPresenter> presenterProvider;

  public AppsSelectionActivityMembersInjector(javax.inject.Provider<com.obviza.spoilers.ui.features.apps.AppsPresenter> presenterProvider) {
    if(!assertionsOff && presenterProvider == null) {
      throw new java.lang.AssertionError();
    } else {
      this.presenterProvider = presenterProvider;
    }
  }

  public static dagger.MembersInjector<com.obviza.spoilers.ui.features.apps.AppsSelectionActivity> create(javax.inject.Provider<com.obviza.spoilers.ui.features.apps.AppsPresenter> presenterProvider) {
    return new com.obviza.spoilers.ui.features.apps.AppsSelectionActivityMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(com.obviza.spoilers.ui.features.apps.AppsSelectionActivity instance) {
    // Null targets fail fast with a NullPointerException instead of a later field write.
    if(instance == null) {
      throw new java.lang.NullPointerException("Cannot inject members into a null reference");
    } else {
      instance.presenter = this.presenterProvider.get();
    }
  }
}
