/*
 * Walks the app's start-up chain for inspection by hand, using the address the server reports
 * through url(). Each activity is built with Robolectric from the intent the previous one started,
 * and is then given time to run. The walk ends when nothing more was started or when a screen
 * throws, and the last screen built is then dumped. The server is stopped in the finally block
 * whether or not the walk succeeds.
 */
package com.dalteren.fishing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelratra.sports.common.assist.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the stand-in server on a loopback
 * port, points the app at it, launches the manifest's launcher activity with its permissions
 * granted, follows the screens it opens, and prints and saves (target/screen.png) the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            AppData.getInstance().setBaseUrl(server.url());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.CAMERA");
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = null;
            // The launch intent starts the walk; after that, each pass takes the next intent the
            // app queued.
            while (intent != null) {
                System.out.println("== starting " + intent.getComponent().getClassName());
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                try {
                    screen = Robolectric.buildActivity(type, intent).setup().get();
                    // Each screen gets ten rounds: the looper's clock moves 500 ms, then the
                    // thread really sleeps 250 ms. That is 5 s of looper time for delayed posts,
                    // plus real time for work on other threads.
                    for (int i = 0; i < 10; i++) {
                        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
                        Thread.sleep(250);
                    }
                } catch (RuntimeException e) {
                    // On a RuntimeException, screen still holds the last activity whose setup
                    // returned, so that one is dumped.
                    System.out.println("== stopped here, the build goes no further: " + e);
                    break;
                }
                // getNextStartedActivity returns null once nothing more was started, which ends
                // the loop.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (screen != null) {
                View root = screen.getWindow().getDecorView();
                System.out.println("== the screen shows:");
                printTexts(root);
                // The decor view is measured at exactly 720 by 1280 and laid out at that size, so
                // the drawing fills the whole bitmap.
                Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
                root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 720, 1280);
                root.draw(new Canvas(bitmap));
                // The path is relative, so the file lands under target in the working directory
                // the test runs from.
                File file = new File("target/screen.png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("== screenshot: " + file.getAbsolutePath());
            }
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped with its whole subtree; this covers both INVISIBLE
        // and GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews with non-empty text are printed, indented three spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
