/*
 * Exposes the application-wide object graph. Two inject methods fill the application and the
 * service, and four getters return app-level objects. ActivityComponentImpl builds its per-screen
 * providers on these getters.
 */
package com.obviza.spoilers.di;

import com.obviza.spoilers.SpoilersApplication;
import com.obviza.spoilers.analytics.AnalyticsLogger;
import com.obviza.spoilers.analytics.RemoteConfigHelper;
import com.obviza.spoilers.analytics.SpoilerRepository;
import com.obviza.spoilers.service.SpoilersService;
import com.obviza.spoilers.util.PreferencesHelper;

/**
 * Application-wide dependency injection component.
 */
public interface AppComponent {
    void injectApplication(SpoilersApplication spoilersApplication);
    void injectService(SpoilersService spoilersService);

    SpoilerRepository getRepository();

    RemoteConfigHelper getRemoteConfigHelper();

    PreferencesHelper getPreferencesHelper();

    AnalyticsLogger getAnalyticsLogger();
}
