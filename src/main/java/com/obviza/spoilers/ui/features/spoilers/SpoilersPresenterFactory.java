/*
 * Builds a fresh SpoilersPresenter on every get() call from three providers, then runs the members
 * injector on it before returning it. The static create method only forwards to the constructor.
 * The constructor's null checks are Java assertions, so they run only when assertions are enabled.
 */
package com.obviza.spoilers.ui.features.spoilers;

import com.obviza.spoilers.analytics.AnalyticsLogger;
import com.obviza.spoilers.analytics.SpoilerRepository;
import com.obviza.spoilers.util.PreferencesHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class SpoilersPresenterFactory implements Factory<SpoilersPresenter> {
    /**
     * Applied to each presenter after construction, so injected members are set before the caller
     * receives it.
     */
    private final MembersInjector<SpoilersPresenter> presenterInjector;
    private final Provider<SpoilerRepository> dataManagerProvider;
    private final Provider<PreferencesHelper> preferencesHelperProvider;
    private final Provider<AnalyticsLogger> analyticsHelperProvider;

    @Override
    public SpoilersPresenter get() {
        // Providers are queried in constructor order (repository, preferences, analytics) on each
        // call, and a null value from any of them makes the presenter constructor throw.
        return MembersInjectors.injectMembers(this.presenterInjector,
                new SpoilersPresenter(this.dataManagerProvider.get(), this.preferencesHelperProvider.get(), this.analyticsHelperProvider.get()));
    }

    public static Factory<SpoilersPresenter> create(MembersInjector<SpoilersPresenter> presenterInjector, Provider<SpoilerRepository> dataManagerProvider, Provider<PreferencesHelper> preferencesHelperProvider, Provider<AnalyticsLogger> analyticsHelperProvider) {
        return new SpoilersPresenterFactory(presenterInjector, dataManagerProvider, preferencesHelperProvider, analyticsHelperProvider);
    }

    public SpoilersPresenterFactory(MembersInjector<SpoilersPresenter> presenterInjector, Provider<SpoilerRepository> dataManagerProvider, Provider<PreferencesHelper> preferencesHelperProvider, Provider<AnalyticsLogger> analyticsHelperProvider) {
        assert presenterInjector != null;

        this.presenterInjector = presenterInjector;
        assert dataManagerProvider != null;

        this.dataManagerProvider = dataManagerProvider;
        assert preferencesHelperProvider != null;

        this.preferencesHelperProvider = preferencesHelperProvider;
        assert analyticsHelperProvider != null;

        this.analyticsHelperProvider = analyticsHelperProvider;
    }
}
