/*
 * Loads the point balance and banner for the points screen through one shared presenter instance.
 * getPointInfo, getPointInfoTask and getSeriesSign all send the same point-info request. On code
 * 200, inputView shows the currency value and stores it under key_point_have in app data.
 * getBanner turns banner entries into icon strings for the view.
 */
package com.fendaro.points_market.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.fendaro.points_market.contract.ContractFragmentPoint;
import com.fendaro.points_market.data.Entity4PointTab;
import com.fendaro.points_market.server.Server4PointMarket;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.assist.AppManager;
import com.pelratra.sports.common.entity.Entity4Banner;
import com.pelratra.sports.common.utils.MUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class PresenterFragmentPoint extends ContractFragmentPoint.Presenter {
    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static PresenterFragmentPoint mInstance;
    /**
     * Static, but reassigned whenever the constructor runs; only getBanner uses it, while the
     * point-info calls go through Server4PointMarket's static getPointInfo.
     */
    private static Server4PointMarket mPr;

    private PresenterFragmentPoint() {
        mPr = new Server4PointMarket();
    }

    public static PresenterFragmentPoint getInstance() {
        if (mInstance == null) {
            // The lock is AppManager.class, not this class. The second null check inside it stops
            // two threads that both saw null from each creating an instance.
            synchronized (AppManager.class) {//取class锁
                if (mInstance == null) {
                    mInstance = new PresenterFragmentPoint();
                }
            }
        }
        return mInstance;
    }


    public void getPointInfo() {
        // Without mRxManager the request still runs, but its Disposable is dropped and cannot be
        // cancelled with the presenter.
        if (mRxManager != null) {
            mRxManager.add(getPointInfoTask());
        } else {
            getPointInfoTask();
        }
    }

    /**
     * Returns the subscription so the caller decides whether to track it.
     */
    public Disposable getPointInfoTask() {
        Observable<Entity4PointTab> mOb = Server4PointMarket.getPointInfo();
        Disposable dis = mOb.subscribeWith(new ResponseDisposable<Entity4PointTab>(mContext, true) {

            @Override
            protected void onSuccess(Entity4PointTab bean) {
                if (null != bean) {

                    // Only code 200 updates the view; other codes and request failures change
                    // nothing.
                    if (bean.getCode() == 200) {
                        inputView(bean.getData());
                    }
                } else {
                    LogUtils.e("bean is null");
                }
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {

            }

        });
        return dis;
    }

    public void getBanner() {
        Disposable dis = mPr.getBanner().subscribeWith(new ResponseDisposable<Entity4Banner>(mContext, true) {

            @Override
            protected void onSuccess(Entity4Banner _bean) {
                if (null != _bean) {
                    int code = _bean.getCode();
                    if (code == 200) {
                        ArrayList<Entity4Banner.DataBean> _list = _bean.getData();
                        // A missing or empty list is logged and leaves the current banner
                        // untouched.
                        if (_list == null || _list.size() <= 0) {
                            LogUtils.e("_bean is null");
                            return;
                        }
                        ArrayList<String> list = new ArrayList();
                        // Icons keep the server's order, so for example three entries give three
                        // strings in the same sequence.
                        for (int i = 0; i < _list.size(); i++) {
                            list.add(_list.get(i).getIcon());
                        }
                        // mView is used without a null check here, so the view must still be
                        // attached when the banner response arrives.
                        mView.setBannar(list);
                    } else {
                        LogUtils.e("code is " + code);
                    }
                } else {
                    LogUtils.e("data is  null");
                }
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {

                LogUtils.i("getBanner->" + errorCode + "<==>" + errorMsg);
            }
        });
        // Unlike getPointInfo, this call requires mRxManager to be non-null.
        mRxManager.add(dis);
    }

    /**
     * A null data bean is ignored. Otherwise the currency is shown and saved under key_point_have,
     * so the last known balance can be read later without a request.
     */
    private void inputView(Entity4PointTab.DataBean bean) {
        if (bean != null) {
            int currency = bean.getCurrency();
            mView.setPoint(currency);
            MUtils.SPAppData.put("key_point_have", currency);
        }
    }

    public void getSeriesSign() {
        // Same request and handling as getPointInfoTask, but always registered with mRxManager.
        mRxManager.add(Server4PointMarket.getPointInfo().subscribeWith(new ResponseDisposable<Entity4PointTab>(mContext, true) {

            @Override
            protected void onSuccess(Entity4PointTab bean) {
                if (null != bean) {

                    if (bean.getCode() == 200) {
                        inputView(bean.getData());
                    }
                } else {
                    LogUtils.e("bean is null");
                }
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {

            }

        }));
    }
}
