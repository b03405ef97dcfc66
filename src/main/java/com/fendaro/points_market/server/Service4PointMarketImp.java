/*
 * Implements Service4PointMarket by returning a newly constructed FragmentPoint on each
 * newFragmentMall call.
 */
package com.fendaro.points_market.server;

import com.fendaro.points_market.ui.FragmentPoint;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.router.Service4PointMarket;

public class Service4PointMarketImp implements Service4PointMarket {

    @Override
    public BaseFragment newFragmentMall() {
        return new FragmentPoint();
    }
}
