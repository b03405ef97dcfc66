/*
 * Carries out Service4App for the app module. restart and startActivityOfApp both end in
 * App.restartApp, and only restart first finishes the screens AppManager tracks.
 * startLocationServer, StartLocation and stopLocalionServer start or stop ServerLocal, which
 * broadcasts the location.
 */
package com.dalteren.fishing.main.server;

import android.content.Context;
import android.content.Intent;

import com.dalteren.fishing.App;
import com.dalteren.fishing.poi.ActivityPoiPicker;
import com.dalteren.fishing.server.baidumap.ServerLocal;
import com.pelratra.sports.common.assist.AppManager;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.fish.findspots.modemap.FragmentSpotsModeMap;
import com.pelratra.sports.router.Service4App;

/**
 * The app module's side of Service4App: restart (the open screens close, the splash starts), the
 * location service, the map page and the place picker.
 */
public class ServiceAppImp implements Service4App {

    @Override
    public void restart() {
        AppManager.getInstance().finishAllActivity();
        App.getInstance().restartApp();
    }

    @Override
    public void startActivityOfApp(Context context) {
        App.getInstance().restartApp();
    }

    @Override
    public void startLocationServer(Context context) {
        // Repeated starts are harmless: ServerLocal registers with its LocationService only on the
        // first onStartCommand.
        context.startService(new Intent(context, ServerLocal.class));
    }

    @Override
    public void stopLocalionServer(Context context) {
        // Stopping runs ServerLocal.onDestroy, which removes its location updates.
        context.stopService(new Intent(context, ServerLocal.class));
    }

    @Override
    public BaseFragment newFragmentMap() {
        return FragmentSpotsModeMap.newInstance();
    }

    @Override
    public void StartLocation(Context context) {
        startLocationServer(context);
    }

    @Override
    public void startFragmentFindLoaction(Context context) {
        // ActivityPoiPicker.start adds FLAG_ACTIVITY_NEW_TASK when context is not an Activity.
        ActivityPoiPicker.start(context);
    }
}
