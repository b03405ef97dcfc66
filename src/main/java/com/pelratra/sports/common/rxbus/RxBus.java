package com.pelratra.sports.common.rxbus;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: every subscriber of getObservable() receives each event posted after it
 * subscribed. A subscription made while a screen sets itself up (see setSubscriber) belongs to
 * that activity or fragment: unregister(it) ends it, and once its activity is finishing it takes
 * no more events.
 */
public class RxBus {

    private static final RxBus DEFAULT = new RxBus();

    private final Subject<RxBusEvent> mBus = PublishSubject.<RxBusEvent>create().toSerialized();

    private final Map<Object, CompositeDisposable> mSubscriptions = new HashMap<>();

    private Object mSubscriber;

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public Observable<RxBusEvent> getObservable() {
        Object subscriber = mSubscriber;
        if (subscriber == null) {
            return mBus.hide();
        }
        Activity screen = subscriber instanceof Fragment ? ((Fragment) subscriber).requireActivity() : (Activity) subscriber;
        return mBus.takeWhile(event -> !screen.isFinishing())
                .doOnSubscribe(d -> subscriptionsOf(subscriber).add(d));
    }

    /**
     * The activity or fragment that the subscriptions made from now on belong to (null: none);
     * returns the one before, to be set back.
     */
    public Object setSubscriber(Object subscriber) {
        Object before = mSubscriber;
        mSubscriber = subscriber;
        return before;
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
     * Ends the subscriber's subscriptions.
     */
    public synchronized void unregister(Object subscriber) {
        CompositeDisposable subscriptions = mSubscriptions.remove(subscriber);
        if (subscriptions != null) {
            subscriptions.dispose();
        }
    }

    private synchronized CompositeDisposable subscriptionsOf(Object subscriber) {
        CompositeDisposable subscriptions = mSubscriptions.get(subscriber);
        if (subscriptions == null) {
            subscriptions = new CompositeDisposable();
            mSubscriptions.put(subscriber, subscriptions);
        }
        return subscriptions;
    }
}
