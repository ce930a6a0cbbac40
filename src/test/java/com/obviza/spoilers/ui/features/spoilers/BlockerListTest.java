package com.obviza.spoilers.ui.features.spoilers;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.obviza.spoilers.R;
import com.obviza.spoilers.SpoilersApplication;
import com.obviza.spoilers.analytics.SpoilerRepository;
import com.obviza.spoilers.data.local.Spoiler;
import com.obviza.spoilers.db.Db;
import com.obviza.spoilers.db.SpoilersOpenHelper;
import com.obviza.spoilers.ui.features.keywords.KeywordsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlockerListTest {
    public static SpoilersApplication app() {
        return (SpoilersApplication) RuntimeEnvironment.getApplication();
    }

    public static SpoilerRepository repo() {
        return app().getComponent().getRepository();
    }

    public static List<Spoiler> blockers() {
        return repo().loadSpoilers(false).blockingFirst();
    }

    public static Spoiler blocker(String name) {
        for (Spoiler s : blockers()) if (s.getName().equals(name)) return s;
        return null;
    }

    /** Runs main-thread work until the condition holds; io() work runs on real threads. */
    public static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; ; ) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    public static View row(RecyclerView list, int viewId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(viewId);
            if (v != null && (text == null || text.equals(((TextView) v).getText().toString()))) return list.getChildAt(i);
        }
        return null;
    }

    static int tutorials(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int n = 0;
        for (int i = 0; i < decor.getChildCount(); i++) if (decor.getChildAt(i) instanceof TapTargetView) n++;
        return n;
    }

    @Before
    public void bundledBlockersSeeded() {
        waitFor(() -> blockers().size() == 3);
    }

    @Test
    public void listShowsBlockersStoresTogglesAndDeletesOnlyOnConfirm() {
        repo().addSpoiler("Show", Arrays.asList("a", "b"), true).blockingGet();
        SpoilersActivity activity = Robolectric.buildActivity(SpoilersActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.spoilersRecyclerView);
        waitFor(() -> list.getChildCount() == 4);
        View show = row(list, R.id.spoilerName, "Show");
        View bundled = row(list, R.id.spoilerName, "Match results");
        assertEquals("Keywords: a, b", ((TextView) show.findViewById(R.id.spoilerKeywords)).getText().toString());
        assertEquals(1f, show.findViewById(R.id.spoilerKeywords).getAlpha(), 0);
        assertEquals(0.5f, bundled.findViewById(R.id.spoilerName).getAlpha(), 0);

        bundled.findViewById(R.id.spoilerSwitch).performClick();
        waitFor(() -> blocker("Match results").isEnabled());
        assertEquals(1f, bundled.findViewById(R.id.spoilerName).getAlpha(), 0);

        show.findViewById(R.id.spoilerEdit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeywordsActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(blocker("Show"), edit.getParcelableExtra("spoiler"));
        activity.findViewById(R.id.spoilersAddSpoiler).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity().getParcelableExtra("spoiler"));

        show.findViewById(R.id.spoilerDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        bundled.findViewById(R.id.spoilerDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(list, R.id.spoilerName, "Match results") == null);
        assertNull(blocker("Match results"));
        assertEquals(3, blockers().size());
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void errorRowRetriesEmptyRowHidesHelpAndTutorialShowsOnce() {
        SQLiteDatabase db = new SpoilersOpenHelper(app()).getWritableDatabase();
        db.execSQL("DROP TABLE " + Db.SpoilersTable.TABLE_NAME);
        SpoilersActivity activity = Robolectric.buildActivity(SpoilersActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.spoilersRecyclerView);
        Toolbar toolbar = activity.findViewById(R.id.spoilersToolbar);
        waitFor(() -> row(list, R.id.errorRetry, null) != null);

        db.execSQL(Db.SpoilersTable.CREATE);
        row(list, R.id.errorRetry, null).findViewById(R.id.errorRetry).performClick();
        waitFor(() -> row(list, R.id.emptyText, null) != null);
        assertFalse(toolbar.getMenu().findItem(R.id.action_help).isVisible());
        assertEquals(0, tutorials(activity));

        // The list follows the database; the first-visit tutorial waits for a blocker row.
        repo().addSpoiler("Show", Arrays.asList("a"), true).blockingGet();
        waitFor(() -> row(list, R.id.spoilerName, "Show") != null && tutorials(activity) == 1);
        assertTrue(toolbar.getMenu().findItem(R.id.action_help).isVisible());

        SpoilersActivity again = Robolectric.buildActivity(SpoilersActivity.class).setup().get();
        RecyclerView againList = again.findViewById(R.id.spoilersRecyclerView);
        waitFor(() -> row(againList, R.id.spoilerName, "Show") != null);
        assertEquals(0, tutorials(again));
        ((Toolbar) again.findViewById(R.id.spoilersToolbar)).getMenu().performIdentifierAction(R.id.action_help, 0);
        waitFor(() -> tutorials(again) == 1);
    }
}
