/*
 * Runs SpoilersService against faked accessibility trees. Each test builds nodes with text, a
 * description and screen bounds, wraps the root in an event for a package, and reads back the
 * TextView overlays the service added to its window manager. setUp installs a launchable reader
 * app and stores one enabled blocker with two keywords and one disabled blocker. It selects the
 * reader and sets the colours and dismiss method before the service starts. Blockers and selected
 * apps load on io threads, so the first scan is repeated until overlays appear; later events take
 * effect at once.
 */
package com.obviza.spoilers.service;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED;
import static android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
import static com.obviza.spoilers.TestSupport.install;
import static com.obviza.spoilers.TestSupport.launcher;
import static com.obviza.spoilers.TestSupport.remoteConfig;
import static com.obviza.spoilers.TestSupport.repo;
import static com.obviza.spoilers.TestSupport.selectApp;
import static com.obviza.spoilers.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpoilersServiceTest {
    private static final String READER = "com.example.reader";
    private static final int BG = 0xFF112233;
    private static final int FG = 0xFF445566;

    private Context context;
    private SpoilersService service;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        install(READER, "Reader", null, launcher());
        repo().addSpoiler("Thrones", Arrays.asList("winter", "dragon"), true).blockingGet();
        repo().addSpoiler("Rings", Collections.singletonList("precious"), false).blockingGet();
        selectApp(READER);
        // Set before the service is created, so it starts with these values; the assertions below
        // show method 1 dismisses on click, 0 on long click, and 2 not at all.
        setPrefs(BG, FG, "1");
        service = Robolectric.setupService(SpoilersService.class);
    }

    @Test
    public void coversMatchingNodesOfASelectedApp() {
        int statusBar = statusBarHeight();
        // Overlay y values are screen tops minus this height, so a non-zero status bar is needed
        // to tell the two apart.
        assertTrue(statusBar > 0);
        // Expected outcome: the upper-case WINTER matches, and the child inside it adds no overlay
        // of its own. The zero-width winter node is skipped, and precious belongs to the disabled
        // Rings blocker. The description-only dragon node matches through its content description,
        // which leaves two overlays.
        AccessibilityNodeInfo root = node(null, null, 0, 0, 300, 400,
                node("WINTER is here", null, 10, 100, 210, 150, node("winter child", null, 10, 100, 110, 120)),
                node("winter", null, 10, 160, 10, 200),
                node("my precious", null, 10, 210, 210, 250),
                node(null, "a dragon", 20, 300, 120, 340));
        List<TextView> shown = scanUntilShown(READER, root);

        assertEquals(2, shown.size());
        TextView overlay = shown.get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, params.type);
        // Example: bounds 10,100,210,150 give x 10, y 100 minus the status bar, width 200 and
        // height 50.
        assertEquals(Arrays.asList(10, 100 - statusBar, 200, 50), Arrays.asList(params.x, params.y, params.width, params.height));
        assertEquals("Spoiler alert: Thrones", overlay.getText().toString());
        assertEquals(FG, overlay.getCurrentTextColor());
        assertEquals(BG, ((ShapeDrawable) overlay.getBackground()).getPaint().getColor());
        params = (WindowManager.LayoutParams) shown.get(1).getLayoutParams();
        // The second overlay covers the description-only node at 20,300.
        assertEquals(Arrays.asList(20, 300 - statusBar), Arrays.asList(params.x, params.y));
    }

    @Test
    public void sameTextTwiceGetsTwoOverlaysAndOtherAppsCollapseThem() {
        AccessibilityNodeInfo root = node(null, null, 0, 0, 300, 400,
                node("winter", null, 10, 10, 110, 60), node("winter", null, 10, 100, 110, 150));
        scanUntilShown(READER, root);
        // the second scan reuses the overlays tagged with the same text
        service.onAccessibilityEvent(event(TYPE_WINDOW_CONTENT_CHANGED, READER, root));
        List<Integer> tops = new ArrayList<>();
        for (TextView overlay : shown()) {
            // Adding the status bar back gives the screen tops; they are sorted because the window
            // manager's order is not asserted.
            tops.add(((WindowManager.LayoutParams) overlay.getLayoutParams()).y + statusBarHeight());
        }
        Collections.sort(tops);
        assertEquals(Arrays.asList(10, 100), tops);

        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        // An event from the system UI package, even with a matching node of status-bar size,
        // neither collapses the reader's overlays nor adds one.
        service.onAccessibilityEvent(event(TYPE_WINDOW_CONTENT_CHANGED, "com.android.systemui",
                node("winter", null, 0, 0, width, statusBarHeight())));
        assertEquals(2, shown().size());
        // A window change to an app that is not selected collapses every overlay; shown() skips
        // collapsed ones, so the count drops to 0.
        service.onAccessibilityEvent(event(TYPE_WINDOW_STATE_CHANGED, "com.example.other", root));
        assertEquals(0, shown().size());
    }

    @Test
    public void dismissLastsUntilWindowChangeAndSettingsRestyle() {
        AccessibilityNodeInfo root = node(null, null, 0, 0, 300, 400, node("winter", null, 10, 10, 110, 60));
        TextView overlay = scanUntilShown(READER, root).get(0);
        assertFalse(overlay.hasOnLongClickListeners());
        // Under method 1 a click hides the overlay, and no long-click listener is set.
        assertTrue(overlay.performClick());
        assertEquals(0, shown().size());
        // The dismissal holds through content changes in the same window and ends with the next
        // window state change.
        service.onAccessibilityEvent(event(TYPE_WINDOW_CONTENT_CHANGED, READER, root));
        assertEquals(0, shown().size());
        service.onAccessibilityEvent(event(TYPE_WINDOW_STATE_CHANGED, READER, root));
        assertEquals(1, shown().size());

        // The new preferences reach the existing overlay once the main looper runs; method 0 moves
        // dismissal to a long click.
        setPrefs(0xFF000001, 0xFF000002, "0");
        ShadowLooper.idleMainLooper();
        assertEquals(0xFF000002, overlay.getCurrentTextColor());
        assertEquals(0xFF000001, ((ShapeDrawable) overlay.getBackground()).getPaint().getColor());
        assertFalse(overlay.hasOnClickListeners());
        assertTrue(overlay.performLongClick());
        assertEquals(0, shown().size());

        setPrefs(BG, FG, "2");
        ShadowLooper.idleMainLooper();
        // Method 2 leaves the overlay with neither listener, so it cannot be dismissed by touch.
        assertFalse(overlay.hasOnClickListeners() || overlay.hasOnLongClickListeners());
    }

    @Test
    public void keywordsMatchAsTypedEvenWithRegexCharacters() {
        // As regexes, the question mark would make the s optional and a lone parenthesis would not
        // compile; the expected overlays show both keywords are taken literally, matching Who
        // dies? regardless of case.
        repo().addSpoiler("Quiz", Arrays.asList("who dies?", "("), true).blockingGet();
        AccessibilityNodeInfo root = node(null, null, 0, 0, 300, 400,
                node("Who dies? Find out", null, 10, 10, 110, 60), node("winter", null, 10, 100, 110, 150));
        List<String> texts = new ArrayList<>();
        // Waits for two overlays, one per matching blocker, and sorts their texts because the
        // order they appear in is not fixed.
        for (TextView overlay : scanUntilShown(READER, root, 2)) {
            texts.add(overlay.getText().toString());
        }
        Collections.sort(texts);
        assertEquals(Arrays.asList("Spoiler alert: Quiz", "Spoiler alert: Thrones"), texts);
    }

    @Test
    public void updateRequiredCollapsesOverlaysAndMatchesNothing() throws Exception {
        AccessibilityNodeInfo root = node(null, null, 0, 0, 300, 400, node("winter", null, 10, 10, 110, 60));
        scanUntilShown(READER, root);
        // Points the config source at a file setting minVersion to 5; the assertions below show
        // the service then treats the app as needing an update.
        remoteConfig("minVersion=5\n");
        try {
            service.getConfigHelper().fetchRemoteConfig();
            ShadowLooper.idleMainLooper();
        } finally {
            // Cleared in finally, so later tests read the default config even if the fetch throws.
            System.clearProperty("firebase.remoteconfig.source");
        }
        service.onAccessibilityEvent(event(TYPE_WINDOW_CONTENT_CHANGED, READER, root));
        // After the fetch, the overlay already shown is collapsed, and neither a content change
        // nor a window change brings it back.
        assertEquals(0, shown().size());
        service.onAccessibilityEvent(event(TYPE_WINDOW_STATE_CHANGED, READER, root));
        assertEquals(0, shown().size());
    }

    private void setPrefs(int bg, int fg, String dismiss) {
        // commit writes synchronously, so the values are stored before the service or its
        // listeners read them.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("pref_key_bg_color", bg).putInt("pref_key_text_color", fg)
                .putString("pref_key_dismiss_blocker_method", dismiss).commit();
    }

    private int statusBarHeight() {
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimen by name, as it is not part of the public
        // R class.
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    private static AccessibilityNodeInfo node(String text, String description, int left, int top, int right, int bottom,
                                              AccessibilityNodeInfo... children) {
        // obtain gives a fresh node; children are attached through its shadow, which makes them
        // reachable the way a real tree's are.
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setContentDescription(description);
        node.setBoundsInScreen(new Rect(left, top, right, bottom));
        for (AccessibilityNodeInfo child : children) {
            shadowOf(node).addChild(child);
        }
        return node;
    }

    /** An event of the package whose source is the root of the service's one window. */
    private AccessibilityEvent event(int type, String packageName, AccessibilityNodeInfo root) {
        AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
        shadowOf(window).setRoot(root);
        shadowOf(root).setAccessibilityWindowInfo(window);
        // Replaces the service's window list on every call, so the scan only ever sees this root's
        // window.
        shadowOf(service).setWindows(Collections.singletonList(window));
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(packageName);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        return event;
    }

    /** Overlays the service added that are not collapsed to zero size. */
    private List<TextView> shown() {
        List<TextView> shown = new ArrayList<>();
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // Collapsed overlays stay added with zero width and height, so they are filtered out
            // here instead of being counted as removed.
            if (view instanceof TextView && (view.getLayoutParams().width != 0 || view.getLayoutParams().height != 0)) {
                shown.add((TextView) view);
            }
        }
        return shown;
    }

    /** The service reads blockers and selected apps on io threads: scans until it covers something. */
    private List<TextView> scanUntilShown(String packageName, AccessibilityNodeInfo root) {
        return scanUntilShown(packageName, root, 1);
    }

    private List<TextView> scanUntilShown(String packageName, AccessibilityNodeInfo root, int count) {
        // Each turn sends a fresh content-changed event, because early events may arrive before
        // the io loads have delivered any blockers.
        waitFor(count + " overlays", () -> {
            service.onAccessibilityEvent(event(TYPE_WINDOW_CONTENT_CHANGED, packageName, root));
            return shown().size() >= count;
        });
        // Returns every overlay currently shown, which may be more than count.
        return shown();
    }
}
