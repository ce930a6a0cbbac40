package com.obviza.spoilers.ui.features.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obviza.spoilers.R;
import com.obviza.spoilers.SpoilersApplication;
import com.obviza.spoilers.analytics.SpoilerRepository;
import com.obviza.spoilers.data.local.App;
import com.obviza.spoilers.data.local.DismissMethod;
import com.obviza.spoilers.ui.features.apps.AppsSelectionActivity;
import com.obviza.spoilers.ui.features.spoilers.SpoilersActivity;
import com.obviza.spoilers.util.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import io.reactivex.observers.TestObserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private final SpoilersApplication app = (SpoilersApplication) RuntimeEnvironment.getApplication();
    private SettingsActivity activity;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        // The prompts have tests of their own; keep them off this screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("saw_settings_blockers_tutorial", true).putBoolean("saw_settings_apps_tutorial", true).commit();
    }

    /** Runs the main looper (and its clock) until the condition holds; io() work runs meanwhile. */
    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!condition.getAsBoolean());
    }

    static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View findText(View root, String text) {
        return find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    static SpoilerRepository repository() {
        return ((SpoilersApplication) RuntimeEnvironment.getApplication()).getComponent().getRepository();
    }

    static void selectApp(String packageName) {
        repository().saveSequence(Collections.singletonList(new Pair<>(
                new App(packageName, packageName, new ColorDrawable(), true), 1L))).blockingAwait();
    }

    private void launch() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
    }

    private void click(int keyId) {
        RecyclerView list = fragment.getListView();
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(activity.getString(keyId));
        list.scrollToPosition(position);
        await("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String summaries() {
        return fragment.findPreference("pref_key_spoilers_stub").getSummary() + ", "
                + fragment.findPreference("pref_key_apps_stub").getSummary();
    }

    private String nextStarted() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void screenShowsRowsWithDatabaseSummariesAndOpensTheirScreens() {
        repository().addSpoiler("Show", Arrays.asList("dragon", "throne"), true).blockingGet();
        repository().addSpoiler("Hidden", Collections.singletonList("x"), false).blockingGet();
        selectApp("com.example.one");
        launch();

        Toolbar toolbar = activity.findViewById(R.id.settingsToolbar);
        assertEquals("Spoilers", toolbar.getTitle());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_help));
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < fragment.getPreferenceScreen().getPreferenceCount(); i++) {
            keys.add(fragment.getPreferenceScreen().getPreference(i).getKey());
        }
        assertEquals(Arrays.asList("pref_key_spoilers_stub", "pref_key_apps_stub", "pref_key_bg_color",
                "pref_key_text_color", "pref_key_dismiss_blocker_method", "pref_key_feedback_stub",
                "pref_key_share_stub"), keys);
        await("summaries", () -> summaries().equals("1 blocker, 1 app selected"));

        // The summaries follow the database while the screen is shown.
        repository().addSpoiler("Other", Collections.singletonList("y"), true).blockingGet();
        selectApp("com.example.two");
        await("updated summaries", () -> summaries().equals("2 blockers, 2 apps selected"));

        click(R.string.pref_key_spoilers_stub);
        assertEquals(SpoilersActivity.class.getName(), nextStarted());
        click(R.string.pref_key_apps_stub);
        assertEquals(AppsSelectionActivity.class.getName(), nextStarted());
    }

    private static <T> T last(TestObserver<T> observer) {
        return observer.values().get(observer.values().size() - 1);
    }

    @Test
    public void pickedColourAndDismissMethodReachThePreferencesHelper() {
        PreferencesHelper helper = app.getComponent().getUtils();
        TestObserver<Integer> colours = helper.observeBackgroundColor().test();
        TestObserver<DismissMethod> methods = helper.observeDismissMethod().test();
        launch();

        click(R.string.pref_key_bg_color);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> "#F44336".equals(v.getContentDescription())).performClick();
        await("colour emitted", () -> last(colours) == 0xFFF44336);
        assertEquals(0xFFF44336, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_key_bg_color", 0));

        click(R.string.pref_key_dismiss_blocker_method);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        await("method emitted", () -> last(methods) == DismissMethod.CLICK);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_key_dismiss_blocker_method", null));
    }

    private ComponentName install(String packageName, String label, IntentFilter filter) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(component);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(component, filter);
        return component;
    }

    @Test
    public void feedbackMailsSupportOrShowsASnackBar() {
        launch();
        click(R.string.pref_key_feedback_stub);
        assertNull(shadowOf(activity).getNextStartedActivity());
        await("snack bar", () -> findText(activity.getWindow().getDecorView(), "No email app is installed.") != null);

        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        install("com.example.mail", "Mail", mailto);
        click(R.string.pref_key_feedback_stub);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto", sent.getScheme());
        assertEquals("support@mail.example", sent.getData().getSchemeSpecificPart());
        assertEquals("Feedback (version 1.0, build 1)", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareSheetListsPrioritisedAppsFirstAndSendsToThePickedOne() throws Exception {
        String[][] apps = {{"org.zeta", "beta"}, {"com.whatsapp", "WhatsApp"}, {"org.alpha", "Alpha"},
                {"com.facebook.orca", "Messenger"}};
        for (String[] app : apps) {
            install(app[0], app[1], new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        }
        launch();

        click(R.string.pref_key_share_stub);
        await("share sheet", () -> activity.getSupportFragmentManager().findFragmentByTag("share_dialog") != null);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_dialog");
        RecyclerView list = sheet.getDialog().findViewById(R.id.recycler_view);
        await("share rows", () -> list.getChildCount() == 4);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.share_app_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Messenger", "WhatsApp", "Alpha", "beta"), labels);

        list.getChildAt(3).performClick();
        await("sheet closed", () -> activity.getSupportFragmentManager().findFragmentByTag("share_dialog") == null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName("org.zeta", "org.zeta.Main"), sent.getComponent());
        assertEquals("I keep spoilers off my screen with this app: "
                + "https://play.google.com/store/apps/details?id=com.obviza.spoilers", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
