package com.obviza.spoilers.analytics;

public final class RemoteConfigHelperFactory implements dagger.internal.Factory<RemoteConfigHelper> {

    /**
     * A single shared factory. Each get() call still builds a new helper.
     */
    private static final RemoteConfigHelperFactory instance = new RemoteConfigHelperFactory();

    public RemoteConfigHelper create() {
        // Every new helper starts its own fetch from its constructor.
        return new RemoteConfigHelper();
    }

    public static dagger.internal.Factory<RemoteConfigHelper> getFactory() {
        return instance;
    }

    @Override
    public RemoteConfigHelper get() {
        return create();
    }
}
