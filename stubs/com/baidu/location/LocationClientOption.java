/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served by any registry
 * (a device service, not rebuilt). Written for this app from its callers (App.getLocationService
 * and the project's LocationService); it holds only the members they use. A plain settings bean.
 */
package com.baidu.location;

/** Settings of a location request. */
public class LocationClientOption {

    /** How a fix is obtained. */
    public enum LocationMode {
        /** GPS and network, the most accurate (the default). */
        Hight_Accuracy,
        /** Network only. */
        Battery_Saving
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;

    /**
     * Coordinate type of the reported positions ("gcj02"). The stand-in reports the platform's
     * positions as they come, so the type changes nothing.
     */
    public void setCoorType(String coorType) {
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }
}
