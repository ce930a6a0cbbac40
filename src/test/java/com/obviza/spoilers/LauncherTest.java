/*
 * Checks that the running Application is SpoilersApplication and that the launcher entry names
 * AccessibilityEnforcerActivity, then starts that activity from the launch intent and expects the
 * enforcerGoToSettings view in its layout.
 */
package com.obviza.spoilers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obviza.spoilers.ui.features.accessibilityEnforcer.AccessibilityEnforcerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void appStartsToTheAccessibilityGate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof SpoilersApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(AccessibilityEnforcerActivity.class.getName(), launch.getComponent().getClassName());

        // setup runs create, start and resume, so the layout is inflated before findViewById is
        // called.
        Activity activity = Robolectric.buildActivity(AccessibilityEnforcerActivity.class, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.enforcerGoToSettings));
    }
}
