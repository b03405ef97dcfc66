package com.pelratra.sports.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.pelratra.sports.common.rxbus.RxBus;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * A page: its presenter (when setPresenter gives one) is bound in onCreate; onCreateView inflates
 * the layout into mView, then runs initView and initData, whose bus subscriptions belong to the
 * page and end when its view is destroyed.
 */
public abstract class BaseFragment<P extends BasePresenter> extends SupportFragment {

    protected final String TAG = getClass().getSimpleName();

    protected View mView;
    protected P mPresenter;
    protected SupportActivity mActivity;
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = (SupportActivity) context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = setPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((BaseView) this, mContext);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        Object subscriber = RxBus.getDefault().setSubscriber(this);
        initView(savedInstanceState);
        initData(savedInstanceState);
        RxBus.getDefault().setSubscriber(subscriber);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(this).init();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected P setPresenter() {
        return null;
    }

    /**
     * Whether this page sets up the status bar when its view is created; by default it keeps the
     * one its screen set.
     */
    protected boolean isImmersionBarEnabled() {
        return false;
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
     * The same, for the views of this page's layout with the given ids.
     */
    protected void addOnClickListeners(View.OnClickListener listener, int... viewIds) {
        for (int id : viewIds) {
            addOnClickListeners(listener, mView.findViewById(id));
        }
    }

    @Override
    public void onDestroyView() {
        RxBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
