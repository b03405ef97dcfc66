package com.dalteren.fishing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pelratra.sports.common.assist.AppData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does: the manifest's launcher activity with its permissions granted,
 * against the stand-in server, until the main screen is up.
 */
public final class AppLauncher {

    /** The screens that next() started since the launcher last started, for recreate. */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    public static final String[] PERMISSIONS = {
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"};

    /** The launcher activity of a fresh install, started from the platform's launch intent. */
    public static Activity startLauncher() throws ClassNotFoundException {
        AppData.getInstance().getSpUtils().clear(true);
        return restartLauncher();
    }

    /** The launcher activity again, with what the app has stored kept. */
    public static Activity restartLauncher() throws ClassNotFoundException {
        TestServer.use();
        CONTROLLERS.clear();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
    }

    /** The next screen the app started, created and shown. */
    public static Activity next() throws ClassNotFoundException {
        Intent[] started = new Intent[1];
        TestServer.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName())
                .asSubclass(Activity.class), started[0]).setup();
        CONTROLLERS.put(screen.get(), screen);
        return screen.get();
    }

    /** A screen from next() made anew from its saved state, as after a rotation. */
    public static Activity recreate(Activity screen) {
        ActivityController<? extends Activity> controller = CONTROLLERS.remove(screen).recreate();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** From the launcher of a fresh install, permissions granted, to the main screen. */
    public static Activity launch() throws ClassNotFoundException {
        AppData.getInstance().getSpUtils().clear(true);
        return relaunch();
    }

    /** From the launcher again, with what the app has stored kept, to the main screen. */
    public static Activity relaunch() throws ClassNotFoundException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        restartLauncher();
        Activity main = next();
        TestServer.await(() -> main.findViewById(com.dalteren.fishing.main.R.id.nav_my) != null);
        return main;
    }

    /**
     * Logs in on the 我的 tab with a seed user's phone (password 123456), as a user does, and
     * follows the restart a login makes (a splash, then a new main screen, which it returns).
     */
    public static Activity login(Activity main, String phone) throws ClassNotFoundException {
        main.findViewById(com.dalteren.fishing.main.R.id.nav_my).performClick();
        TestServer.await(() -> visible(main, com.fendaro.mine.R.id.id_login_button));
        ((EditText) main.findViewById(com.fendaro.mine.R.id.id_user_et)).setText(phone);
        ((EditText) main.findViewById(com.fendaro.mine.R.id.id_locl_et)).setText("123456");
        main.findViewById(com.fendaro.mine.R.id.id_login_button).performClick();
        TestServer.await(() -> !android.text.TextUtils.isEmpty(AppData.getInstance().getLogided()));
        Activity screen;
        do {
            screen = next();
        } while (!(screen instanceof com.dalteren.fishing.main.activity.ActivityMain));
        return screen;
    }

    /**
     * A user's tap after a pause: rows drop a tap within 500 ms of the last one
     * (NoDoubleClickHelper), so the clock is moved past that first.
     */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper(501, TimeUnit.MILLISECONDS);
        view.performClick();
    }

    public static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
