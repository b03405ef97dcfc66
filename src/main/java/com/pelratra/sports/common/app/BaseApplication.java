package com.pelratra.sports.common.app;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * The Application every module shares: the app-wide instance, utilcode set up, and the onCreate
 * of each module listed in ModuleConfig.MODULESLIST.
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Utils.init(this);
        for (String name : ModuleConfig.MODULESLIST) {
            try {
                ((BaseApplicationImpl) Class.forName(name).getDeclaredConstructor().newInstance()).onCreate(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot start module " + name, e);
            }
        }
    }
}
