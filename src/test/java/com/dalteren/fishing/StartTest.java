package com.dalteren.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalteren.fishing.main.R;
import com.pelratra.sports.common.assist.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J02, J03: from the launcher to the main screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void grantedPermissionsOpenTheMainScreenWithThePlainUsersTabs() throws Exception {
        Activity main = AppLauncher.launch();
        assertEquals(com.dalteren.fishing.main.activity.ActivityMain.class, main.getClass());
        assertTrue(AppLauncher.visible(main, R.id.nav_home));
        assertFalse(AppLauncher.visible(main, R.id.nav_events));
        assertFalse(AppLauncher.visible(main, R.id.nav_proxy));
        AppLauncher.login(main, "13800000001");
        assertEquals("1", AppData.getInstance().getUserType());
    }
}
