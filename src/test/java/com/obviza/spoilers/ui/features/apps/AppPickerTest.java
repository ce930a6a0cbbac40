package com.obviza.spoilers.ui.features.apps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obviza.spoilers.R;
import com.obviza.spoilers.SpoilersApplication;
import com.obviza.spoilers.data.local.App;
import com.obviza.spoilers.util.ClearableEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppPickerTest {

    private Context context;

    @Before
    public void installApps() {
        context = RuntimeEnvironment.getApplication();
        install("org.example.zeta", "Zeta Maps", null);
        install("org.example.alpha", "Alpha Chat", "org.example.alpha.AlphaApplication");
        install("org.example.camera", "Camera", null);
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo hidden = new PackageInfo();
        hidden.packageName = "org.example.nolauncher";
        hidden.applicationInfo = new ApplicationInfo();
        hidden.applicationInfo.packageName = hidden.packageName;
        hidden.applicationInfo.nonLocalizedLabel = "Background Sync";
        pm.installPackage(hidden);
    }

    @Test
    public void listsLaunchableAppsSortedAndStoresTheNewestToggleOfABatch() throws Exception {
        AppsSelectionActivity activity = Robolectric.buildActivity(AppsSelectionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.appsRecyclerView);
        waitFor(() -> rows(list).equals(Arrays.asList("Alpha Chat", "Camera", "Zeta Maps")));

        // Tick Alpha; tick then untick Camera, all within one batch.
        row(list, "Alpha Chat").performClick();
        row(list, "Camera").performClick();
        row(list, "Camera").performClick();
        assertTrue(((CheckBox) row(list, "Alpha Chat").findViewById(R.id.appCheckBox)).isChecked());
        waitFor(() -> selectedInDb().equals(Arrays.asList("org.example.alpha")));
        waitFor(() -> checked(list).equals(Arrays.asList("Alpha Chat")));
    }

    @Test
    public void searchFiltersByNameAndTheClearIconRestoresTheList() throws Exception {
        AppsSelectionActivity activity = Robolectric.buildActivity(AppsSelectionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.appsRecyclerView);
        ClearableEditText search = activity.findViewById(R.id.appsSearch);
        waitFor(() -> rows(list).size() == 3);

        search.requestFocus();
        search.setText("MAP");
        waitFor(() -> rows(list).equals(Arrays.asList("Zeta Maps")));
        search.setText("nothing like it");
        String empty = context.getString(R.string.no_spoilers_found);
        waitFor(() -> rows(list).equals(Arrays.asList(empty)));

        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                search.getWidth() - search.getCompoundPaddingEnd() / 2f, search.getHeight() / 2f, 0);
        search.dispatchTouchEvent(touch);
        assertEquals("", search.getText().toString());
        waitFor(() -> rows(list).equals(Arrays.asList("Alpha Chat", "Camera", "Zeta Maps")));
    }

    @Test
    @Config(shadows = FailingOncePackageManager.class)
    public void aFailedLoadShowsTheErrorRowAndRetryLoadsTheApps() throws Exception {
        FailingOncePackageManager.fail = true;
        AppsSelectionActivity activity = Robolectric.buildActivity(AppsSelectionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.appsRecyclerView);
        String error = context.getString(R.string.error_loading_spoilers);
        waitFor(() -> rows(list).equals(Arrays.asList(error)));

        list.getChildAt(0).findViewById(R.id.errorRetry).performClick();
        waitFor(() -> rows(list).equals(Arrays.asList("Alpha Chat", "Camera", "Zeta Maps")));
    }

    /** The installed-app query fails once, as when the package manager dies. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class FailingOncePackageManager extends ShadowApplicationPackageManager {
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

    /** A launchable app: a MAIN/LAUNCHER activity; appClass is its ApplicationInfo.name. */
    private void install(String pkg, String label, String appClass) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.name = appClass;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private List<String> selectedInDb() {
        List<String> selected = new ArrayList<>();
        for (App app : SpoilersApplication.Companion.from(context).getComponent().getRepository()
                .getInstalledApps().blockingFirst()) {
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
            if (((CheckBox) child.findViewById(R.id.appCheckBox)).isChecked()) {
                names.add(((TextView) child.findViewById(R.id.appName)).getText().toString());
            }
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = child.findViewById(R.id.appName);
            if (text != null && name.contentEquals(text.getText())) return child;
        }
        throw new AssertionError("no row " + name + " in " + rows(list));
    }

    /** Runs the main looper (and its frames) while background work goes on, until cond holds. */
    private static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.call()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            Thread.sleep(20);
        }
    }
}
