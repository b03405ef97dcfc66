/*
 * Resolves each module router through AppJoint and keeps the results in public static fields, so
 * any module reaches another as, e.g., Server.mBuss. All ten fields are set in the class's static
 * initialization, which runs on first use of Server; they are not final, so any code can replace
 * one.
 */
package com.dalteren.fishing.main.server;

import com.pelratra.sports.router.Router4Bussniess;
import com.pelratra.sports.router.Router4H5;
import com.pelratra.sports.router.Router4Match;
import com.pelratra.sports.router.Router4Proxy;
import com.pelratra.sports.router.Server4Mine;
import com.pelratra.sports.router.Service4App;
import com.pelratra.sports.router.Service4Brand;
import com.pelratra.sports.router.Service4FishingSpot;
import com.pelratra.sports.router.Service4Home;
import com.pelratra.sports.router.Service4Mall;

import io.github.prototypez.appjoint.AppJoint;

/**
 * The app's way into each module: the module's implementation of its router interface.
 */
public class Server {
    public static Service4Home mService4Home = AppJoint.service(Service4Home.class);
    public static Server4Mine mServer4Mine = AppJoint.service(Server4Mine.class);
    public static Service4App mApp = AppJoint.service(Service4App.class);
    public static Service4FishingSpot mService4FishingSpot = AppJoint.service(Service4FishingSpot.class);
    public static Router4H5 mRoute4H5 = AppJoint.service(Router4H5.class);
    public static Router4Bussniess mBuss = AppJoint.service(Router4Bussniess.class);
    public static Router4Proxy mRouter4Proxy = AppJoint.service(Router4Proxy.class);
    public static Router4Match mRouter4Match = AppJoint.service(Router4Match.class);
    /**
     * Field names do not always follow their types, e.g. the Service4Mall implementation sits in
     * mServer4PointMarket.
     */
    public static Service4Brand mServer4Brand = AppJoint.service(Service4Brand.class);
    public static Service4Mall mServer4PointMarket = AppJoint.service(Service4Mall.class);
}
