/*
 * Declares app-level routes: restarting, launching the app activity, starting and stopping the
 * location server, requesting a location and opening map screens.
 */
package com.pelratra.sports.router;

import android.content.Context;

import com.pelratra.sports.common.base.BaseFragment;

public interface Service4App {
    void restart();

    void startActivityOfApp(Context context);

    void startLocationServer(Context context);

    void stopLocalionServer(Context context);

    BaseFragment newFragmentMap();

    void StartLocation(Context context);

    void startFragmentFindLoaction(Context context);

}
