/*
 * Gives a KeywordsActivity its presenter. The injector holds a Provider of KeywordsPresenter,
 * passed to the constructor or to create. Each injectMembers call takes one presenter from that
 * provider and writes it into the activity's presenter field. A null activity is rejected with
 * NullPointerException before the provider is asked for anything.
 */
package com.obviza.spoilers.ui.features.keywords;

public final class KeywordsActivity_MembersInjector implements dagger.MembersInjector<KeywordsActivity> {
  private static final boolean $assertionsOff = true;

  private final javax.inject.Provider<KeywordsPresenter> presenterProvider;

  public KeywordsActivity_MembersInjector(javax.inject.Provider<KeywordsPresenter> presenterProvider) {
    if (!$assertionsOff && presenterProvider == null) {
      throw new AssertionError();
    }
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<KeywordsActivity> create(javax.inject.Provider<KeywordsPresenter> presenterProvider) {
    return new KeywordsActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(KeywordsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
