/*
 * Serves spoilers, installed apps, settings and version checks by wrapping the spoiler database,
 * preferences, remote config, Gson and the package manager behind RxJava streams. Spoilers and app
 * selections are read as database-backed Flowables and changed through database calls. Settings
 * come from three preference streams merged into one Config. At construction it reads its own
 * versionCode and subscribes to the remote minimum version so that the first version can be
 * recorded once. seedBundledSpoilers reads the bundled JSON, inserts the entries newer than the
 * stored population version and then moves that stored version forward.
 */
package com.obviza.spoilers.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.obviza.spoilers.R;
import com.obviza.spoilers.data.local.App;
import com.obviza.spoilers.data.local.Config;
import com.obviza.spoilers.data.local.JsonSpoiler;
import com.obviza.spoilers.data.local.Spoiler;
import com.obviza.spoilers.db.SpoilerDatabase;
import com.obviza.spoilers.util.PreferencesHelper;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.reactivestreams.Publisher;

public final class SpoilerRepository {
   private final Context context;
   private final SpoilerDatabase databaseHelper;
   private final PreferencesHelper preferencesHelper;
   private final RemoteConfigHelper configHelper;
   private final Gson gson;
   /**
    * Own versionCode, read once in the constructor. It is compared with the remote minimum version
    * both in the constructor callback and in observeUpdateRequired.
    */
   private final int appVersion;

   /**
    * Static accessors that let the anonymous callbacks below reach this repository's private
    * fields. Each one takes the owning repository as its argument.
    */
   public static final Context getContext(SpoilerRepository $this) {
      return $this.context;
   }

   public static final Gson getGson(SpoilerRepository $this) {
      return $this.gson;
   }

   public static final PreferencesHelper getPreferences(SpoilerRepository $this) {
      return $this.preferencesHelper;
   }

   public static final SpoilerDatabase getDatabase(SpoilerRepository $this) {
      return $this.databaseHelper;
   }

   public static final int getAppVersion(SpoilerRepository $this) {
      return $this.appVersion;
   }

   public SpoilerRepository(Context context, SpoilerDatabase databaseHelper, PreferencesHelper preferencesHelper, RemoteConfigHelper configHelper, Gson gson) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(databaseHelper, "databaseHelper");
      Intrinsics.checkParameterIsNotNull(preferencesHelper, "preferencesHelper");
      Intrinsics.checkParameterIsNotNull(configHelper, "configHelper");
      Intrinsics.checkParameterIsNotNull(gson, "gson");
      this.context = context;
      this.databaseHelper = databaseHelper;
      this.preferencesHelper = preferencesHelper;
      this.configHelper = configHelper;
      this.gson = gson;

      // Falls back to version 1 when the own package info cannot be read.
      int versionCode;
      try {
         // Reads this package's own PackageInfo. Flags 0 request no extra data, since only
         // versionCode is needed.
         PackageManager packageManager = this.context.getPackageManager();
         PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
         versionCode = packageInfo.versionCode;
      } catch (PackageManager.NameNotFoundException e) {
         versionCode = 1;
      }

      this.appVersion = versionCode;
      // This subscription starts whenever a repository is built. On each minimum-version emission,
      // the first version is stored only if the app meets the minimum and no first version is
      // stored yet (-1). E.g. minimum 5, app 7, stored -1 stores 7, and later emissions see 7 and
      // do nothing. App 3 against minimum 5 stores nothing.
      this.configHelper.observeMinVersion().subscribe((Consumer)new Consumer() {
         @Override
         public void accept(Object value) {
            this.onMinVersion((Long)value);
         }

         // Stores the first installed version once the app meets the remote minimum version.
         public final void onMinVersion(Long minVersion) {
            timber.log.Timber.d("config min version: %d, current app version: %d, first version: %d", minVersion, SpoilerRepository.getAppVersion(SpoilerRepository.this), SpoilerRepository.getPreferences(SpoilerRepository.this).getFirstVersion());
            if(minVersion <= (long)SpoilerRepository.getAppVersion(SpoilerRepository.this) && SpoilerRepository.getPreferences(SpoilerRepository.this).getFirstVersion() == -1) {
               timber.log.Timber.d("First version is: %d", SpoilerRepository.getAppVersion(SpoilerRepository.this));
               SpoilerRepository.getPreferences(SpoilerRepository.this).setFirstVersion(SpoilerRepository.getAppVersion(SpoilerRepository.this));
            }

         }
      });
   }

   public final Flowable<List<Spoiler>> loadSpoilers(boolean showHidden) {
      // showHidden goes straight to the database query. Each list it emits is converted by
      // SpoilerMapper, so every database change yields a fresh List<Spoiler>.
      Flowable spoilers = this.databaseHelper.observeSpoilers(showHidden).map((Function)SpoilerMapper.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(spoilers, "databaseHelper.getSpoile\u2026ords) }\n                }");
      return spoilers;
   }

   public final Single<Long> addSpoiler(String name, List<String> keywords, boolean enabled) {
      Intrinsics.checkParameterIsNotNull(name, "name");
      Intrinsics.checkParameterIsNotNull(keywords, "keywords");
      // Returns the database Single without subscribing, so the caller decides when it runs and
      // receives its Long result. updateSpoiler and deleteSpoiler differ here.
      return this.databaseHelper.insertSpoiler(name, keywords, enabled);
   }

   public final void updateSpoiler(Spoiler spoiler) {
      Intrinsics.checkParameterIsNotNull(spoiler, "spoiler");
      // Subscribed here with no callbacks, so this returns at once and the caller gets no
      // completion signal.
      this.databaseHelper.updateSpoiler(spoiler).subscribe();
   }

   public final void deleteSpoiler(Spoiler spoiler) {
      Intrinsics.checkParameterIsNotNull(spoiler, "spoiler");
      // Same subscribe-and-return pattern as updateSpoiler.
      this.databaseHelper.deleteSpoiler(spoiler).subscribe();
   }

   public final Flowable<List<App>> getInstalledApps() {
      // fromCallable defers the package query until subscription and emits the filtered list once.
      // No scheduler is set here, so the query runs on the subscribing thread.
      Flowable installedAppsFlowable = Flowable.fromCallable((Callable)(new Callable() {
         @Override
         public Object call() {
            return this.loadInstalledApps();
         }

         // Launchable apps other than this one.
         public final List<ApplicationInfo> loadInstalledApps() {
            List installedApps = SpoilerRepository.getContext(SpoilerRepository.this).getPackageManager().getInstalledApplications(0);
            Intrinsics.checkExpressionValueIsNotNull(installedApps, "installedApps");
            Iterable iterable = (Iterable)installedApps;
            Collection filtered = (Collection)(new ArrayList());
            Iterator iterator = iterable.iterator();

            while(iterator.hasNext()) {
               Object element = iterator.next();
               ApplicationInfo it = (ApplicationInfo)element;
               boolean keep;
               // Drops this app's own package and any package without a launch intent, so only
               // launchable apps remain.
               if(!Intrinsics.areEqual(it.packageName, SpoilerRepository.getContext(SpoilerRepository.this).getPackageName()) && SpoilerRepository.getContext(SpoilerRepository.this).getPackageManager().getLaunchIntentForPackage(it.packageName) != null) {
                  keep = true;
               } else {
                  keep = false;
               }

               if(keep) {
                  filtered.add(element);
               }
            }

            return (List)filtered;
         }
      }));
      Flowable<Set<String>> selectedPackagesFlowable = this.databaseHelper.observeSelectedPackages();
      // combineLatest waits for one installed list and one selected-package set. After that it
      // re-emits whenever the selected set changes, pairing it with the single installed list.
      // Each selection change therefore rebuilds every App, reloading labels and icons.
      Flowable installedApps = Flowable.combineLatest((Publisher)installedAppsFlowable, (Publisher)selectedPackagesFlowable, (BiFunction)(new BiFunction() {
         @Override
         public final Object apply(Object first, Object second) {
            return this.combine((List)first, (Set)second);
         }

         public final List<App> combine(List<? extends ApplicationInfo> installedApps, Set<String> selectedPackages) {
            Intrinsics.checkParameterIsNotNull(installedApps, "installedApps");
            Intrinsics.checkParameterIsNotNull(selectedPackages, "selectedPackages");
            Iterable iterable = (Iterable)installedApps;
            // Capacity hint: the list's size, or 10 when it is not a Collection.
            Collection apps = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10)));
            Iterator iterator = iterable.iterator();

            while(iterator.hasNext()) {
               Object item = iterator.next();
               ApplicationInfo applicationInfo = (ApplicationInfo)item;
               String label = applicationInfo.loadLabel(SpoilerRepository.getContext(SpoilerRepository.this).getPackageManager()).toString();
               String packageName = applicationInfo.packageName;
               Intrinsics.checkExpressionValueIsNotNull(packageName, "applicationInfo.packageName");
               Drawable icon = applicationInfo.loadIcon(SpoilerRepository.getContext(SpoilerRepository.this).getPackageManager());
               Intrinsics.checkExpressionValueIsNotNull(icon, "applicationInfo.loadIcon(context.packageManager)");
               // An app is marked selected when its package name is in the database set. E.g. the
               // set {a.b} marks only the app whose package is a.b.
               boolean selected = selectedPackages.contains(applicationInfo.packageName);
               apps.add(new App(label, packageName, icon, selected));
            }

            // The result is sorted by label through NameComparator, not by package name.
            return CollectionsKt.sortedWith((Iterable)((List)apps), (Comparator)(new NameComparator()));
         }
      }));
      Intrinsics.checkExpressionValueIsNotNull(installedApps, "Flowable.combineLatest(p…By { it.name }\n        })");
      return installedApps;
   }

   public final Flowable<Integer> observeSelectedCount() {
      return this.databaseHelper.observeSelectedCount();
   }

   public final Completable saveSelectedApps(List<Pair<App, Long>> sequence) {
      Intrinsics.checkParameterIsNotNull(sequence, "sequence");
      // Hands back the database Completable unsubscribed, leaving it to the caller to run.
      return this.databaseHelper.saveSelectedApps(sequence);
   }

   public final Observable<Config> observeSettings() {
      // Emits nothing until each of the three preference streams has emitted once. After that, a
      // change to any one of them produces a new Config built from the latest value of all three.
      Observable settings = Observable.combineLatest((ObservableSource)this.preferencesHelper.observeBackgroundColor(), (ObservableSource)this.preferencesHelper.observeTextColor(), (ObservableSource)this.preferencesHelper.observeDismissMethod(), (Function3)SettingsCombiner.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(settings, "Observable.combineLatest…dismissMethod)\n        })");
      return settings;
   }

   /**
    * Pipeline: read the bundled raw JSON, parse it, keep entries whose version is above the stored
    * population version, insert them, then store the version the database call reports.
    */
   public final void seedBundledSpoilers() {
      // subscribeOn(Schedulers.io()) at the end of the chain runs the read, parse, filter, insert
      // and final consumer on an io thread. The method itself returns immediately.
      Single.fromCallable((Callable)(new Callable() {
         @Override
         public Object call() throws IOException {
            return this.readRawJson();
         }

         public final String readRawJson() throws IOException {
            InputStream stream = SpoilerRepository.getContext(SpoilerRepository.this).getResources().openRawResource(R.raw.spoilers);
            Intrinsics.checkExpressionValueIsNotNull(stream, "context.resources.openRawResource(R.raw.spoilers)");
            Charset charset = Charsets.UTF_8;
            Reader reader = new InputStreamReader(stream, charset);
            // An InputStreamReader is never a BufferedReader, so this branch always wraps it with
            // an 8192-character buffer.
            BufferedReader bufferedReader = reader instanceof BufferedReader ? (BufferedReader)reader : new BufferedReader(reader, 8192);
            // cause carries any read failure into closeFinally. The reader is closed on every
            // path, and a failure while closing is added as suppressed rather than replacing the
            // read error.
            Throwable cause = null;

            try {
               return TextStreamsKt.readText((Reader)bufferedReader);
            } catch (Throwable t) {
               cause = t;
               throw t;
            } finally {
               CloseableKt.closeFinally(bufferedReader, cause);
            }
         }
      })).map((Function)(new Function() {
         @Override
         public Object apply(Object value) {
            return this.parseJson((String)value);
         }

         public final List<JsonSpoiler> parseJson(String json) {
            Intrinsics.checkParameterIsNotNull(json, "json");
            // The token's type keeps the generic element type, so Gson builds JsonSpoiler objects
            // instead of generic maps.
            return SpoilerRepository.getGson(SpoilerRepository.this).fromJson(json, new JsonSpoilerListToken().getType());
         }
      })).map((Function)(new Function() {
         @Override
         public Object apply(Object value) {
            return this.filterNewer((List)value);
         }

         // Keeps only spoilers newer than the version already stored in the database.
         public final List<JsonSpoiler> filterNewer(List<? extends JsonSpoiler> list) {
            Intrinsics.checkParameterIsNotNull(list, "list");
            // E.g. stored version 2 and entries at versions 1, 2, 3 and 3: only the two version-3
            // entries pass. Equal versions are skipped because the test is strictly greater.
            int dbVersion = SpoilerRepository.getPreferences(SpoilerRepository.this).getDbPopulationVersion();
            Iterable iterable = (Iterable)list;
            Collection newer = (Collection)(new ArrayList());
            Iterator iterator = iterable.iterator();

            while(iterator.hasNext()) {
               Object element = iterator.next();
               JsonSpoiler it = (JsonSpoiler)element;
               boolean isNewer;
               if(it.getVersion() > dbVersion) {
                  isNewer = true;
               } else {
                  isNewer = false;
               }

               if(isNewer) {
                  newer.add(element);
               }
            }

            return (List)newer;
         }
      })).flatMap((Function)(new Function() {
         @Override
         public Object apply(Object value) {
            return this.insertNew((List)value);
         }

         // Emits -1 when there is nothing to insert.
         public final Single<Integer> insertNew(List<? extends JsonSpoiler> list) {
            Intrinsics.checkParameterIsNotNull(list, "list");
            // An empty list skips the database entirely and emits -1, the sentinel that the
            // consumer below ignores.
            if(!((Collection)list).isEmpty()) {
               return SpoilerRepository.getDatabase(SpoilerRepository.this).insertSpoilersAndGetLatestVersion((List)list);
            } else {
               return Single.just(Integer.valueOf(-1));
            }
         }
      })).subscribeOn(Schedulers.io()).subscribe((Consumer)(new Consumer() {
         @Override
         public void accept(Object value) {
            this.onLatestVersion((Integer)value);
         }

         public final void onLatestVersion(Integer latestVersion) {
            // -1 means nothing new was inserted, so the stored population version is left
            // unchanged.
            if(latestVersion == null || latestVersion.intValue() != -1) {
               PreferencesHelper preferences = SpoilerRepository.getPreferences(SpoilerRepository.this);
               Intrinsics.checkExpressionValueIsNotNull(latestVersion, "latestVersion");
               preferences.setDbPopulationVersion(latestVersion.intValue());
            }

         }
      }));
   }

   public final Flowable<Boolean> observeUpdateRequired() {
      // Maps each minimum version to whether this build is older. E.g. app 3 with minimum 5 gives
      // true, and app 5 with minimum 5 gives false. distinctUntilChanged drops repeats, so
      // subscribers only hear when the answer flips.
      Flowable updateRequired = this.configHelper.observeMinVersion().map((Function)(new Function() {
         @Override
         public Object apply(Object value) {
            return Boolean.valueOf(this.isUpdateRequired((Long)value));
         }

         public final boolean isUpdateRequired(Long minVersion) {
            Intrinsics.checkParameterIsNotNull(minVersion, "minVersion");
            return (long)SpoilerRepository.getAppVersion(SpoilerRepository.this) < minVersion;
         }
      })).distinctUntilChanged();
      Intrinsics.checkExpressionValueIsNotNull(updateRequired, "configHelper.minVersionO\u2026  .distinctUntilChanged()");
      return updateRequired;
   }
}
