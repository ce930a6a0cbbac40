/*
 * Finds the launch activity through the package manager's launch intent and drives it through
 * setup, which creates, starts and resumes it. It then walks the decor view for the texts it shows
 * and renders the same view into a bitmap. A failure while making the picture is caught and
 * printed, so the texts are reported even where rendering cannot work.
 */
package com.obviza.spoilers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start, with Robolectric as its host: launches the manifest's MAIN/LAUNCHER activity as
 * a launcher does (the manifest's Application class is created first), prints the texts that the
 * first screen shows and saves a picture of it to target/start-screen.png. It is run by the
 * README's start command and is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass fails at once if the launcher entry is not an Activity; launch is null, and
        // this line throws, when the manifest has no launcher activity.
        Class<? extends Activity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + type.getName() + " in " + context.getClass().getName());
        printTexts(root);
        // Catches LinkageError as well as runtime exceptions, so a native graphics library that
        // cannot load only costs the picture, not the run.
        try {
            // A decor view of width or height 0 makes createBitmap throw IllegalArgumentException,
            // which ends up in the catch below.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/start-screen.png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + file.getAbsolutePath());
        } catch (RuntimeException | LinkageError e) {
            System.out.println("No picture of the screen: " + e);
        }
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone skips its whole subtree, so texts inside hidden
        // containers are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; buttons and edit fields print too, since they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
