/*
 * Dagger factory whose get call builds a new AnalyticsLogger each time, passing in the context
 * obtained from the provider at that moment; create is a static shortcut to the constructor.
 */
package com.obviza.spoilers.analytics;

import android.content.Context;

public final class AnalyticsLoggerFactory implements dagger.internal.Factory<AnalyticsLogger> {

    private final javax.inject.Provider<Context> contextProvider;

    public AnalyticsLoggerFactory(javax.inject.Provider<Context> contextProvider) {
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public AnalyticsLogger createAnalyticsLogger() {
        return new AnalyticsLogger(contextProvider.get());
    }

    public static dagger.internal.Factory<AnalyticsLogger> create(javax.inject.Provider<Context> contextProvider) {
        return new AnalyticsLoggerFactory(contextProvider);
    }

    @Override
    public AnalyticsLogger get() {
        return createAnalyticsLogger();
    }
}
