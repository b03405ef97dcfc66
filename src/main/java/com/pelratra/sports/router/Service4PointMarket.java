/*
 * Declares one route that returns the point market's mall fragment as a BaseFragment.
 */
package com.pelratra.sports.router;

import com.pelratra.sports.common.base.BaseFragment;

public interface Service4PointMarket {
    BaseFragment newFragmentMall();
}
