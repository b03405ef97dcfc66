/*
 * Drives the app from its launcher under Robolectric and checks the start: what the main screen
 * shows, how a denied permission stops it, how the tabs and the double back press behave, and how
 * a lost login is handled. Each test begins with AppLauncher.launch or login, which point the app
 * at TestServer's loopback server. The tests then wait with TestServer.await while the main looper
 * runs, because answers arrive on other threads. Assertions read the shared AppData singleton,
 * shadow toasts and dialogs, and the intents the application started.
 */
package com.dalteren.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.dalteren.fishing.main.R;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.rxbus.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** J01, J02, J03, J05: from the launcher to the main screen, its tabs, the session checks. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void grantedPermissionsOpenTheMainScreenWithThePlainUsersTabs() throws Exception {
        // The launcher hands over to the main screen, and launch returns that activity, which the
        // next line checks by class.
        Activity main = AppLauncher.launch();
        assertEquals(com.dalteren.fishing.main.activity.ActivityMain.class, main.getClass());
        // Umeng's companion artifact is in: no start-up toast about it
        assertFalse(ShadowToast.showedToast("SDK 初始化失败，请检查是否集成umeng-asms-1.2.X.aar库。"));
        // The home page keeps the blue status bar its screen sets.
        TestServer.await(() -> AppLauncher.visible(main, com.pelratra.sports.home.R.id.id_sao));
        // The status bar colour is read only after the home page's view is visible, because the
        // screen sets it as it shows.
        assertEquals(main.getColor(R.color.color_main_blue), main.getWindow().getStatusBarColor());
        // login returns the main-screen activity after logging in. A plain user sees the home tab
        // but neither the events tab nor the proxy tab.
        Activity home = AppLauncher.login(main, "13800000001");
        assertTrue(AppLauncher.visible(home, R.id.nav_home));
        assertFalse(AppLauncher.visible(home, R.id.nav_events));
        assertFalse(AppLauncher.visible(home, R.id.nav_proxy));
    }

    @Test
    public void aDeniedPermissionClosesTheLauncher() throws Exception {
        // Every permission AppLauncher asks for is denied before the launcher starts, so the
        // request screen receives denials.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(AppLauncher.PERMISSIONS);
        Activity launcher = AppLauncher.startLauncher();
        Activity request = AppLauncher.next();
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        // The result array mirrors the requested names one for one, each PERMISSION_DENIED. It
        // goes back with the activity's own request code so its callback matches.
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode, asked, denied);
        // Two seconds of looper time let any delayed finish run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(launcher.isFinishing());
        // Every intent the application started is drained, and none may name a component, so the
        // denial opened no screen.
        for (android.content.Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertEquals(null, started.getComponent());
        }
    }

    @Test
    public void tabsSwitchAndTwoBacksExit() throws Exception {
        Activity main = AppLauncher.launch();
        // The fishing-spot tab replaces the home page: the spot page's search bar shows and the
        // home page's id_sao view no longer does.
        main.findViewById(R.id.nav_fishing_spot).performClick();
        TestServer.await(() -> AppLauncher.visible(main, com.pelratra.sports.fish.R.id.ll_to_search));
        assertFalse(AppLauncher.visible(main, com.pelratra.sports.home.R.id.id_sao));

        // The first back press only shows the press-again toast and keeps the activity running; a
        // second press right after finishes it.
        main.onBackPressed();
        assertEquals(main.getString(com.pelratra.sports.common.R.string.tip_click_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** J05: an expired login shows the dialog; confirming clears the session and restarts. */
    @Test
    public void anExpiredLoginAsksToLogInAgainAndRestarts() throws Exception {
        AppLauncher.login(AppLauncher.launch(), "13800000001");
        // Posting key_go_to_login on the default RxBus sets off the lost-login handling; the
        // dialog may appear on a later looper pass, so the test waits for it.
        RxBus.getDefault().post("key_go_to_login");
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming clears the token and the login flag, and the next started activity is a
        // restart of ActivityMain.
        ShadowLooper.idleMainLooper();
        assertEquals("", AppData.getInstance().getToken());
        assertTrue(android.text.TextUtils.isEmpty(AppData.getInstance().getLogided()));
        assertEquals(ActivityMain.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** J01: each minute a logged-in user's spot is fetched; a token no longer valid logs out. */
    @Test
    public void theMinuteCheckStoresTheSpotAndEndsAnInvalidLogin() throws Exception {
        Activity main = AppLauncher.login(AppLauncher.launch(), "13800000002");
        // Sixty seconds of looper time run one minute check. It stores the spot id "201" that the
        // seed data give this user.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        TestServer.await(() -> "201".equals(AppData.getInstance().getSpotID()));

        // With the user's token expired in the store, the next minute's check fails and the login
        // flag ends up empty.
        TestServer.use().store().expireToken(AppData.getInstance().getUserID());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        TestServer.await(() -> android.text.TextUtils.isEmpty(AppData.getInstance().getLogided()));
    }
}
