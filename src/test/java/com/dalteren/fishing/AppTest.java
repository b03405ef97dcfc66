/*
 * Checks two app-wide pieces under Robolectric. The first is that the Application built from the
 * manifest is App and has loaded its bundled city and province tables. The second is that
 * ServerLocal turns a location reported through the platform's LocationManager into one broadcast.
 * That test registers its collecting receiver before it starts the service and feeds it a
 * location, so the broadcast has a listener when it is sent.
 */
package com.dalteren.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;


import com.module.p_c_a_select.Util4PCA;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.citypicker.utils.CityListLoader;
import com.dalteren.fishing.server.baidumap.ServerLocal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** J01: the manifest's App is created and its onCreate loads the bundled city and province data. */
    @Test
    public void appStartsFromTheManifestWithItsData() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertSame(app, App.getInstance());
        // More than thirty cities must be loaded, and 北京市 must map to 110000.
        assertTrue(CityListLoader.getInstance().getCityListData().size() > 30);
        assertTrue(Util4PCA.getInstance().getmProviceMap().containsKey("北京市"));
        assertEquals(Integer.valueOf(110000), Util4PCA.getInstance().getmProviceMap().get("北京市"));
    }

    /** J66: ServerLocal broadcasts each location the platform reports. */
    @Test
    public void serverLocalBroadcastsThePlatformLocation() {
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(Consts.LOCATION_BROADCAST), Context.RECEIVER_NOT_EXPORTED);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled before the service starts, and the simulated location
        // below is reported on that same provider.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // Creates the service and starts it once, with flags 0 and startId 1.
        Robolectric.buildService(ServerLocal.class).create().startCommand(0, 1);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(30.27);
        location.setLongitude(120.15);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        // Idling the main looper delivers the pending broadcast before the asserts run.
        ShadowLooper.idleMainLooper();

        assertEquals(1, received.size());
        // Longitude comes back under LOCATION_J and latitude under LOCATION_W, each compared
        // within 1e-9.
        assertEquals(120.15, received.get(0).getDoubleExtra(Consts.LOCATION_J, 0), 1e-9);
        assertEquals(30.27, received.get(0).getDoubleExtra(Consts.LOCATION_W, 0), 1e-9);
    }
}
