package com.dalteren.fishing;

import com.pelratra.sports.common.assist.AppData;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The stand-in server for tests: started once on a loopback port; use() points the app at it.
 */
public final class TestServer {

    private static StandInServer sServer;

    public static synchronized StandInServer use() {
        if (sServer == null) {
            sServer = StandInServer.start(0);
        }
        AppData.getInstance().setBaseUrl(sServer.url());
        // The app's interfaces take ApiService.BASE_URL when they load: load it on this server.
        com.heyongrui.network.service.ApiService.getBaseUrl();
        return sServer;
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
