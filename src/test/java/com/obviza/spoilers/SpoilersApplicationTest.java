/*
 * Tests what the application does when it starts. Bundled blockers are seeded once and disabled,
 * and a later start inserts only entries newer than the stored population version. The
 * application, the repository and the service share one component graph. Other tests cover an
 * activity restored with an id from a dead process getting its own presenter, and the
 * crash-reporting Timber tree sending warnings and errors as exceptions while other levels stay
 * plain log lines.
 */
package com.obviza.spoilers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.obviza.spoilers.analytics.SpoilerRepository;
import com.obviza.spoilers.data.local.JsonSpoiler;
import com.obviza.spoilers.db.SpoilerDatabase;
import com.obviza.spoilers.db.SpoilersOpenHelper;
import com.obviza.spoilers.di.AppComponent;
import com.obviza.spoilers.service.SpoilersService;
import com.obviza.spoilers.ui.features.accessibilityEnforcer.AccessibilityEnforcerActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpoilersApplicationTest {

    private SpoilersApplication app;
    private AppComponent component;

    @Before
    public void waitForTheFirstStart() {
        app = TestSupport.app();
        component = app.getComponent();
        // The start's seeding runs on an io thread; it ends by storing the highest version.
        TestSupport.waitFor("the seeding", () -> component.getPreferencesHelper().getDbPopulationVersion() == 3);
    }

    @After
    public void resetSchedulers() {
        // Also clears the io scheduler hook if an assertion or exception inside startAgain kept
        // its own reset from running.
        RxJavaPlugins.reset();
    }

    @Test
    public void startSeedsTheBundledBlockersDisabledOnceAndSharesOneGraph() {
        // Each row reads name|enabled|keywords in spoiler_id order; the 0s show that seeded
        // blockers start disabled.
        assertEquals(Arrays.asList("Match results|0|final score,full time,match result",
                "Series finales|0|season finale,series finale,episode recap",
                "Film endings|0|ending explained,plot twist,post-credits scene"), rows());
        assertEquals(3, component.getPreferencesHelper().getDbPopulationVersion());

        // A second start reads the same file again: nothing is newer, nothing is inserted.
        startAgain();
        assertEquals(3, rows().size());
        assertEquals(3, component.getPreferencesHelper().getDbPopulationVersion());

        assertSame(component, app.getComponent());
        // assertSame requires the very instance the component holds, so a second repository built
        // elsewhere would fail this.
        assertSame(component.getRepository(), app.dataManager);
        // A service made with new has null fields until injectService fills them from the shared
        // graph.
        SpoilersService service = new SpoilersService();
        component.injectService(service);
        assertSame(component.getRepository(), service.dataManager);
        assertSame(component.getRemoteConfigHelper(), service.configHelper);
        assertSame(component.getAnalyticsLogger(), service.analyticsHelper);
    }

    @Test
    public void onlyEntriesNewerThanTheStoredVersionAreInsertedAndTheHighestIsStored() {
        // As if the file had gained version 3 since the last start at version 2.
        component.getPreferencesHelper().setDbPopulationVersion(2);
        startAgain();
        List<String> rows = rows();
        // Example: with version 2 stored, only the version 3 entry is inserted again, so the three
        // seeded rows gain a second Film endings as row four.
        assertEquals(4, rows.size());
        assertEquals("Film endings|0|ending explained,plot twist,post-credits scene", rows.get(3));
        assertEquals(3, component.getPreferencesHelper().getDbPopulationVersion());

        // The stored version is the highest of the batch, not the last; an empty batch gives -1.
        SpoilerDatabase db = new SpoilerDatabase(new SpoilersOpenHelper(app));
        List<String> keywords = Collections.singletonList("k");
        assertEquals(7, (int) db.insertSpoilersAndGetLatestVersion(Arrays.asList(
                new JsonSpoiler(7, "seven", keywords), new JsonSpoiler(5, "five", keywords))).blockingGet());
        assertEquals(-1, (int) db.insertSpoilersAndGetLatestVersion(new ArrayList<JsonSpoiler>()).blockingGet());
        // The four earlier rows plus the two entries inserted directly; the empty batch adds none.
        assertEquals(6, rows().size());
    }

    @Test
    public void anActivityRestoredFromADeadProcessKeepsItsOwnComponent() {
        // A new activity saves the id it took; the restored one brings the next id from a process
        // that has since died, as its counter had moved on there.
        Bundle saved = new Bundle();
        Robolectric.buildActivity(AccessibilityEnforcerActivity.class).setup().saveInstanceState(saved);
        Bundle fromDeadProcess = new Bundle();
        fromDeadProcess.putLong("KEY_ACTIVITY_ID", saved.getLong("KEY_ACTIVITY_ID") + 1);
        AccessibilityEnforcerActivity restored =
                Robolectric.buildActivity(AccessibilityEnforcerActivity.class).setup(fromDeadProcess).get();
        AccessibilityEnforcerActivity fresh = Robolectric.buildActivity(AccessibilityEnforcerActivity.class).setup().get();
        // Distinct presenters show that the fresh activity was not handed the id the restored
        // activity brought with it.
        assertNotSame(restored.getPresenter(), fresh.getPresenter());
    }

    @Test
    public void crashTreeSendsWarningsAndErrorsAsExceptionsAndTheRestAsLogLines() {
        // Only the crash tree is planted and the log is reset, so ShadowLog holds just what this
        // tree writes.
        Timber.uprootAll();
        Timber.plant(new CrashlyticsTree());
        ShadowLog.reset();
        IllegalStateException cause = new IllegalStateException("disk");
        Timber.tag("Sync").w(cause, "timeout %d", 5);
        Timber.tag("Sync").e("failed");
        Timber.tag("Sync").i("started");

        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("Crashlytics");
        // Two reports, for the warning and for the error; the info call produces none.
        assertEquals(2, reports.size());
        // Timber appends the throwable's stack trace to the message when one is given, so only the
        // start is compared.
        assertTrue(reports.get(0).throwable.getMessage().startsWith("Sync: timeout 5"));
        // The logged throwable becomes the cause of the reported exception; the error logged
        // without one gets no cause.
        assertSame(cause, reports.get(0).throwable.getCause());
        assertEquals("Sync: failed", reports.get(1).throwable.getMessage());
        assertNull(reports.get(1).throwable.getCause());
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("Sync");
        assertEquals(1, lines.size());
        // Below warning level the tree writes a plain line under the caller's tag, at that call's
        // own level.
        assertEquals(Log.INFO, lines.get(0).type);
        assertEquals("started", lines.get(0).msg);
    }

    /** Runs the start's fetch again through the injected repository, its io work on this thread. */
    private void startAgain() {
        // Trampoline runs io() work on the calling thread, so seeding has finished when
        // seedBundledSpoilers returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        SpoilerRepository repository = app.dataManager;
        repository.seedBundledSpoilers();
        RxJavaPlugins.reset();
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Opens the database file directly and read-only, bypassing the repository, so the columns
        // are checked as stored.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("spoilers.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery(
                "SELECT spoiler_name, enabled, spoiler_keywords FROM spoilers ORDER BY spoiler_id", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + "|" + cursor.getInt(1) + "|" + cursor.getString(2));
            }
        } finally {
            db.close();
        }
        return rows;
    }
}
