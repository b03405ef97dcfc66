/*
 * Started through Service4App, the service attaches sendLocation to App's shared LocationService
 * on the first onStartCommand and detaches it in onDestroy. Each fix is turned into one Address by
 * the platform Geocoder on the thread that delivers it, the main looper's, then packed into the
 * broadcast. A missing geocoder or a failed lookup still sends the coordinates.
 */
package com.dalteren.fishing.server.baidumap;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.IBinder;

import com.dalteren.fishing.App;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.citypicker.bean.CityInfoBean;
import com.pelratra.sports.common.citypicker.utils.CityListLoader;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Sends the app's LOCATION_BROADCAST each time the device's location changes: longitude
 * (LOCATION_J), latitude (LOCATION_W), and, where the place can be named, province, city,
 * district, town and the city's area code (AD_CODE, from the city list).
 */
public class ServerLocal extends Service {

    private LocationService mLocationService;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check makes later start commands no-ops; calling start again would replace the
        // shared service's single listener.
        if (mLocationService == null) {
            mLocationService = App.getInstance().getLocationService();
            mLocationService.start(this::sendLocation);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // registration again.
        return START_STICKY;
    }

    private void sendLocation(Location location) {
        // setPackage limits delivery to receivers in this app.
        Intent intent = new Intent(Consts.LOCATION_BROADCAST).setPackage(getPackageName());
        intent.putExtra(Consts.LOCATION_J, location.getLongitude());
        intent.putExtra(Consts.LOCATION_W, location.getLatitude());
        Address address = addressOf(location);
        if (address != null) {
            String city = address.getLocality();
            intent.putExtra(Consts.LOCATION_PROVINCE, address.getAdminArea());
            intent.putExtra(Consts.LOCATION_CITY, city);
            intent.putExtra(Consts.LOCATION_DISTRICT, address.getSubLocality());
            intent.putExtra(Consts.LOCATION_TOWN, address.getThoroughfare());
            // AD_CODE comes from the first city-list entry whose name the locality equals or
            // starts with, e.g. 北京市 matches 北京; with an empty list or no locality it is left out.
            for (CityInfoBean bean : CityListLoader.getInstance().getCityListData()) {
                if (city != null && (city.equals(bean.getName()) || city.startsWith(bean.getName()))) {
                    intent.putExtra(Consts.AD_CODE, bean.getId());
                    break;
                }
            }
        }
        sendBroadcast(intent);
    }

    private Address addressOf(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = new Geocoder(this, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        if (mLocationService != null) {
            mLocationService.stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
