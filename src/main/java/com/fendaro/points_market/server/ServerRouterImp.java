/*
 * Implements the Service4Mall router by handing out points market fragments: the mall fragment
 * from FragmentPoint.newInstent, a FragmentPointMarket0326 and a FragmentGoodsDetail.
 */
package com.fendaro.points_market.server;

import android.content.Context;

import com.fendaro.points_market.ui.FragmentGoodsDetail;
import com.fendaro.points_market.ui.FragmentPoint;
import com.fendaro.points_market.ui.FragmentPointMarket0326;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.router.Service4Mall;

public class ServerRouterImp implements Service4Mall {

    @Override
    public void startActivityOfModule_PointsMall(Context context) {

    }

    @Override
    public BaseFragment newFragmentMall() {
        // Uses the newInstent factory, whereas Service4PointMarketImp constructs FragmentPoint
        // directly.
        return FragmentPoint.newInstent();
    }

    @Override
    public BaseFragment newFragemntPointMarket() {
        // Each call constructs a new fragment, so callers never share an instance.
        return new FragmentPointMarket0326();
    }


    @Override
    public BaseFragment jumpToGoodsDetail() {
        return new FragmentGoodsDetail();
    }

}
