/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served by any registry.
 * Written for this app from its callers (App: SDKInitializer.setCoordType(CoordType.GCJ02));
 * it holds only the members the app uses.
 */
package com.baidu.mapapi;

/** Coordinate systems of latitude/longitude values. */
public enum CoordType {
    /** China's national survey datum ("gcj02"), used by the app. */
    GCJ02
}
