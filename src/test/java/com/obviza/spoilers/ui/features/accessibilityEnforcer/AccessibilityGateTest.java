/*
 * Checks the accessibility gate screen in Robolectric. While no accessibility service is enabled,
 * the gate stays open, puts the app name in its toolbar title, and its button launches the system
 * accessibility settings. Once the shadow accessibility manager lists the app's service and the
 * activity resumes, the gate starts the settings screen and finishes. One controller is used
 * throughout, so the pause and resume reach the same gate instance.
 */
package com.obviza.spoilers.ui.features.accessibilityEnforcer;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.accessibility.AccessibilityManager;

import com.obviza.spoilers.R;
import com.obviza.spoilers.ui.features.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityGateTest {

    @Test
    public void gateSendsToSystemSettingsUntilTheServiceIsOnThenOpensSettings() {
        ActivityController<AccessibilityEnforcerActivity> controller =
                Robolectric.buildActivity(AccessibilityEnforcerActivity.class).setup();
        AccessibilityEnforcerActivity gate = controller.get();

        // Service off: the gate stays, shows the app name and its button opens the system screen.
        assertFalse(gate.isFinishing());
        // Nothing has been started yet, so the queue of started intents is empty before the button
        // click.
        assertNull(shadowOf(gate).getNextStartedActivity());
        Toolbar toolbar = gate.findViewById(R.id.enforcerToolbar);
        assertEquals(gate.getString(R.string.app_name), String.valueOf(toolbar.getTitle()));
        gate.findViewById(R.id.enforcerGoToSettings).performClick();
        // getNextStartedActivity removes the intent it returns, so the read after resume sees only
        // what the resume itself started.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(gate).getNextStartedActivity().getAction());
        assertFalse(gate.isFinishing());

        // Back from the system screen with the service on: settings screen opened, gate finished.
        AccessibilityServiceInfo service = new AccessibilityServiceInfo();
        // The enabled entry carries the gate's own package and this service class, which is the
        // entry the test expects the gate to accept.
        service.setComponentName(new ComponentName(gate, "com.obviza.spoilers.service.SpoilersService"));
        shadowOf((AccessibilityManager) gate.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(service));
        // Pausing and resuming mirrors the return from the system screen. The gate's check runs
        // again on this resume, and changing the enabled list alone does not trigger it here.
        controller.pause().resume();
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // The gate both opens settings and finishes, so the user cannot go back to it.
        assertTrue(gate.isFinishing());
    }
}
