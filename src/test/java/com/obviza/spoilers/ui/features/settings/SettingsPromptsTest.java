/*
 * Drives the prompts the settings screen shows over its preference list. These are the
 * first-launch blockers hint, the warning on the apps row when blockers exist but no app is
 * selected, the no-apps bar, and the forced-update dialog driven by remote config. Shared
 * preference flags record which tutorials were seen, so each test seeds them to reach the prompt
 * it covers. The tap targets animate in, so the helpers advance the main looper before touching
 * them.
 */
package com.obviza.spoilers.ui.features.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.obviza.spoilers.R;
import com.obviza.spoilers.ui.features.apps.AppsSelectionActivity;
import com.obviza.spoilers.ui.features.spoilers.SpoilersActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

import static com.obviza.spoilers.TestSupport.findText;
import static com.obviza.spoilers.TestSupport.remoteConfig;
import static com.obviza.spoilers.TestSupport.repo;
import static com.obviza.spoilers.TestSupport.selectApp;
import static com.obviza.spoilers.TestSupport.started;
import static com.obviza.spoilers.TestSupport.tapTargets;
import static com.obviza.spoilers.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsPromptsTest {

    /**
     * The test application's default preferences, read and seeded under the same keys the screen
     * uses.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        // Clears the config source property after each test, so the next test starts with no
        // source and its first fetch fails.
        System.clearProperty("firebase.remoteconfig.source");
    }

    /** Taps the only tap target where the title of preference row 0 (blockers) or 1 (apps) is. */
    private static void tapRowTitle(SettingsActivity activity, int row) {
        // One second of looper time lets the tap target finish appearing before it receives
        // touches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TapTargetView hint = tapTargets(activity).get(0);
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
        // Rows 0 and 1 of the fragment's list are the blockers and apps preferences, and their
        // title views give the tap point.
        View title = fragment.getListView().getChildAt(row).findViewById(android.R.id.title);
        int[] at = new int[2];
        int[] origin = new int[2];
        title.getLocationOnScreen(at);
        hint.getLocationOnScreen(origin);
        // Screen coordinates are converted to the hint's own by subtracting the hint's origin,
        // then moved to the title's centre. For example, a title at (100, 300) that is 200 by 40,
        // with the hint at (0, 50), gives (200, 270).
        float x = at[0] - origin[0] + title.getWidth() / 2f;
        float y = at[1] - origin[1] + title.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        hint.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point make a click on the target area, and the idle
        // afterwards runs the resulting callbacks.
        hint.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freshInstallShowsTheBlockersHintOnceAndFinishingItOpensTheBlockerList() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        waitFor("first-launch hint", () -> tapTargets(activity).size() == 1);
        // The seen flag is stored as soon as the hint shows, and the resume below still leaves
        // only the one hint.
        assertTrue(prefs.getBoolean("saw_settings_blockers_tutorial", false));

        controller.pause().resume();
        waitFor("second resume", () -> true);
        assertEquals(1, tapTargets(activity).size());

        tapRowTitle(activity, 0);
        assertEquals(SpoilersActivity.class.getName(), started(activity));
    }

    @Test
    public void countWarningOnTheAppsRowOpensThePickerOrIsPutOffForGood() {
        // Marks the blockers hint as seen, so the count warning on the apps row is the only tap
        // target.
        prefs.edit().putBoolean("saw_settings_blockers_tutorial", true).commit();
        // One enabled blocker with no app selected is the state that brings up the warning.
        repo().addSpoiler("Show", Collections.singletonList("dragon"), true).blockingGet();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitFor("count warning", () -> tapTargets(activity).size() == 1);

        tapRowTitle(activity, 1);
        assertEquals(AppsSelectionActivity.class.getName(), started(activity));
        // Tapping the target opens the picker without marking the apps tutorial as seen, so the
        // warning can appear again.
        assertFalse(prefs.getBoolean("saw_settings_apps_tutorial", false));

        // Still no app selected: the next change warns again; "later" (back) marks the tutorial seen.
        repo().addSpoiler("Other", Collections.singletonList("ring"), true).blockingGet();
        // Another blocker change while still no app is selected brings the warning back; the test
        // waits for both the count and the visibility.
        waitFor("warning again", () -> tapTargets(activity).size() == 1 && tapTargets(activity).get(0).isVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Back on the target, sent as a key down then a key up, dismisses it and marks the apps
        // tutorial as seen.
        tapTargets(activity).get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tapTargets(activity).get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("saw_settings_apps_tutorial", false));
        // Dismissing the target opened no screen.
        assertNull(started(activity));
    }

    @Test
    public void noAppsBarShowsUntilAnAppIsSelected() {
        // Both tutorials are marked as seen, so the no-apps bar is the only prompt that can
        // appear.
        prefs.edit().putBoolean("saw_settings_blockers_tutorial", true).putBoolean("saw_settings_apps_tutorial", true).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor("no-apps bar", () -> findText(content, "No apps selected") != null);

        selectApp("com.example.one");
        waitFor("bar dismissed", () -> findText(content, "No apps selected") == null);
    }

    @Test
    public void updateCheckShowsTheBlockingDialogOnlyWhenTheFetchedMinimumIsAboveTheApp() throws IOException {
        // No source: the fetch fails and nothing changes.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        waitFor("failed fetch", () -> true);
        assertNull(ShadowDialog.getLatestDialog());
        // -1 is the default passed here; it remains because a failed fetch records no first
        // version.
        assertEquals(-1, prefs.getInt("first_version", -1));

        // Minimum met by versionCode 1: the first version is recorded, no dialog.
        remoteConfig("minVersion=1\n");
        // recreate runs the screen's creation again, which repeats the update check with the new
        // config.
        controller.recreate();
        // The minimum of 1 is met by versionCode 1, so first_version is stored as 1 and no dialog
        // appears.
        waitFor("first version", () -> prefs.getInt("first_version", -1) == 1);
        assertNull(ShadowDialog.getLatestDialog());

        remoteConfig("minVersion=5\n");
        controller.recreate();
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog cannot be cancelled, so pressing back cannot skip the update.
        assertFalse(shadowOf(dialog).isCancelable());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        // The positive button opens the store listing for this package and finishes the screen.
        assertEquals("market://details?id=com.obviza.spoilers", store.getDataString());
        assertTrue(controller.get().isFinishing());
    }
}
