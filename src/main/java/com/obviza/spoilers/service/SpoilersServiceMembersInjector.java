/*
 * Fills the three injected fields of a SpoilersService from Dagger providers: the repository goes
 * into dataManager, the remote-config helper into configHelper and the analytics logger into
 * analyticsHelper. The constructor or create stores the providers once. Each injectMembers call
 * then asks every provider for a value, so whether instances are shared or new depends on how the
 * providers are scoped.
 */
package com.obviza.spoilers.service;

import com.obviza.spoilers.analytics.AnalyticsLogger;
import com.obviza.spoilers.analytics.RemoteConfigHelper;
import com.obviza.spoilers.analytics.SpoilerRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SpoilersServiceMembersInjector implements MembersInjector<SpoilersService> {
  /**
   * Constant true, so the constructor's null guards never throw. A null provider is stored anyway
   * and only surfaces as a NullPointerException when injectMembers calls get() on it.
   */
  private static final boolean assertionsOff = true;

  private final Provider<SpoilerRepository> spoilerRepositoryProvider;
  private final Provider<RemoteConfigHelper> remoteConfigHelperProvider;
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public SpoilersServiceMembersInjector(Provider<SpoilerRepository> spoilerRepositoryProvider, Provider<RemoteConfigHelper> remoteConfigHelperProvider, Provider<AnalyticsLogger> analyticsLoggerProvider) {
    if(!assertionsOff && spoilerRepositoryProvider == null) {
      throw new java.lang.AssertionError();
    } else {
      this.spoilerRepositoryProvider = spoilerRepositoryProvider;
      if(!assertionsOff && remoteConfigHelperProvider == null) {
        throw new java.lang.AssertionError();
      } else {
        this.remoteConfigHelperProvider = remoteConfigHelperProvider;
        if(!assertionsOff && analyticsLoggerProvider == null) {
          throw new java.lang.AssertionError();
        } else {
          this.analyticsLoggerProvider = analyticsLoggerProvider;
        }
      }
    }
  }

  public static MembersInjector<SpoilersService> create(Provider<SpoilerRepository> spoilerRepositoryProvider, Provider<RemoteConfigHelper> remoteConfigHelperProvider, Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new SpoilersServiceMembersInjector(spoilerRepositoryProvider, remoteConfigHelperProvider, analyticsLoggerProvider);
  }

  @Override
  public void injectMembers(com.obviza.spoilers.service.SpoilersService instance) {
    // A null target is rejected before any provider is asked for a value.
    if(instance == null) {
      throw new java.lang.NullPointerException("Cannot inject members into a null reference");
    } else {
      instance.dataManager = this.spoilerRepositoryProvider.get();
      instance.configHelper = this.remoteConfigHelperProvider.get();
      instance.analyticsHelper = this.analyticsLoggerProvider.get();
    }
  }
}
