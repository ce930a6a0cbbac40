/*
 * Exercises the app picker against a fake set of installed packages: three have a launcher entry
 * and one has none, and the one without must never be listed. The tests read state only through
 * the RecyclerView's attached child views and through the repository. They poll with waitFor
 * because loading and storing happen asynchronously. The helpers rows, checked and row turn the
 * visible rows into names, so assertions compare plain lists. A shadow package manager that throws
 * once drives the error-and-retry path.
 */
package com.obviza.spoilers.ui.features.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obviza.spoilers.R;
import com.obviza.spoilers.TestSupport;
import com.obviza.spoilers.data.local.App;
import com.obviza.spoilers.util.ClearableEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obviza.spoilers.TestSupport.install;
import static com.obviza.spoilers.TestSupport.launcher;
import static com.obviza.spoilers.TestSupport.repo;
import static com.obviza.spoilers.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppPickerTest {

    /**
     * Set in installApps before each test and used to resolve the empty-row and error-row strings.
     */
    private Context context;

    @Before
    public void installApps() {
        context = RuntimeEnvironment.getApplication();
        // Zeta is installed first, so the expected order Alpha, Camera, Zeta shows that the list
        // is sorted by label rather than by install order.
        install("org.example.zeta", "Zeta Maps", null, launcher());
        install("org.example.alpha", "Alpha Chat", "org.example.alpha.AlphaApplication", launcher());
        install("org.example.camera", "Camera", null, launcher());
        // No launcher() argument is passed here, so this package is expected to be absent from
        // every listing asserted below.
        install("org.example.nolauncher", "Background Sync", null);
    }

    @Test
    public void listsLaunchableAppsSortedAndStoresTheNewestToggleOfABatch() throws Exception {
        AppsSelectionActivity activity = Robolectric.buildActivity(AppsSelectionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.appsRecyclerView);
        waitFor("sorted apps", () -> rows(list).equals(Arrays.asList("Alpha Chat", "Camera", "Zeta Maps")));

        // Tick Alpha; tick then untick Camera, all within one batch.
        row(list, "Alpha Chat").performClick();
        row(list, "Camera").performClick();
        row(list, "Camera").performClick();
        assertTrue(((CheckBox) row(list, "Alpha Chat").findViewById(R.id.appCheckBox)).isChecked());
        // Polls the repository rather than the views, so this checks what was persisted. The exact
        // one-item list also shows that Camera's tick and untick left nothing stored.
        waitFor("Alpha stored", () -> selectedInDb().equals(Arrays.asList("org.example.alpha")));
        waitFor("Alpha checked", () -> checked(list).equals(Arrays.asList("Alpha Chat")));
    }

    @Test
    public void searchFiltersByNameAndTheClearIconRestoresTheList() throws Exception {
        AppsSelectionActivity activity = Robolectric.buildActivity(AppsSelectionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.appsRecyclerView);
        ClearableEditText search = activity.findViewById(R.id.appsSearch);
        waitFor("3 rows", () -> rows(list).size() == 3);

        search.requestFocus();
        // "MAP" must match "Zeta Maps" and nothing else, which shows the filter ignores case.
        search.setText("MAP");
        waitFor("Zeta only", () -> rows(list).equals(Arrays.asList("Zeta Maps")));
        search.setText("nothing like it");
        String empty = context.getString(R.string.no_spoilers_found);
        // A query with no match shows one placeholder row with the no_spoilers_found text rather
        // than an empty list.
        waitFor("empty row", () -> rows(list).equals(Arrays.asList(empty)));

        long now = SystemClock.uptimeMillis();
        // x sits half the end compound padding in from the right edge, which lands on the clear
        // icon at the end of the field, and y is the vertical centre. For example, a field 400
        // wide with 40 of end padding gets x = 380.
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                search.getWidth() - search.getCompoundPaddingEnd() / 2f, search.getHeight() / 2f, 0);
        search.dispatchTouchEvent(touch);
        // The text is cleared synchronously on ACTION_DOWN; only the list refresh needs a wait.
        assertEquals("", search.getText().toString());
        waitFor("all apps again", () -> rows(list).equals(Arrays.asList("Alpha Chat", "Camera", "Zeta Maps")));
    }

    @Test
    public void theSearchAndItsClearIconComeBackFromAParcelAfterTheProcessIsKilled() {
        ActivityController<AppsSelectionActivity> controller = Robolectric.buildActivity(AppsSelectionActivity.class).setup();
        ClearableEditText search = controller.get().findViewById(R.id.appsSearch);
        search.requestFocus();
        search.setText("MAP");
        Bundle saved = new Bundle();
        // The activity is fully torn down after saving, so the Bundle is the only thing carried
        // over.
        controller.pause().stop().saveInstanceState(saved).destroy();

        // Writing the Bundle to a Parcel and reading it back forces its contents to be serialized,
        // as after process death, so state held only by reference would not survive.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        ClearableEditText restored = Robolectric.buildActivity(AppsSelectionActivity.class)
                .setup(parcel.readBundle(getClass().getClassLoader())).get().findViewById(R.id.appsSearch);
        assertEquals("MAP", restored.getText().toString());
        // Index 2 of the relative compound drawables is the end drawable. The clear icon must come
        // back along with the restored non-empty text.
        assertNotNull(restored.getCompoundDrawablesRelative()[2]);
    }

    @Test
    @Config(shadows = FailingOncePackageManager.class)
    public void aFailedLoadShowsTheErrorRowAndRetryLoadsTheApps() throws Exception {
        // The flag is static and set before the activity is built, so the first query during setup
        // fails. The shadow resets the flag itself, so the retry succeeds.
        FailingOncePackageManager.fail = true;
        AppsSelectionActivity activity = Robolectric.buildActivity(AppsSelectionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.appsRecyclerView);
        String error = context.getString(R.string.error_loading_spoilers);
        waitFor("error row", () -> rows(list).equals(Arrays.asList(error)));

        // The error row is the only child, so index 0 is that row.
        list.getChildAt(0).findViewById(R.id.errorRetry).performClick();
        waitFor("apps after retry", () -> rows(list).equals(Arrays.asList("Alpha Chat", "Camera", "Zeta Maps")));
    }

    /** The installed-app query fails once, as when the package manager dies. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class FailingOncePackageManager extends ShadowApplicationPackageManager {
        /**
         * Static because Robolectric creates the shadow instance itself. It is reset on the first
         * throw, so exactly one call fails.
         */
        static boolean fail;

        @Implementation
        protected List<ApplicationInfo> getInstalledApplications(int flags) {
            if (fail) {
                fail = false;
                throw new RuntimeException("Package manager has died");
            }
            return super.getInstalledApplications(flags);
        }
    }

    private List<String> selectedInDb() {
        List<String> selected = new ArrayList<>();
        // blockingFirst takes the repository's current list. Only packages flagged as selected are
        // collected, in the repository's order.
        for (App app : repo().getInstalledApps().blockingFirst()) {
            if (app.isSelected()) {
                selected.add(app.getPackageName());
            }
        }
        return selected;
    }

    /** The text of each shown row: an app's name, or the empty / error row's text. */
    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Each row type uses a different text id. A child with none of the three is reported
            // as "?", so an unexpected view shows up in the waitFor failure message.
            TextView text = child.findViewById(R.id.appName);
            if (text == null) text = child.findViewById(R.id.emptyText);
            if (text == null) text = child.findViewById(R.id.errorText);
            texts.add(text == null ? "?" : text.getText().toString());
        }
        return texts;
    }

    private static List<String> checked(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Valid only while every child is an app row, because the empty and error rows have no
            // checkbox.
            if (((CheckBox) child.findViewById(R.id.appCheckBox)).isChecked()) {
                names.add(((TextView) child.findViewById(R.id.appName)).getText().toString());
            }
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        View row = TestSupport.row(list, R.id.appName, name);
        // Fails with the current row texts in the message instead of returning null.
        if (row == null) throw new AssertionError("no row " + name + " in " + rows(list));
        return row;
    }
}
