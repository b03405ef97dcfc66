/*
 * Presenter for the business main screen that loads the user's spot tab data and spreads it over
 * the View's setters. A single instance is made lazily through getInstance, and its constructor
 * fills the static server field. getSpotTabInfo subscribes to the server call only when a token is
 * present. On a 200 response, processSpotInfoToView pushes each extend field and the event list to
 * the View. Other outcomes are only logged, and the subscription is added to mRxManager.
 */
package com.business.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.business.contract.ContractBusinessMain;
import com.business.data.Entity4BuiessTab;
import com.business.server.Server4BussinessMain;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.AppManager;
import com.pelratra.sports.common.utils.StringUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class PresenterBussinessMain extends ContractBusinessMain.Presenter {
    /**
     * Static, yet set in the private constructor, so it exists only once the singleton has been
     * created.
     */
    private static Server4BussinessMain mPr;

    private PresenterBussinessMain() {
        mPr = new Server4BussinessMain();
    }

    private static PresenterBussinessMain mInstance;

    /**
     * Double-checked creation that synchronizes on AppManager.class instead of this class, so it
     * shares that lock with other singletons using the same pattern.
     */
    public static PresenterBussinessMain getInstance() {
        if (mInstance == null) {
            synchronized (AppManager.class) {
                if (mInstance == null) {
                    mInstance = new PresenterBussinessMain();
                }
            }
        }
        return mInstance;
    }

    public void getSpotTabInfo() {
        // getNoNullStr guards the token, so a missing token is treated like an empty one and no
        // request is sent.
        String data = StringUtil.getNoNullStr(AppData.getInstance().getToken());
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Disposable disposable = mPr.getSpotTabInfo().subscribeWith(new ResponseDisposable<Entity4BuiessTab>(mContext, false) {
            @Override
            protected void onSuccess(Entity4BuiessTab t) {
                // Null bodies, non-200 codes and a null data field are only logged; the View is
                // not told.
                if (t != null) {
                    int code = t.getCode();
                    if (code == 200) {
                        Entity4BuiessTab.DataBean ndata = t.getData();
                        if (ndata != null) {
                            processSpotInfoToView(ndata);
                        } else {
                            LogUtils.e("ndata is null");
                        }
                    } else {
                        LogUtils.e("code is " + code);
                    }
                } else {
                    LogUtils.e("data is null");
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                if (mView != null) {

                }
            }
        });
        mRxManager.add(disposable);
    }

    /**
     * Icon and name are skipped when empty, so earlier values stay on screen. Star, collection
     * count and attestation are always pushed, even when zero. A missing extend block skips the
     * event list too, because of the early return.
     */
    private void processSpotInfoToView(Entity4BuiessTab.DataBean ndata) {
        Entity4BuiessTab.DataBean.ExtendBean data;
        data = ndata.getExtend();
        if (data == null) {
            return;
        }
        String icon = data.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            mView.setCover(icon);
        }
        String name = data.getName();
        if (!TextUtils.isEmpty(name)) {
            mView.setName(name);
        }
        float star = data.getStar();
        mView.setStart(star);
        int collectNum = data.getCollectNum();
        mView.setCollectNum(collectNum);
        int attestation = data.getAttestation();
        mView.setAttestation(attestation);
        // A null list leaves the View's event list untouched, while an empty list is still passed
        // on.
        List<Entity4BuiessTab.DataBean.ListBean> list = ndata.getList();
        if (list != null) {
            mView.setEventCount(list);
        }

    }

}
