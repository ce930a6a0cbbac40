/*
 * Repository helpers block on the returned Rx types, so a test gets stored state synchronously
 * before it asserts. waitFor alternates main-looper turns with real sleeps, since io() work runs
 * on real threads that the looper does not control. install and launcher add packages, activities
 * and intent filters to the shadow package manager, for code that queries other installed apps.
 * The view helpers search attached view trees depth first.
 */
package com.obviza.spoilers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.obviza.spoilers.analytics.SpoilerRepository;
import com.obviza.spoilers.data.local.App;
import com.obviza.spoilers.data.local.Spoiler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers the tests share: waiting for io() work, installing other apps, the app's data and views. */
public final class TestSupport {

    private TestSupport() {
    }

    public static SpoilersApplication app() {
        return (SpoilersApplication) RuntimeEnvironment.getApplication();
    }

    public static SpoilerRepository repo() {
        return app().getComponent().getRepository();
    }

    /** The stored blockers, enabled or not. */
    public static List<Spoiler> blockers() {
        // blockingFirst takes only the first emission, so this returns one snapshot even from a
        // stream that keeps emitting.
        return repo().loadSpoilers(false).blockingFirst();
    }

    public static Spoiler blocker(String name) {
        // The first blocker with exactly this name wins; a later one with the same name is never
        // reached, and no match gives null.
        for (Spoiler s : blockers()) if (s.getName().equals(name)) return s;
        return null;
    }

    /** Stores packageName as a selected app. */
    public static void selectApp(String packageName) {
        // The package name serves as both App arguments, with an empty ColorDrawable, paired with
        // 1L; blockingAwait returns once the save completes and rethrows its error.
        repo().saveSelectedApps(Collections.singletonList(new Pair<>(
                new App(packageName, packageName, new ColorDrawable(), true), 1L))).blockingAwait();
    }

    /** Points the remote config stand-in at a new file holding these properties. */
    public static void remoteConfig(String properties) throws IOException {
        File source = File.createTempFile("remote-config", ".properties");
        // deleteOnExit removes the file when the JVM ends; the system property stays set until a
        // test clears it.
        source.deleteOnExit();
        Files.write(source.toPath(), properties.getBytes());
        System.setProperty("firebase.remoteconfig.source", source.getPath());
    }

    /**
     * Runs main-thread work (its clock 20 ms on a turn) until the condition holds, failing after 10 s;
     * io() work runs on real threads meanwhile.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Example: a condition that first holds on the third turn returns after three looper turns
        // and two sleeps; one still false after 10 s fails with the given name.
        for (long end = System.currentTimeMillis() + 10000; ; ) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            // fail throws, so the loop overshoots the deadline by at most one turn.
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            // Sleeping in real time lets the io() threads progress between looper turns; an
            // interrupt becomes a test failure.
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** A MAIN/LAUNCHER filter, as a launchable app's main activity has. */
    public static IntentFilter launcher() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    /**
     * Installs an app with this label and ApplicationInfo.name (or null); given filters, it gets an
     * activity packageName + ".Main" that takes each of them (with CATEGORY_DEFAULT added).
     */
    public static ComponentName install(String packageName, String label, String appName, IntentFilter... filters) {
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.name = appName;
        packages.installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // With no filters the package gets no activity at all, so no intent query resolves to it.
        for (IntentFilter filter : filters) {
            // IfNotPresent keeps a single activity when several filters are given, and each filter
            // is added to it.
            packages.addActivityIfNotPresent(component);
            // Implicit activity resolution requires CATEGORY_DEFAULT; this changes the passed
            // filter object itself.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            packages.addIntentFilterForActivity(component, filter);
        }
        return component;
    }

    /** The class name of the activity started next from this one, or null. */
    public static String started(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so a second call reports the activity
        // started after it.
        return started == null ? null : started.getComponent().getClassName();
    }

    /** The list's row whose view viewId is shown, holding text unless text is null. */
    public static View row(RecyclerView list, int viewId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached children are searched, so rows that are not laid out in the list are
            // not found.
            View v = list.getChildAt(i).findViewById(viewId);
            // When text is given, the view found by viewId must be a TextView, or the cast throws.
            if (v != null && (text == null || text.equals(((TextView) v).getText().toString()))) return list.getChildAt(i);
        }
        return null;
    }

    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        // Pre-order and depth first: the first match in child order wins, and a matching parent is
        // returned before its matching children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown TextView below root that reads text, or null. */
    public static View findText(View root, String text) {
        // isShown needs the view and every ancestor to be visible and attached; contentEquals
        // compares the CharSequence without converting it first.
        return find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    /** The tap targets drawn over the screen (TapTargetView adds them to the decor view). */
    public static List<TapTargetView> tapTargets(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        List<TapTargetView> found = new ArrayList<>();
        // Only direct children of the decor view are checked, not views nested deeper.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                found.add((TapTargetView) decor.getChildAt(i));
            }
        }
        return found;
    }
}
