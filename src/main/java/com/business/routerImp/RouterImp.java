/*
 * Implements the business module's router: it hands out the business main and order-detail
 * fragments and asks the presenter singleton to reload tab info. Its two static fields look up the
 * match and mine services through AppJoint once, when the class initializes, and other screens
 * call them for cross-module navigation.
 */
package com.business.routerImp;

import com.business.presenter.PresenterBussinessMain;
import com.business.ui.FragmentBussinessMain;
import com.business.ui.FragmentPointOrderDetail;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.router.Router4Bussniess;
import com.pelratra.sports.router.Router4Match;
import com.pelratra.sports.router.Server4Mine;

import io.github.prototypez.appjoint.AppJoint;

public class RouterImp implements Router4Bussniess {

    public static Router4Match mMatchRouter = AppJoint.service(Router4Match.class);

    public static Server4Mine mMineRouter = AppJoint.service(Server4Mine.class);

    @Override
    public BaseFragment newFragmentBussMain() {
        return new FragmentBussinessMain();
    }

    @Override
    public void getSpotInfo(String userId) {
        PresenterBussinessMain.getInstance().getSpotTabInfo();
    }

    @Override
    public BaseFragment newOrderDetail() {
        return new FragmentPointOrderDetail();
    }


}
