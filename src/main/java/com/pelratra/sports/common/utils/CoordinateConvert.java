package com.pelratra.sports.common.utils;

/**
 * Converts coordinates between the map datums the navigation apps use.
 */
public class CoordinateConvert {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * GCJ-02 (the platform's and Gaode's datum) to BD-09 (Baidu's).
     *
     * @return {latitude, longitude} in BD-09
     */
    public static double[] gcj2BD09(Double lat, Double lon) {
        double x = lon;
        double y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        double bdLon = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new double[]{bdLat, bdLon};
    }
}
