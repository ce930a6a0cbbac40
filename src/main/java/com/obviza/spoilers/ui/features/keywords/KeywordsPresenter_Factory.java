package com.obviza.spoilers.ui.features.keywords;

import com.obviza.spoilers.analytics.AnalyticsLogger;
import com.obviza.spoilers.analytics.SpoilerRepository;

/**
 * Each b() call builds a new presenter from the current provider values.
 */
public final class KeywordsPresenter_Factory implements a.a.b_2<KeywordsPresenter> {
  /**
   * Always true, so the null checks below never fire.
   */
  private static final boolean $assertionsOff = true;

  private final a.a_2<KeywordsPresenter> activityMembersInjector;

  private final javax.a.a_2<SpoilerRepository> dataManagerProvider;

  private final javax.a.a_2<AnalyticsLogger> analyticsHelperProvider;

  public KeywordsPresenter_Factory(
      a.a_2<KeywordsPresenter> activityMembersInjector,
      javax.a.a_2<SpoilerRepository> dataManagerProvider,
      javax.a.a_2<AnalyticsLogger> analyticsHelperProvider) {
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
  public KeywordsPresenter b() {
    // The presenter is constructed first and then passed with the injector to a.a.c_2.a.
    return a.a.c_2
        .a(
            activityMembersInjector,
            new KeywordsPresenter(dataManagerProvider.b(), analyticsHelperProvider.b()));
  }

  public static a.a.b_2<KeywordsPresenter> create(
      a.a_2<KeywordsPresenter> activityMembersInjector,
      javax.a.a_2<SpoilerRepository> dataManagerProvider,
      javax.a.a_2<AnalyticsLogger> analyticsHelperProvider) {
    return new KeywordsPresenter_Factory(
        activityMembersInjector, dataManagerProvider, analyticsHelperProvider);
  }
}
