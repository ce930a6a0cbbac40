/*
 * Builds SettingsPresenter instances for the dependency graph. create wraps a members injector and
 * four providers in a factory. Each get call takes one value from every provider, passes them to
 * the SettingsPresenter constructor in parameter order, then lets the members injector fill any
 * injected members on the new presenter. Nothing is cached here, so every get constructs a new
 * presenter.
 */
package com.obviza.spoilers.ui.features.settings;

import com.obviza.spoilers.analytics.AnalyticsLogger;
import com.obviza.spoilers.analytics.RemoteConfigHelper;
import com.obviza.spoilers.analytics.SpoilerRepository;
import com.obviza.spoilers.util.PreferencesHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class SettingsPresenterFactory implements Factory<SettingsPresenter> {
  private final MembersInjector<SettingsPresenter> membersInjector;

  private final Provider<SpoilerRepository> dataManagerProvider;

  private final Provider<RemoteConfigHelper> configHelperProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<AnalyticsLogger> analyticsHelperProvider;

  public SettingsPresenterFactory(
      MembersInjector<SettingsPresenter> membersInjector,
      Provider<SpoilerRepository> dataManagerProvider,
      Provider<RemoteConfigHelper> configHelperProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<AnalyticsLogger> analyticsHelperProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null argument is
    // stored and fails later, when get dereferences it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert configHelperProvider != null;
    this.configHelperProvider = configHelperProvider;
    assert preferencesHelperProvider != null;
    this.preferencesHelperProvider = preferencesHelperProvider;
    assert analyticsHelperProvider != null;
    this.analyticsHelperProvider = analyticsHelperProvider;
  }

  @Override
  public SettingsPresenter get() {
    // Constructor arguments are supplied first and member injection runs afterwards on the
    // finished object, so injected members see a fully constructed presenter.
    return MembersInjectors.injectMembers(
        membersInjector,
        new SettingsPresenter(
            dataManagerProvider.get(),
            configHelperProvider.get(),
            preferencesHelperProvider.get(),
            analyticsHelperProvider.get()));
  }

  public static Factory<SettingsPresenter> create(
      MembersInjector<SettingsPresenter> membersInjector,
      Provider<SpoilerRepository> dataManagerProvider,
      Provider<RemoteConfigHelper> configHelperProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<AnalyticsLogger> analyticsHelperProvider) {
    return new SettingsPresenterFactory(
        membersInjector,
        dataManagerProvider,
        configHelperProvider,
        preferencesHelperProvider,
        analyticsHelperProvider);
  }
}
