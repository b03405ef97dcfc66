/*
 * Supplies the proxy module's main fragment through the Router4Proxy contract and exposes a shared
 * handle to the home service.
 */
package com.proxy.routerImp;

import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.router.Router4Proxy;
import com.pelratra.sports.router.Service4Home;
import com.proxy.ui.FragmentProxyMain;

import io.github.prototypez.appjoint.AppJoint;

public class RouterImp implements Router4Proxy {

    /**
     * Looked up through AppJoint when the class loads; FragmentApprovedList uses it to build the
     * event detail fragment.
     */
    public static Service4Home mService4Home = AppJoint.service(Service4Home.class);

    @Override
    public BaseFragment newFragmentProxyMain() {
        return new FragmentProxyMain();
    }

}
