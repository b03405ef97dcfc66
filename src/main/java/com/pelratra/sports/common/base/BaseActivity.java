package com.pelratra.sports.common.base;

import android.os.Bundle;
import android.view.View;

import com.pelratra.sports.common.assist.AppManager;
import com.pelratra.sports.common.rxbus.RxBus;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * A screen, kept by AppManager while open: its layout, its presenter (when setPresenter gives one)
 * bound to it, the status bar set up by initImmersionBar, then init, whose bus subscriptions
 * belong to the screen.
 */
public abstract class BaseActivity<P extends BasePresenter> extends SupportActivity {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(getLayoutId());
        mPresenter = setPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((BaseView) this, this);
        }
        initImmersionBar();
        Object subscriber = RxBus.getDefault().setSubscriber(this);
        init(savedInstanceState);
        RxBus.getDefault().setSubscriber(subscriber);
    }

    protected abstract int getLayoutId();

    protected abstract void initImmersionBar();

    protected abstract void init(Bundle savedInstanceState);

    protected P setPresenter() {
        return null;
    }

    /**
     * Sets one click listener on each given view; null views are skipped.
     */
    protected void addOnClickListeners(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * The same, for the views of this screen's layout with the given ids.
     */
    protected void addOnClickListeners(View.OnClickListener listener, int... viewIds) {
        for (int id : viewIds) {
            addOnClickListeners(listener, findViewById(id));
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
