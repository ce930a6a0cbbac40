/*
 * Dagger members injector that sets SpoilersApplication's dataManager field to the
 * SpoilerRepository taken from the provider on each injectMembers call; create is a static
 * shortcut to the constructor.
 */
package com.obviza.spoilers;

import com.obviza.spoilers.analytics.SpoilerRepository;

public final class ApplicationInjector implements dagger.MembersInjector<SpoilersApplication> {

    private final javax.inject.Provider<SpoilerRepository> dataManagerProvider;

    public ApplicationInjector(javax.inject.Provider<SpoilerRepository> dataManagerProvider) {
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    public static dagger.MembersInjector<SpoilersApplication> create(
        javax.inject.Provider<SpoilerRepository> dataManagerProvider) {
        return new ApplicationInjector(dataManagerProvider);
    }

    @Override
    public void injectMembers(SpoilersApplication instance) {
        // A null target fails fast with NullPointerException, before the provider is asked for a
        // value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.dataManager = dataManagerProvider.get();
    }
}
