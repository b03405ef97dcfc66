/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served by any registry (a
 * device and a renderer, not rebuilt). Written for this app from its callers (App.onCreate);
 * it holds only the members the app uses. With no map to draw, the settings have nothing to act on.
 */
package com.baidu.mapapi;

import android.content.Context;

/** Process-wide setup of the map SDK: the context and the coordinate type. */
public final class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
    }

    /** The coordinate type map values are given in. */
    public static void setCoordType(CoordType coordType) {
        if (coordType == null) {
            throw new IllegalArgumentException("coordType == null");
        }
    }
}
