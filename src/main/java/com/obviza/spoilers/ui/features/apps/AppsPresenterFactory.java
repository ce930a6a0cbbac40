/*
 * Dagger factory that builds an AppsPresenter from a repository provider and an analytics
 * provider, then applies the members injector to the new instance. create is the static entry
 * point, and every call to get asks both providers again and returns a new presenter.
 */
package com.obviza.spoilers.ui.features.apps;

import com.obviza.spoilers.analytics.AnalyticsLogger;
import com.obviza.spoilers.analytics.SpoilerRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AppsPresenterFactory implements Factory<AppsPresenter> {
   /**
    * Set to true in the static block, so the constructor's null checks never throw and null
    * arguments are stored as given.
    */
   private static final boolean assertionsOff;
   private final MembersInjector<AppsPresenter> membersInjector;
   private final Provider<SpoilerRepository> dataManagerProvider;
   private final Provider<AnalyticsLogger> analyticsHelperProvider;

   @Override
   public AppsPresenter get() {
      return createPresenter();
   }

   public AppsPresenter createPresenter() {
      // The presenter is constructed first, then passed through injectMembers, which returns it
      // after field injection.
      return MembersInjectors.injectMembers(this.membersInjector, new AppsPresenter(this.dataManagerProvider.get(), this.analyticsHelperProvider.get()));
   }

   public AppsPresenterFactory(MembersInjector<AppsPresenter> membersInjector, Provider<SpoilerRepository> dataManagerProvider,
       Provider<AnalyticsLogger> analyticsHelperProvider) {
      if (!assertionsOff && membersInjector == null) {
         throw new AssertionError();
      } else {
         this.membersInjector = membersInjector;
         if (!assertionsOff && dataManagerProvider == null) {
            throw new AssertionError();
         } else {
            this.dataManagerProvider = dataManagerProvider;
            if (!assertionsOff && analyticsHelperProvider == null) {
               throw new AssertionError();
            } else {
               this.analyticsHelperProvider = analyticsHelperProvider;
            }
         }
      }
   }

   public static Factory<AppsPresenter> create(MembersInjector<AppsPresenter> membersInjector,
       Provider<SpoilerRepository> dataManagerProvider,
       Provider<AnalyticsLogger> analyticsHelperProvider) {
      return new AppsPresenterFactory(membersInjector, dataManagerProvider, analyticsHelperProvider);
   }

   static {
      assertionsOff = true;
   }
}
