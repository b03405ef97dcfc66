package com.pelratra.sports.common.base;

import android.content.Context;

import com.pelratra.sports.common.assist.RxManager;

/**
 * A screen's presenter: its view, a context, and the requests it keeps until the screen goes.
 */
public abstract class BasePresenter<V extends BaseView> {

    public V mView;
    public Context mContext;
    public RxManager mRxManager = new RxManager();

    public void attachView(V view, Context context) {
        mView = view;
        mContext = context;
    }

    /**
     * Ends the requests still running; their answers no longer reach the view.
     */
    public void detachView() {
        mRxManager.clear();
        mView = null;
    }
}
