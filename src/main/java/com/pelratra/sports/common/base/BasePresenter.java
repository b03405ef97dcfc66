package com.pelratra.sports.common.base;

import android.content.Context;

import com.pelratra.sports.common.app.BaseApplication;
import com.pelratra.sports.common.assist.RxManager;

/**
 * A screen's presenter: its view, a context (the application's until a view is attached), and,
 * while a view is attached, the requests it keeps until the screen goes (mRxManager, null when no
 * view is attached).
 */
public abstract class BasePresenter<V extends BaseView> {

    public V mView;
    public Context mContext = BaseApplication.getContext();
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
        if (mRxManager != null) {
            mRxManager.clear();
        }
        mRxManager = null;
        mView = null;
    }
}
