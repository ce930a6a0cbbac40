package com.obviza.spoilers.analytics;

public final class RemoteConfigHelperFactory implements a.a.b_2<RemoteConfigHelper> {

    /**
     * A single shared factory. Each b() call still builds a new helper.
     */
    private static final RemoteConfigHelperFactory instance = new RemoteConfigHelperFactory();

    public RemoteConfigHelper create() {
        // Every new helper starts its own fetch from its constructor.
        return new RemoteConfigHelper();
    }

    public static a.a.b_2<RemoteConfigHelper> getFactory() {
        return instance;
    }

    @Override
    public RemoteConfigHelper b() {
        return create();
    }
}
