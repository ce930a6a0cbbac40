/*
 * Fills the presenter field of a SpoilersActivity from a provider. injectMembers accepts any
 * object and casts it, so an argument of another type throws ClassCastException, and
 * injectActivity rejects null.
 */
package com.obviza.spoilers.ui.features.spoilers;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SpoilersActivityInjector implements MembersInjector {
  private final Provider<SpoilersPresenter> spoilersProvider;

  @Override
  public void injectMembers(Object basicActivity) {
    injectActivity((SpoilersActivity) basicActivity);
  }

  public SpoilersActivityInjector(Provider<SpoilersPresenter> spoilersProvider) {
    assert spoilersProvider != null;
    this.spoilersProvider = spoilersProvider;
  }

  public static MembersInjector<SpoilersActivity> create(
      Provider<SpoilersPresenter> spoilersProvider) {
    return new SpoilersActivityInjector(spoilersProvider);
  }

  public void injectActivity(SpoilersActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every call, so injecting the same activity twice replaces the
    // field.
    instance.presenter = spoilersProvider.get();
  }
}
