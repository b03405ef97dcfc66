package com.pelratra.sports.common.rxbus;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Schedulers by name: "main_thread" and "io"; any other name gives the computation scheduler.
 */
public class RxBusScheduler {

    public static Scheduler getScheduler(String name) {
        if ("main_thread".equals(name)) {
            return AndroidSchedulers.mainThread();
        }
        if ("io".equals(name)) {
            return Schedulers.io();
        }
        return Schedulers.computation();
    }
}
