/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served by any registry (a
 * device and a renderer, not rebuilt). Written for this app from its callers (App.onCreate);
 * it holds only the members the app uses and keeps the settings in memory.
 */
package com.baidu.mapapi;

import android.content.Context;

/** Process-wide setup of the map SDK: the context and the coordinate type. */
public final class SDKInitializer {

    private static volatile Context sContext;
    private static volatile CoordType sCoordType = CoordType.BD09LL;

    private SDKInitializer() {
    }

    /** Keeps the application context of {@code context}. */
    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The coordinate type map values are given in (BD09LL until set). */
    public static void setCoordType(CoordType coordType) {
        if (coordType == null) {
            throw new IllegalArgumentException("coordType == null");
        }
        sCoordType = coordType;
    }

    public static CoordType getCoordType() {
        return sCoordType;
    }
}
