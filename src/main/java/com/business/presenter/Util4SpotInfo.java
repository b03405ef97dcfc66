/*
 * Lazily created singleton that synchronizes on AppManager.class for double-checked creation; it
 * holds no other state or behaviour.
 */
package com.business.presenter;

import com.pelratra.sports.common.assist.AppManager;

public class Util4SpotInfo {

    private static Util4SpotInfo mInstance;

    public static Util4SpotInfo getInstance() {
        if (mInstance == null) {
            synchronized (AppManager.class) {
                if (mInstance == null) {
                    mInstance = new Util4SpotInfo();
                }
            }
        }
        return mInstance;
    }
}
