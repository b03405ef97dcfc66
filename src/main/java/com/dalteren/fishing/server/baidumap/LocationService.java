package com.dalteren.fishing.server.baidumap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.LocationClientOption;

/**
 * The device's location, from the platform's LocationManager, as the location option asks.
 */
public class LocationService {

    private final LocationManager mManager;
    private LocationClientOption mOption;
    private LocationListener mListener;

    public LocationService(Context context) {
        mManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public LocationClientOption getDefaultLocationClientOption() {
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            mOption.setCoorType("gcj02");
        }
        return mOption;
    }

    public void setLocationOption(LocationClientOption option) {
        mOption = option;
    }

    /**
     * Sends the last known location at once when there is one, then each new one, to listener.
     * Battery saving asks the network provider; the other modes GPS when it is on, else network.
     */
    @SuppressLint("MissingPermission")
    public void start(LocationListener listener) {
        stop();
        boolean saving = getDefaultLocationClientOption().getLocationMode() == LocationClientOption.LocationMode.Battery_Saving;
        String provider = !saving && mManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!mManager.isProviderEnabled(provider)) {
            return;
        }
        mListener = listener;
        mManager.requestLocationUpdates(provider, 3000, 0, listener, Looper.getMainLooper());
        Location last = mManager.getLastKnownLocation(provider);
        if (last != null) {
            listener.onLocationChanged(last);
        }
    }

    public void stop() {
        if (mListener != null) {
            mManager.removeUpdates(mListener);
            mListener = null;
        }
    }
}
