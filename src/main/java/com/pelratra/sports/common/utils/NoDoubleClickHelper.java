package com.pelratra.sports.common.utils;

import android.os.SystemClock;

/**
 * Drops taps that come too soon after the last accepted one, across the whole app.
 */
public class NoDoubleClickHelper {

    private static final int DEFAULT_INTERVAL_MS = 500;

    private static long sLastClickTime;

    /**
     * True when less than 500 ms have passed since the last accepted tap; otherwise the tap is
     * accepted (and timed from) and this returns false.
     */
    public static boolean isInvalid() {
        return isInvalid(DEFAULT_INTERVAL_MS);
    }

    /**
     * As {@link #isInvalid()}, with the given interval in milliseconds.
     */
    public static synchronized boolean isInvalid(int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < intervalMs) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
