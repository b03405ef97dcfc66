/*
 * Declares points-mall routes: launching its activity and creating the mall, goods-detail and
 * point-market fragments.
 */
package com.pelratra.sports.router;

import android.content.Context;

import com.pelratra.sports.common.base.BaseFragment;

public interface Service4Mall {
    void startActivityOfModule_PointsMall(Context context);

    BaseFragment newFragmentMall();

    BaseFragment jumpToGoodsDetail();

    BaseFragment newFragemntPointMarket();
}
