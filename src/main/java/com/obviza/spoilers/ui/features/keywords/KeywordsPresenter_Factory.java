/*
 * Builds KeywordsPresenter instances for the dependency graph. It holds a provider for
 * SpoilerRepository, a provider for AnalyticsLogger and a members injector. get() asks each
 * provider for a value, constructs the presenter with them and runs the injector over it before
 * returning it. create is a static shorthand for the constructor, taking the same three arguments
 * in the same order.
 */
package com.obviza.spoilers.ui.features.keywords;

import com.obviza.spoilers.analytics.AnalyticsLogger;
import com.obviza.spoilers.analytics.SpoilerRepository;

/**
 * Each get() call builds a new presenter from the current provider values.
 */
public final class KeywordsPresenter_Factory implements dagger.internal.Factory<KeywordsPresenter> {
  private static final boolean $assertionsOff = true;

  private final dagger.MembersInjector<KeywordsPresenter> membersInjector;

  /**
   * Queried on every get(). Each presenter receives whatever instance the provider returns at that
   * moment, which may be shared or new depending on how the provider is bound.
   */
  private final javax.inject.Provider<SpoilerRepository> dataManagerProvider;

  private final javax.inject.Provider<AnalyticsLogger> analyticsHelperProvider;

  public KeywordsPresenter_Factory(
      dagger.MembersInjector<KeywordsPresenter> membersInjector,
      javax.inject.Provider<SpoilerRepository> dataManagerProvider,
      javax.inject.Provider<AnalyticsLogger> analyticsHelperProvider) {
    if (!$assertionsOff && membersInjector == null) {
      throw new AssertionError();
    }
    this.membersInjector = membersInjector;
    if (!$assertionsOff && dataManagerProvider == null) {
      throw new AssertionError();
    }
    this.dataManagerProvider = dataManagerProvider;
    if (!$assertionsOff && analyticsHelperProvider == null) {
      throw new AssertionError();
    }
    this.analyticsHelperProvider = analyticsHelperProvider;
  }

  @Override
  public KeywordsPresenter get() {
    // The presenter is constructed first and then passed with the injector to injectMembers.
    return dagger.internal.MembersInjectors
        .injectMembers(
            membersInjector,
            new KeywordsPresenter(dataManagerProvider.get(), analyticsHelperProvider.get()));
  }

  public static dagger.internal.Factory<KeywordsPresenter> create(
      dagger.MembersInjector<KeywordsPresenter> membersInjector,
      javax.inject.Provider<SpoilerRepository> dataManagerProvider,
      javax.inject.Provider<AnalyticsLogger> analyticsHelperProvider) {
    return new KeywordsPresenter_Factory(
        membersInjector, dataManagerProvider, analyticsHelperProvider);
  }
}
