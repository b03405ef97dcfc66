/*
 * Application class for the home module that adds nothing to BaseApplication's startup.
 */
package com.pelratra.sports.home;

import com.pelratra.sports.common.app.BaseApplication;

public class AppHome extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
