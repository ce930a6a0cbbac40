package com.obviza.spoilers.analytics;

import android.content.Context;

public final class AnalyticsLoggerFactory implements a.a.b_2<AnalyticsLogger> {

    private final javax.a.a_2<Context> contextProvider;

    public AnalyticsLoggerFactory(javax.a.a_2<Context> contextProvider) {
        // The assert only runs when assertions are enabled.
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    /**
     * Builds a new logger on every call, with no caching here.
     */
    public AnalyticsLogger createAnalyticsLogger() {
        return new AnalyticsLogger(contextProvider.b());
    }

    public static a.a.b_2<AnalyticsLogger> create(javax.a.a_2<Context> contextProvider) {
        return new AnalyticsLoggerFactory(contextProvider);
    }

    @Override
    public AnalyticsLogger b() {
        return createAnalyticsLogger();
    }
}
