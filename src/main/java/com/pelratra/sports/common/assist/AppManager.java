/*
 * Tracks open activities through weak references in one shared instance, so the list itself never
 * keeps a destroyed screen in memory; addActivity registers a screen and finishAllActivity closes
 * every one still reachable.
 */
package com.pelratra.sports.common.assist;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the app's open activities, without keeping a finished one alive.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each add first drops entries that were collected or are finishing, and any earlier entry for
     * the same activity, so an activity is listed once and the list stays small.
     */
    public synchronized void addActivity(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = mActivities.iterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            if (a == null || a.isFinishing() || a == activity) {
                it.remove();
            }
        }
        mActivities.add(new WeakReference<>(activity));
    }

    /**
     * Finishes every open activity.
     */
    public synchronized void finishAllActivity() {
        for (WeakReference<Activity> ref : mActivities) {
            Activity a = ref.get();
            if (a != null) {
                a.finish();
            }
        }
        mActivities.clear();
    }
}
