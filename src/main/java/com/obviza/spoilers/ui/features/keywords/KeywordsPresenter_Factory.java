package com.obviza.spoilers.ui.features.keywords;

import com.obviza.spoilers.analytics.AnalyticsLogger;
import com.obviza.spoilers.analytics.SpoilerRepository;

/**
 * Each get() call builds a new presenter from the current provider values.
 */
public final class KeywordsPresenter_Factory implements dagger.internal.Factory<KeywordsPresenter> {
  /**
   * Always true, so the null checks below never fire.
   */
  private static final boolean $assertionsOff = true;

  private final dagger.MembersInjector<KeywordsPresenter> activityMembersInjector;

  private final javax.inject.Provider<SpoilerRepository> dataManagerProvider;

  private final javax.inject.Provider<AnalyticsLogger> analyticsHelperProvider;

  public KeywordsPresenter_Factory(
      dagger.MembersInjector<KeywordsPresenter> activityMembersInjector,
      javax.inject.Provider<SpoilerRepository> dataManagerProvider,
      javax.inject.Provider<AnalyticsLogger> analyticsHelperProvider) {
    if (!$assertionsOff && activityMembersInjector == null) {
      throw new AssertionError();
    }
    this.activityMembersInjector = activityMembersInjector;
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
            activityMembersInjector,
            new KeywordsPresenter(dataManagerProvider.get(), analyticsHelperProvider.get()));
  }

  public static dagger.internal.Factory<KeywordsPresenter> create(
      dagger.MembersInjector<KeywordsPresenter> activityMembersInjector,
      javax.inject.Provider<SpoilerRepository> dataManagerProvider,
      javax.inject.Provider<AnalyticsLogger> analyticsHelperProvider) {
    return new KeywordsPresenter_Factory(
        activityMembersInjector, dataManagerProvider, analyticsHelperProvider);
  }
}
