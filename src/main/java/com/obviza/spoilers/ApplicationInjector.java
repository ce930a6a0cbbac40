package com.obviza.spoilers;

import com.obviza.spoilers.analytics.SpoilerRepository;

public final class ApplicationInjector implements dagger.MembersInjector<SpoilersApplication> {

    private final javax.inject.Provider<SpoilerRepository> loggerProvider;

    public ApplicationInjector(javax.inject.Provider<SpoilerRepository> loggerProvider) {
        // The assert only runs when assertions are enabled. Otherwise a null provider gets through
        // and fails on the first injection.
        assert loggerProvider != null;
        this.loggerProvider = loggerProvider;
    }

    public static dagger.MembersInjector<SpoilersApplication> create(
        javax.inject.Provider<SpoilerRepository> loggerProvider) {
        return new ApplicationInjector(loggerProvider);
    }

    @Override
    public void injectMembers(SpoilersApplication instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // dataManager is replaced on every call.
        instance.dataManager = loggerProvider.get();
    }
}
