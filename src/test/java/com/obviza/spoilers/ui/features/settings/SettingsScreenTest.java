/*
 * Robolectric tests drive the settings screen, which is SettingsActivity hosting SettingsFragment.
 * They check the order of the preference rows, summaries that follow the repository, and the
 * screens, dialogs and intents that row clicks produce. setUp stores both tutorial flags before
 * every test, and launch fills the activity and fragment fields. click and summaries read those
 * fields, so launch must come first in each test. Picked values are checked twice: as
 * PreferencesHelper emissions and as stored default SharedPreferences entries. ShareAppDialog is
 * covered once as the screen shows it, and once inside ListeningHost, which records the sheet's
 * listener callbacks.
 */
package com.obviza.spoilers.ui.features.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.norvezo.common.share.ShareAppDialog;
import com.obviza.spoilers.R;
import com.obviza.spoilers.data.local.DismissMethod;
import com.obviza.spoilers.ui.features.apps.AppsSelectionActivity;
import com.obviza.spoilers.ui.features.spoilers.SpoilersActivity;
import com.obviza.spoilers.util.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.observers.TestObserver;

import static com.obviza.spoilers.TestSupport.app;
import static com.obviza.spoilers.TestSupport.find;
import static com.obviza.spoilers.TestSupport.findText;
import static com.obviza.spoilers.TestSupport.install;
import static com.obviza.spoilers.TestSupport.repo;
import static com.obviza.spoilers.TestSupport.selectApp;
import static com.obviza.spoilers.TestSupport.started;
import static com.obviza.spoilers.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * Set by launch and read by click and summaries. Null until launch runs, and replaced by new
     * instances on each launch.
     */
    private SettingsActivity activity;
    private SettingsFragment fragment;

    /**
     * Runs before each test's launch. commit writes synchronously, so both flags are stored before
     * the screen can read them.
     */
    @Before
    public void setUp() {
        // The prompts have tests of their own; keep them off this screen.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("saw_settings_blockers_tutorial", true).putBoolean("saw_settings_apps_tutorial", true).commit();
    }

    /**
     * setup() drives the activity through create, start and resume, so the fragment in
     * R.id.settingsFragment is attached when findFragmentById looks it up. The cast assumes that
     * container holds a SettingsFragment.
     */
    private void launch() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
    }

    /**
     * Clicks a preference row the way a user would. The key string from the resource id becomes an
     * adapter position through the list adapter's PreferencePositionCallback, the list scrolls
     * there, and the bound item view is clicked. The main looper is then idled so that work posted
     * by the click, such as showing a dialog or starting an activity, has run before the caller
     * checks for it.
     */
    private void click(int keyId) {
        RecyclerView list = fragment.getListView();
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(activity.getString(keyId));
        list.scrollToPosition(position);
        // scrollToPosition only requests a layout, so the row's view holder can be null until that
        // pass has run. That is why the holder is awaited here instead of being read at once.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the two stub rows' summaries with a comma so that one string comparison covers both,
     * e.g. "1 blocker, 1 app selected".
     */
    private String summaries() {
        return fragment.findPreference("pref_key_spoilers_stub").getSummary() + ", "
                + fragment.findPreference("pref_key_apps_stub").getSummary();
    }

    @Test
    public void screenShowsRowsWithDatabaseSummariesAndOpensTheirScreens() {
        // Show is added with true and Hidden with false. The expected "1 blocker" in the first
        // summaries check shows that only Show is counted, and that the singular form is used for
        // a count of one.
        repo().addSpoiler("Show", Arrays.asList("dragon", "throne"), true).blockingGet();
        repo().addSpoiler("Hidden", Collections.singletonList("x"), false).blockingGet();
        selectApp("com.example.one");
        launch();

        Toolbar toolbar = activity.findViewById(R.id.settingsToolbar);
        assertEquals("Spoilers", toolbar.getTitle());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_help));
        // Collecting every key and comparing the whole list pins the order of the rows. Adding,
        // removing or moving a preference changes this expectation.
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < fragment.getPreferenceScreen().getPreferenceCount(); i++) {
            keys.add(fragment.getPreferenceScreen().getPreference(i).getKey());
        }
        assertEquals(Arrays.asList("pref_key_spoilers_stub", "pref_key_apps_stub", "pref_key_bg_color",
                "pref_key_text_color", "pref_key_dismiss_blocker_method", "pref_key_feedback_stub",
                "pref_key_share_stub"), keys);
        waitFor("summaries", () -> summaries().equals("1 blocker, 1 app selected"));

        // The summaries follow the database while the screen is shown.
        repo().addSpoiler("Other", Collections.singletonList("y"), true).blockingGet();
        selectApp("com.example.two");
        // Other is also added with true, so the count becomes 2 (Show and Other, with Hidden still
        // left out). The second app makes 2 selected, and both parts switch to the plural form.
        waitFor("updated summaries", () -> summaries().equals("2 blockers, 2 apps selected"));

        // click has idled the main looper before started(activity) is called, so the row's start
        // request has already run by then.
        click(R.string.pref_key_spoilers_stub);
        assertEquals(SpoilersActivity.class.getName(), started(activity));
        click(R.string.pref_key_apps_stub);
        assertEquals(AppsSelectionActivity.class.getName(), started(activity));
    }

    /**
     * Returns the most recent value the observer has recorded. With no value yet it calls get(-1),
     * which throws IndexOutOfBoundsException, so it needs at least one emission before it is
     * called.
     */
    private static <T> T last(TestObserver<T> observer) {
        return observer.values().get(observer.values().size() - 1);
    }

    /**
     * The observers subscribe before launch so that emissions caused by the picks are recorded.
     * last is then compared with the value each pick should produce.
     */
    @Test
    public void pickedColourAndDismissMethodReachThePreferencesHelper() {
        PreferencesHelper helper = app().getComponent().getPreferencesHelper();
        TestObserver<Integer> colours = helper.observeBackgroundColor().test();
        TestObserver<DismissMethod> methods = helper.observeDismissMethod().test();
        launch();

        click(R.string.pref_key_bg_color);
        // Picks the swatch in the most recently shown dialog whose content description is
        // "#F44336". The expected emission 0xFFF44336 is the same six hex digits with an FF alpha
        // byte in front.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> "#F44336".equals(v.getContentDescription())).performClick();
        waitFor("colour emitted", () -> last(colours) == 0xFFF44336);
        // The default 0 differs from the expected value, so a missing key fails here rather than
        // passing.
        assertEquals(0xFFF44336, PreferenceManager.getDefaultSharedPreferences(app()).getInt("pref_key_bg_color", 0));

        // This click opens the dismiss-method list. performItemClick(null, 1, 1) selects position
        // 1, the second entry. The test expects that entry to become DismissMethod.CLICK and to be
        // stored as the string "1", not as an int.
        click(R.string.pref_key_dismiss_blocker_method);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitFor("method emitted", () -> last(methods) == DismissMethod.CLICK);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app()).getString("pref_key_dismiss_blocker_method", null));
    }

    /**
     * The two halves must run in this order. The first click happens while no app handles a mailto
     * SENDTO, so nothing starts and the snack bar text appears. Only after that is a handler
     * installed, and the same row is then expected to send the mail intent.
     */
    @Test
    public void feedbackMailsSupportOrShowsASnackBar() {
        launch();
        click(R.string.pref_key_feedback_stub);
        // getNextStartedActivity returns null when no activity has been started since the last
        // call.
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitFor("snack bar", () -> findText(activity.getWindow().getDecorView(), "No email app is installed.") != null);

        // The filter matches ACTION_SENDTO with a mailto data scheme, so once installed it gives
        // the feedback intent a handler.
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        install("com.example.mail", "Mail", null, mailto);
        click(R.string.pref_key_feedback_stub);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto", sent.getScheme());
        // For a mailto URI the scheme-specific part is the address itself.
        assertEquals("support@mail.example", sent.getData().getSchemeSpecificPart());
        assertEquals("Feedback (version 1.0, build 1)", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Four ACTION_SEND text/plain handlers are installed in an order unlike the expected one.
     * Messenger and WhatsApp must come first, Messenger ahead of WhatsApp although WhatsApp was
     * installed earlier, and Alpha and beta follow. Tapping row 3, beta of org.zeta, must close
     * the sheet and send the share text to that package's component. A second sheet is then closed
     * by an invite result alone.
     */
    @Test
    public void shareSheetListsPrioritisedAppsFirstSendsToThePickedOneAndClosesAfterAnInvite() throws Exception {
        String[][] apps = {{"org.zeta", "beta"}, {"com.whatsapp", "WhatsApp"}, {"org.alpha", "Alpha"},
                {"com.facebook.orca", "Messenger"}};
        for (String[] app : apps) {
            install(app[0], app[1], null, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        }
        launch();

        click(R.string.pref_key_share_stub);
        waitFor("share sheet", () -> activity.getSupportFragmentManager().findFragmentByTag("share_dialog") != null);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_dialog");
        RecyclerView list = sheet.getDialog().findViewById(R.id.recycler_view);
        // Four rows, one per installed handler. They are read from the dialog's own RecyclerView,
        // not from the activity's views.
        waitFor("share rows", () -> list.getChildCount() == 4);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.share_app_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Messenger", "WhatsApp", "Alpha", "beta"), labels);

        list.getChildAt(3).performClick();
        waitFor("sheet closed", () -> activity.getSupportFragmentManager().findFragmentByTag("share_dialog") == null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The intent names an explicit component, so it goes straight to the picked app and not
        // through a chooser.
        assertEquals(new ComponentName("org.zeta", "org.zeta.Main"), sent.getComponent());
        assertEquals("I keep spoilers off my screen with this app: "
                + "https://play.google.com/store/apps/details?id=com.obviza.spoilers", sent.getStringExtra(Intent.EXTRA_TEXT));

        // An invite's result closes the sheet as well, with no listener set.
        click(R.string.pref_key_share_stub);
        waitFor("share sheet again", () -> activity.getSupportFragmentManager().findFragmentByTag("share_dialog") != null);
        // onActivityResult is called on the fragment directly, with a cancelled result and null
        // data, rather than delivered through the activity.
        activity.getSupportFragmentManager().findFragmentByTag("share_dialog")
                .onActivityResult(2 /* the invite request */, android.app.Activity.RESULT_CANCELED, null);
        waitFor("sheet closed after the invite", () -> activity.getSupportFragmentManager().findFragmentByTag("share_dialog") == null);
    }

    /**
     * Each showSheet call builds and shows a fresh sheet, so three sheets are used in turn.
     * Tapping the only row gives "chose org.zeta", the cancelled invite result gives "invite
     * failed", and cancelling the dialog gives "dismissed". The exact list also shows what is not
     * reported: closing a sheet after a choice or an invite result adds no "dismissed", and
     * "invite started" and "invites sent" never occur.
     */
    @Test
    public void theSheetsHostHearsTheChosenAppAnInviteResultAndADismissal() throws Exception {
        install("org.zeta", "beta", null, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        ListeningHost host = Robolectric.buildActivity(ListeningHost.class).setup().get();

        ((RecyclerView) host.showSheet().getDialog().findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        host.showSheet().onActivityResult(2 /* the invite request */, android.app.Activity.RESULT_CANCELED, null);
        host.showSheet().getDialog().cancel();
        // Idles so that the dismissal callback from the cancel has run before events is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("chose org.zeta", "invite failed", "dismissed"), host.events);
    }

    /** A screen that hears the share sheet's events by implementing its listener. */
    public static class ListeningHost extends AppCompatActivity implements ShareAppDialog.ShareListener {
        /**
         * Callback names in the order they arrive. The test compares the whole list, so an extra
         * or missing callback fails it.
         */
        final List<String> events = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setTheme must come before super.onCreate for AppCompat to build its window decor
            // with that theme.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        /**
         * show commits the fragment transaction asynchronously, so the looper is idled before
         * returning. Only then does the dialog exist, so its rows can be reached through
         * getDialog. The tag is "share", not the "share_dialog" that the settings screen uses.
         */
        DialogFragment showSheet() {
            ShareAppDialog sheet = new ShareAppDialog.ShareDialogBuilder(this, "Invite", R.drawable.ic_mail_color_24dp,
                    "Try it", "Invite", "Join").build();
            sheet.show(getSupportFragmentManager(), "share");
            shadowOf(Looper.getMainLooper()).idle();
            return sheet;
        }

        @Override
        public void onInviteStarted() {
            events.add("invite started");
        }

        @Override
        public void onAppChosen(ResolveInfo appInfo) {
            events.add("chose " + appInfo.activityInfo.packageName);
        }

        @Override
        public void onInvitesSent(String[] ids) {
            events.add("invites sent");
        }

        @Override
        public void onInviteFailed() {
            events.add("invite failed");
        }

        @Override
        public void onDismissed() {
            events.add("dismissed");
        }
    }
}
