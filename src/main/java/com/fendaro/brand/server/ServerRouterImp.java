/*
 * Serves the brand module's router calls: newFragment hands out a new FragmentBrand each time,
 * while the home-activity start does nothing.
 */
package com.fendaro.brand.server;

import android.content.Context;

import com.fendaro.brand.ui.FragmentBrand;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.router.Service4Brand;

public class ServerRouterImp implements Service4Brand {
    @Override
    public BaseFragment newFragment() {
        return FragmentBrand.newInstent();
    }

    @Override
    public void startActivityOfModule_home(Context context) {

    }
}
