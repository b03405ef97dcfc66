package com.pelratra.sports.common.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: every subscriber of getObservable() receives each event posted after it
 * subscribed.
 */
public class RxBus {

    private static final RxBus DEFAULT = new RxBus();

    private final Subject<RxBusEvent> mBus = PublishSubject.<RxBusEvent>create().toSerialized();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public Observable<RxBusEvent> getObservable() {
        return mBus.hide();
    }

    /**
     * Posts an event whose tag and payload are both the given string.
     */
    public void post(String event) {
        post(event, event);
    }

    public void post(String tag, Object obj) {
        mBus.onNext(new RxBusEvent(tag, obj));
    }

    /**
     * Subscriptions belong to whoever holds their Disposable; the bus keeps no list of
     * subscribers, so there is nothing to remove here.
     */
    public void unregister(Object subscriber) {
    }
}
