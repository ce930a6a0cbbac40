package com.obviza.spoilers.service;

import com.obviza.spoilers.analytics.AnalyticsLogger;
import com.obviza.spoilers.analytics.RemoteConfigHelper;
import com.obviza.spoilers.analytics.SpoilerRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for SpoilersService that assigns three fields straight from their
 * providers. Those fields must therefore stay non-private.
 */
public final class SpoilersServiceMembersInjector implements MembersInjector<SpoilersService> {
  /**
   * This is always true, so the null checks in the constructor never throw.
   */
  private static final boolean assertionsOff = true;

  private final Provider<SpoilerRepository> spoilerRepositoryProvider;
  private final Provider<RemoteConfigHelper> remoteConfigHelperProvider;
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  /**
   * Parameters are matched by position, not by name: the first supplies SpoilerRepository, the
   * second RemoteConfigHelper, the third AnalyticsLogger.
   */
  public SpoilersServiceMembersInjector(javax.inject.Provider<com.obviza.spoilers.analytics.SpoilerRepository> presenterProvider, javax.inject.Provider<com.obviza.spoilers.analytics.RemoteConfigHelper> storageProvider, javax.inject.Provider<com.obviza.spoilers.analytics.AnalyticsLogger> analyticsProvider) {
    if(!assertionsOff && presenterProvider == null) {
      throw new java.lang.AssertionError();
    } else {
      this.spoilerRepositoryProvider = presenterProvider;
      if(!assertionsOff && storageProvider == null) {
        throw new java.lang.AssertionError();
      } else {
        this.remoteConfigHelperProvider = storageProvider;
        if(!assertionsOff && analyticsProvider == null) {
          throw new java.lang.AssertionError();
        } else {
          // A null provider is stored without error here and only fails later, when injectMembers
          // calls get() on it.
          this.analyticsLoggerProvider = analyticsProvider;
        }
      }
    }
  }

  public static dagger.MembersInjector<com.obviza.spoilers.service.SpoilersService> create(javax.inject.Provider<com.obviza.spoilers.analytics.SpoilerRepository> presenterProvider, javax.inject.Provider<com.obviza.spoilers.analytics.RemoteConfigHelper> storageProvider, javax.inject.Provider<com.obviza.spoilers.analytics.AnalyticsLogger> analyticsProvider) {
    return new com.obviza.spoilers.service.SpoilersServiceMembersInjector(presenterProvider, storageProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(com.obviza.spoilers.service.SpoilersService instance) {
    if(instance == null) {
      throw new java.lang.NullPointerException("Cannot inject members into a null reference");
    } else {
      // Each call asks the providers again, so injecting twice reassigns all three fields.
      instance.dataManager = this.spoilerRepositoryProvider.get();
      instance.configHelper = this.remoteConfigHelperProvider.get();
      instance.analyticsHelper = this.analyticsLoggerProvider.get();
    }
  }
}
