/*
 * Dagger factory that builds SpoilerRepository from five injected providers. get delegates to
 * createRepository, which calls get on each provider and passes the results to a new
 * SpoilerRepository. Every call therefore constructs a new repository, which again reads the
 * version code and subscribes to the remote minimum version. The static create method wires the
 * five providers into a factory.
 */
package com.obviza.spoilers.analytics;

import android.content.Context;

import com.google.gson.Gson;
import com.obviza.spoilers.db.SpoilerDatabase;
import com.obviza.spoilers.util.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpoilerRepositoryFactory implements Factory {
   /**
    * Because this is true, none of the null guards in the constructor can throw, and each provider
    * is stored as given.
    */
   private static final boolean assertionsDisabled = true;
   private final Provider<Context> contextProvider;
   private final Provider<SpoilerDatabase> databaseProvider;
   private final Provider<PreferencesHelper> preferencesProvider;
   private final Provider<RemoteConfigHelper> configProvider;
   private final Provider<Gson> gsonProvider;

   @Override
   public Object get() {
      return this.createRepository();
   }

   public SpoilerRepositoryFactory(Provider<Context> contextProvider, Provider<SpoilerDatabase> databaseProvider, Provider<PreferencesHelper> preferencesProvider, Provider<RemoteConfigHelper> configProvider, Provider<Gson> gsonProvider) {
      if(!assertionsDisabled && contextProvider == null) {
         throw new AssertionError();
      } else {
         this.contextProvider = contextProvider;
         if(!assertionsDisabled && databaseProvider == null) {
            throw new AssertionError();
         } else {
            this.databaseProvider = databaseProvider;
            if(!assertionsDisabled && preferencesProvider == null) {
               throw new AssertionError();
            } else {
               this.preferencesProvider = preferencesProvider;
               if(!assertionsDisabled && configProvider == null) {
                  throw new AssertionError();
               } else {
                  this.configProvider = configProvider;
                  if(!assertionsDisabled && gsonProvider == null) {
                     throw new AssertionError();
                  } else {
                     this.gsonProvider = gsonProvider;
                  }
               }
            }
         }
      }
   }

   public SpoilerRepository createRepository() {
      // Provider values are passed in the order the SpoilerRepository constructor takes them:
      // context, database, preferences, remote config, then Gson.
      return new SpoilerRepository(this.contextProvider.get(), this.databaseProvider.get(), this.preferencesProvider.get(), this.configProvider.get(), this.gsonProvider.get());
   }

   public static Factory<SpoilerRepository> create(Provider<Context> contextProvider, Provider<SpoilerDatabase> databaseProvider, Provider<PreferencesHelper> preferencesProvider, Provider<RemoteConfigHelper> configProvider, Provider<Gson> gsonProvider) {
      // Builds the factory from the same five providers in the same order. The return type exposes
      // it as a Factory<SpoilerRepository>.
      return new SpoilerRepositoryFactory(contextProvider, databaseProvider, preferencesProvider, configProvider, gsonProvider);
   }
}
