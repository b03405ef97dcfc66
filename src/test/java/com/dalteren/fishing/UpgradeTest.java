/*
 * Checks the version check at start. Each test edits the version that TestServer's store offers,
 * then starts the app and waits until isHasNewVersion appears in the shared preferences, which
 * marks the server's answer as handled. dialogAfterStart returns the alert dialog that opened
 * during that start, or null if none did. The forced test follows the confirm button to the
 * download service, runs that service and waits for the install intent. The optional test checks
 * that a dismissed reminder does not return on the next start.
 */
package com.dalteren.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.versionupdate.NewDownAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.Store;

/** J04: the version check at start, its dialogs, and the download handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * A field initializer runs for each test's own instance, so this use() starts a fresh server
     * for that test's Application before anything launches. The offered version can then be edited
     * before the check reads it.
     */
    private final Store.Version offered = TestServer.use().store().version(1);

    /** The dialog the start shows once the app has handled the server's version (it notes isHasNewVersion then). */
    private Dialog dialogAfterStart(boolean freshInstall) throws Exception {
        // The earlier dialog is remembered so that one still latest after the start is not taken
        // for a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        // The key is removed first, so its return shows that this start's answer was handled.
        AppData.getInstance().getSpUtils().remove("isHasNewVersion");
        if (freshInstall) {
            AppLauncher.launch();
        } else {
            AppLauncher.relaunch();
        }
        TestServer.await(() -> {
            // Each pass advances half a second of looper time, so delayed steps of the start run
            // while the wait polls.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return AppData.getInstance().getSpUtils().contains("isHasNewVersion");
        });
        Dialog latest = ShadowDialog.getLatestDialog();
        // Null means no new open alert dialog: the latest is still the earlier one, is of another
        // type, or is closed.
        return latest != before && latest instanceof AlertDialog && latest.isShowing() ? latest : null;
    }

    @Test
    public void aForcedUpdateDownloadsTheOfferedFileAndHandsItToTheInstaller() throws Exception {
        offered.versionCode = "2";
        // With updateType "1" and a higher versionCode, the test expects a dialog that cannot be
        // cancelled.
        offered.updateType = "1";
        // External storage is marked mounted before the start, so the download runs against
        // mounted storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AlertDialog dialog = (AlertDialog) dialogAfterStart(true);
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download;
        // Other services may start as well, so started services are drained until the
        // NewDownAppService intent comes up.
        do {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!NewDownAppService.class.getName().equals(download.getComponent().getClassName()));
        assertTrue(download.getStringExtra("url").endsWith("download/app.apk"));

        // Robolectric only records startService, so the service is built and run by hand with the
        // recorded intent (flags 0, start id 1) to perform the download.
        Robolectric.buildService(NewDownAppService.class, download).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it found.
        TestServer.await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void anOptionalUpdateRemindsOnceADayAndTheSameVersionNotAtAll() throws Exception {
        // With the offered version left as seeded, the start shows no dialog.
        assertEquals(null, dialogAfterStart(true));

        offered.versionCode = "2";
        Dialog reminder = dialogAfterStart(true);
        assertTrue(shadowOf(reminder).isCancelable());
        reminder.dismiss();
        // A relaunch right after dismissing the reminder for the same version must show nothing.
        assertEquals(null, dialogAfterStart(false));
    }
}
