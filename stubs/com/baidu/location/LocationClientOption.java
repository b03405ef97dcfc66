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
        Battery_Saving,
        /** GPS only. */
        Device_Sensors
    }

    private String coorType = "gcj02";
    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private int scanSpan;
    private boolean isNeedAddress;

    /** Coordinate type of the reported positions: "gcj02" (default), "bd09ll" or "wgs84". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

    /** Milliseconds between fixes; 0 (the default) asks for a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    /** Whether each fix should carry an address (province, city, district, adcode). */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }
}
