/*
 * Wraps the SQLite helper in a SqlBrite database and exposes the spoiler and app-selection tables
 * as RxJava streams. Writes are returned as Single or Completable values that do nothing until
 * subscribed. Query methods return Flowables that re-run their SELECT whenever SqlBrite sees a
 * write to the named table, so changes made here reach every observer of that table. Keywords are
 * stored as one comma-joined string, and SpoilerRowMapper splits it again.
 */
package com.obviza.spoilers.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.Pair;

import androidx.core.content.ContentValuesKt;

import com.obviza.spoilers.data.dbo.SpoilerDbo;
import com.obviza.spoilers.data.local.App;
import com.obviza.spoilers.data.local.JsonSpoiler;
import com.obviza.spoilers.data.local.Spoiler;
import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.SqlBrite;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SpoilerDatabase {

    /**
     * The single SqlBrite wrapper that every method shares; its queries run on the io scheduler
     * given at construction.
     */
    private final BriteDatabase briteDb;

    public SpoilerDatabase(SpoilersOpenHelper dbOpenHelper) {
        this.briteDb = new SqlBrite.Builder().build().wrapDatabaseHelper(dbOpenHelper,
                Schedulers.io());
        this.briteDb.setLoggingEnabled(false);
    }

    // Spoilers

    public final Single<Long> insertSpoiler(final String name, final List<String> keywords, final boolean enabled) {
        // Nothing is written until the Single is subscribed. The row then gets the current time as
        // both created and updated, and the Single emits the id returned by the insert.
        return Single.fromCallable(
                new Callable<Long>() {
                    @Override
                    public Long call() {
                        return insertRow();
                    }

                    private final long insertRow() {
                        long currentTime = System.currentTimeMillis();
                        ContentValues values = ContentValuesKt.contentValuesOf(
                                TuplesKt.to(Db.SpoilersTable.COLUMN_NAME, name),
                                TuplesKt.to(Db.SpoilersTable.COLUMN_CREATED, currentTime),
                                TuplesKt.to(Db.SpoilersTable.COLUMN_UPDATED, currentTime),
                                TuplesKt.to(Db.SpoilersTable.COLUMN_ENABLED, enabled ? 1 : 0),
                                TuplesKt.to(Db.SpoilersTable.COLUMN_KEYWORDS, CollectionsKt.joinToString(keywords, ",", "", "", -1, "...", null))
                        );
                        return briteDb.insert(Db.SpoilersTable.TABLE_NAME, values);
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits the spoiler rows newest-created first, either all of them or only the enabled ones,
     * and emits again after each write to the spoilers table.
     */
    public final Flowable<List<SpoilerDbo>> observeSpoilers(boolean onlyEnabled) {
        com.alexfu.sqlitequerybuilder.builder.SelectFromBuilder query = com.alexfu.sqlitequerybuilder.api.SQLiteQueryBuilder.select("*").from(Db.SpoilersTable.TABLE_NAME);
        String sqlQuery;
        if (onlyEnabled) {
            sqlQuery = query.where(Db.SpoilersTable.COLUMN_ENABLED + "=1")
                    .orderBy(Db.SpoilersTable.COLUMN_CREATED).desc().build();
        } else {
            sqlQuery = query.orderBy(Db.SpoilersTable.COLUMN_CREATED).desc().build();
        }
        // distinctUntilChanged drops a re-query whose list equals the previous one, and LATEST
        // keeps only the newest list when the subscriber falls behind.
        return briteDb.createQuery(Db.SpoilersTable.TABLE_NAME, sqlQuery)
                .mapToList(SpoilerRowMapper.INSTANCE).distinctUntilChanged().toFlowable(BackpressureStrategy.LATEST);
    }

    /**
     * Rewrites the name, enabled flag and keywords of the row whose spoiler_id equals
     * spoiler.getId() and stamps updated with the current time. Created is left unchanged, and an
     * id with no matching row changes nothing.
     */
    public final Completable updateSpoiler(final Spoiler spoiler) {
        return Completable.fromAction(new Action() {
            @Override
            public final void run() {
                long currentTime = System.currentTimeMillis();
                ContentValues values = ContentValuesKt.contentValuesOf(
                        TuplesKt.to(Db.SpoilersTable.COLUMN_NAME, spoiler.getName()),
                        TuplesKt.to(Db.SpoilersTable.COLUMN_UPDATED, currentTime),
                        TuplesKt.to(Db.SpoilersTable.COLUMN_ENABLED, spoiler.isEnabled() ? 1 : 0),
                        TuplesKt.to(Db.SpoilersTable.COLUMN_KEYWORDS, CollectionsKt.joinToString(spoiler.getKeywords(), ",", "", "", -1, "...", null))
                );
                briteDb.update(Db.SpoilersTable.TABLE_NAME, values, Db.SpoilersTable.COLUMN_SPOILER_ID + "=" + spoiler.getId());
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Only the id of the passed spoiler is used; if no row matches, the table is left unchanged.
     */
    public final Completable deleteSpoiler(final Spoiler spoiler) {
        return Completable.fromAction(new Action() {
            @Override
            public final void run() {
                briteDb.delete(Db.SpoilersTable.TABLE_NAME, Db.SpoilersTable.COLUMN_SPOILER_ID + "=" + spoiler.getId());
            }
        }).subscribeOn(Schedulers.io());
    }

    // Selected apps

    public final Flowable<Set<String>> observeSelectedPackages() {
        // Emits the set of package names whose is_selected is 1, and emits again after each write
        // to the apps table.
        String sqlQuery = com.alexfu.sqlitequerybuilder.api.SQLiteQueryBuilder.select("*")
                .from(Db.AppsTable.TABLE_NAME)
                .where(Db.AppsTable.COLUMN_IS_SELECTED + "=1")
                .build();
        return briteDb.createQuery(Db.AppsTable.TABLE_NAME, sqlQuery)
                .mapToList(PackageNameMapper.INSTANCE)
                .map(SelectedAppsMapper.INSTANCE)
                .distinctUntilChanged()
                .toFlowable(BackpressureStrategy.LATEST);
    }

    /**
     * Emits the number of rows with is_selected = 1; mapToOne reads the single COUNT(*) row
     * through CountMapper.
     */
    public final Flowable<Integer> observeSelectedCount() {
        String sqlQuery = com.alexfu.sqlitequerybuilder.api.SQLiteQueryBuilder.select("COUNT(*)")
                .from(Db.AppsTable.TABLE_NAME)
                .where(Db.AppsTable.COLUMN_IS_SELECTED + "=1")
                .build();
        return briteDb.createQuery(Db.AppsTable.TABLE_NAME, sqlQuery)
                .mapToOne(CountMapper.INSTANCE)
                .distinctUntilChanged()
                .toFlowable(BackpressureStrategy.LATEST);
    }

    /**
     * Deduplication runs right away on the calling thread. The database writes wait for
     * subscription and, since there is no subscribeOn here, run on the subscribing thread.
     */
    public final Completable saveSelectedApps(List<Pair<App, Long>> sequence) {
        // Reversing first lets the set below keep the last pair per package: [(a,1),(b,1),(a,0)]
        // reverses to [(a,0),(b,1),(a,1)], so (a,0) and (b,1) are kept.
        sequence = CollectionsKt.reversed(sequence);
        // Keeps only the newest entry for each package name
        HashSet<String> seenPackages = new HashSet<>();
        final List<Pair<App, Long>> appsToStore = new ArrayList<>();
        for (Pair<App, Long> candidate : sequence) {
            App app = candidate.first;
            // A pair with no App throws NullPointerException here, before any write happens.
            if (app == null) {
                Intrinsics.throwNpe();
            }
            if (seenPackages.add(app.getPackageName())) {
                appsToStore.add(candidate);
            }
        }
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // All upserts share one transaction: if any of them throws, end() runs without
                // markSuccessful and every change is rolled back.
                BriteDatabase.Transaction transaction = briteDb.newTransaction();
                try {
                    Iterator<Pair<App, Long>> iterator = appsToStore.iterator();
                    while (iterator.hasNext()) {
                        Pair<App, Long> appPair = iterator.next();
                        ContentValues values = new ContentValues();
                        if (appPair.first == null) {
                            Intrinsics.throwNpe();
                        }
                        values.put(Db.AppsTable.COLUMN_PACKAGE_NAME, appPair.first.getPackageName());
                        // The Long is stored as given; only rows holding exactly 1 count as
                        // selected in the queries above.
                        values.put(Db.AppsTable.COLUMN_IS_SELECTED, appPair.second);
                        // With CONFLICT_IGNORE, the insert returns -1 when the package_name
                        // already exists instead of failing, and the existing row is then updated
                        // in place, so each package keeps one row.
                        if (briteDb.insert(Db.AppsTable.TABLE_NAME, values, SQLiteDatabase.CONFLICT_IGNORE) == -1L) {
                            if (appPair.first == null) {
                                Intrinsics.throwNpe();
                            }
                            briteDb.update(Db.AppsTable.TABLE_NAME, values, Db.AppsTable.COLUMN_PACKAGE_NAME + "=?",
                                    appPair.first.getPackageName());
                        }
                    }
                    transaction.markSuccessful();
                } finally {
                    transaction.end();
                }
                // onComplete is reached only after the transaction has ended; an exception above
                // skips it, and Completable.create reports it as an error instead.
                it.onComplete();
            }
        });
    }

    /**
     * Inserts every downloaded spoiler as disabled, in one transaction, and emits the highest
     * version among them.
     */
    public final Single<Integer> insertSpoilersAndGetLatestVersion(final List<JsonSpoiler> spoilers) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return insertAndGetVersion();
            }

            private final int insertAndGetVersion() {
                BriteDatabase.Transaction transaction = briteDb.newTransaction();
                try {
                    // One timestamp is taken before the loop, so every spoiler in the batch gets
                    // the same created and updated value.
                    long currentTime = System.currentTimeMillis();
                    Iterator<JsonSpoiler> iterator = spoilers.iterator();
                    while (iterator.hasNext()) {
                        JsonSpoiler spoiler = iterator.next();
                        ContentValues values = ContentValuesKt.contentValuesOf(
                                TuplesKt.to(Db.SpoilersTable.COLUMN_NAME, spoiler.getName()),
                                TuplesKt.to(Db.SpoilersTable.COLUMN_CREATED, currentTime),
                                TuplesKt.to(Db.SpoilersTable.COLUMN_UPDATED, currentTime),
                                TuplesKt.to(Db.SpoilersTable.COLUMN_ENABLED, 0),
                                TuplesKt.to(Db.SpoilersTable.COLUMN_KEYWORDS, CollectionsKt.joinToString(spoiler.getKeywords(), ",", "", "", -1, "...", null))
                        );
                        // These inserts only add rows, so running this twice with the same list
                        // stores the spoilers twice.
                        briteDb.insert(Db.SpoilersTable.TABLE_NAME, values);
                    }
                    transaction.markSuccessful();
                } finally {
                    transaction.end();
                }
                // The maximum version is found after the transaction has ended. The strict
                // comparison keeps the first of equal versions: versions 3, 5, 5 give 5 from the
                // second entry.
                Iterator<JsonSpoiler> versionIterator = spoilers.iterator();
                JsonSpoiler spoilerWithHighestVersion;
                if (!versionIterator.hasNext()) {
                    spoilerWithHighestVersion = null;
                } else {
                    spoilerWithHighestVersion = versionIterator.next();
                    int highestVersion = spoilerWithHighestVersion.getVersion();
                    while (versionIterator.hasNext()) {
                        JsonSpoiler next = versionIterator.next();
                        int version = next.getVersion();
                        if (highestVersion < version) {
                            spoilerWithHighestVersion = next;
                            highestVersion = version;
                        }
                    }
                }
                // An empty list inserts nothing and yields -1.
                return spoilerWithHighestVersion != null ? spoilerWithHighestVersion.getVersion() : -1;
            }
        });
    }

}
