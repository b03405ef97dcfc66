package com.pelratra.sports.common.base;

import android.content.Context;

import com.pelratra.sports.common.assist.RxManager;

/**
 * A screen's presenter: its view, a context, and the requests it keeps until the screen goes.
 */
public abstract class BasePresenter<V extends BaseView> {

    public V mView;
    public Context mContext;
    /**
     * Made when a screen attaches: a presenter used before that (a singleton a router calls at
     * login) has none, and its callers check for null.
     */
    public RxManager mRxManager;

    public void attachView(V view, Context context) {
        mView = view;
        mContext = context;
        mRxManager = new RxManager();
    }

    /**
     * Ends the requests still running; their answers no longer reach the view.
     */
    public void detachView() {
        mRxManager.clear();
        mView = null;
    }
}
