/*
 * Robolectric tests of the blocker list in SpoilersActivity. The first test checks rows built from
 * the repository alongside the bundled blockers, and a switch that writes the enabled flag back.
 * It also checks edit and add buttons that start KeywordsActivity with or without the blocker as
 * the "spoiler" extra, and a delete that happens only when confirmed. The second test drops the
 * spoilers table to force the error row, then recreates it for retry and the empty row. It then
 * checks that the first-visit tutorial appears once, and later only from the help action. Before
 * each test the three bundled blockers must be present, so row counts are three plus whatever the
 * test adds.
 */
package com.obviza.spoilers.ui.features.spoilers;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.obviza.spoilers.R;
import com.obviza.spoilers.db.Db;
import com.obviza.spoilers.db.SpoilersOpenHelper;
import com.obviza.spoilers.ui.features.keywords.KeywordsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.obviza.spoilers.TestSupport.app;
import static com.obviza.spoilers.TestSupport.blocker;
import static com.obviza.spoilers.TestSupport.blockers;
import static com.obviza.spoilers.TestSupport.repo;
import static com.obviza.spoilers.TestSupport.row;
import static com.obviza.spoilers.TestSupport.tapTargets;
import static com.obviza.spoilers.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlockerListTest {
    @Before
    public void bundledBlockersSeeded() {
        waitFor("bundled blockers", () -> blockers().size() == 3);
    }

    @Test
    public void listShowsBlockersStoresTogglesAndDeletesOnlyOnConfirm() {
        repo().addSpoiler("Show", Arrays.asList("a", "b"), true).blockingGet();
        SpoilersActivity activity = Robolectric.buildActivity(SpoilersActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.spoilersRecyclerView);
        // Four rows: the three bundled blockers plus Show.
        waitFor("4 rows", () -> list.getChildCount() == 4);
        View show = row(list, R.id.spoilerName, "Show");
        View bundled = row(list, R.id.spoilerName, "Match results");
        assertEquals("Keywords: a, b", ((TextView) show.findViewById(R.id.spoilerKeywords)).getText().toString());
        // Show was added with true and is drawn at full alpha. The bundled Match results starts
        // dimmed to 0.5, which the test treats as switched off.
        assertEquals(1f, show.findViewById(R.id.spoilerKeywords).getAlpha(), 0);
        assertEquals(0.5f, bundled.findViewById(R.id.spoilerName).getAlpha(), 0);

        // Toggling the switch must reach the database, checked through blocker, and must undim the
        // row to alpha 1.
        bundled.findViewById(R.id.spoilerSwitch).performClick();
        waitFor("enabled in db", () -> blocker("Match results").isEnabled());
        assertEquals(1f, bundled.findViewById(R.id.spoilerName).getAlpha(), 0);

        show.findViewById(R.id.spoilerEdit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeywordsActivity.class.getName(), edit.getComponent().getClassName());
        // The extra must equal the stored blocker, while the add button sends no "spoiler" extra
        // at all.
        assertEquals(blocker("Show"), edit.getParcelableExtra("spoiler"));
        activity.findViewById(R.id.spoilersAddSpoiler).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity().getParcelableExtra("spoiler"));

        // Negative on Show's confirmation must keep it; positive on Match results deletes it.
        show.findViewById(R.id.spoilerDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        bundled.findViewById(R.id.spoilerDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the delete there are 2 bundled blockers plus Show, so 3 in the database and 3
        // rows.
        waitFor("row deleted", () -> row(list, R.id.spoilerName, "Match results") == null);
        assertNull(blocker("Match results"));
        assertEquals(3, blockers().size());
        assertEquals(3, list.getChildCount());
    }

    /**
     * Dropping the table makes loading fail, so the error row appears. Recreating it empty and
     * pressing retry gives the empty row, with the help action hidden and no tutorial target. The
     * bundled blockers do not come back, so the list stays empty until Show is added.
     */
    @Test
    public void errorRowRetriesEmptyRowHidesHelpAndTutorialShowsOnce() {
        SQLiteDatabase db = new SpoilersOpenHelper(app()).getWritableDatabase();
        db.execSQL("DROP TABLE " + Db.SpoilersTable.TABLE_NAME);
        SpoilersActivity activity = Robolectric.buildActivity(SpoilersActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.spoilersRecyclerView);
        Toolbar toolbar = activity.findViewById(R.id.spoilersToolbar);
        waitFor("error row", () -> row(list, R.id.errorRetry, null) != null);

        db.execSQL(Db.SpoilersTable.CREATE);
        row(list, R.id.errorRetry, null).findViewById(R.id.errorRetry).performClick();
        waitFor("empty row", () -> row(list, R.id.emptyText, null) != null);
        assertFalse(toolbar.getMenu().findItem(R.id.action_help).isVisible());
        assertEquals(0, tapTargets(activity).size());

        // The list follows the database; the first-visit tutorial waits for a blocker row.
        repo().addSpoiler("Show", Arrays.asList("a"), true).blockingGet();
        waitFor("row and tutorial", () -> row(list, R.id.spoilerName, "Show") != null && tapTargets(activity).size() == 1);
        assertTrue(toolbar.getMenu().findItem(R.id.action_help).isVisible());

        SpoilersActivity again = Robolectric.buildActivity(SpoilersActivity.class).setup().get();
        RecyclerView againList = again.findViewById(R.id.spoilersRecyclerView);
        waitFor("row again", () -> row(againList, R.id.spoilerName, "Show") != null);
        // A second launch of the screen must not show the tutorial by itself, but the help action
        // must bring it back.
        assertEquals(0, tapTargets(again).size());
        ((Toolbar) again.findViewById(R.id.spoilersToolbar)).getMenu().performIdentifierAction(R.id.action_help, 0);
        waitFor("tutorial again", () -> tapTargets(again).size() == 1);
    }
}
