/*
 * Collects RxJava subscriptions in one CompositeDisposable, so a single clear call disposes them
 * all.
 */
package com.pelratra.sports.common.assist;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RxManager {
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * 添加disposable
     */
    public void add(Disposable d) {
        if (mCompositeDisposable == null)
            return;
        if (d != null)
            mCompositeDisposable.add(d);
    }

    /**
     * 解绑全部的disposable
     */
    public void clear() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            // Dropping the container makes clear one-shot: later add calls return without keeping
            // or disposing the given disposable.
            mCompositeDisposable = null;
        }
    }
}
