/*
 * Declares routes returning two BaseFragment screens and a spot-info lookup by id.
 */
package com.pelratra.sports.router;

import com.pelratra.sports.common.base.BaseFragment;

public interface Router4Bussniess {
    BaseFragment newFragmentBussMain();
    BaseFragment newOrderDetail();
    void getSpotInfo(String id);
}
