/*
 * Implements the Router4H5 contract so other modules can open web pages: a URL goes to Fragment4H5
 * as its "url" argument or to Activity4H5 as the "url" intent extra, and the points page gets its
 * own fragment. The three static service fields are resolved through AppJoint once, when the class
 * loads, and Fragment4H5Point reads them to reach the home, mall and match modules.
 */
package com.syrirel.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrirel.ui.Activity4H5;
import com.syrirel.ui.Fragment4H5;
import com.syrirel.ui.Fragment4H5Point;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.router.Router4H5;
import com.pelratra.sports.router.Router4Match;
import com.pelratra.sports.router.Service4Home;
import com.pelratra.sports.router.Service4Mall;

import io.github.prototypez.appjoint.AppJoint;

public class RouterImp implements Router4H5 {

    public  static  Service4Home mRoute4Home=  AppJoint.service(Service4Home.class);
    public static Service4Mall service4Mall=AppJoint.service(Service4Mall.class);
    public static Router4Match mRouter4Match = AppJoint.service(Router4Match.class);

    @Override
    public BaseFragment startFragment(String url) {
        Fragment4H5 fragment4H5 = new Fragment4H5();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment4H5.setArguments(bundle);
        return fragment4H5;
    }

    @Override
    public void startActivity(Context context, String url) {
        Intent intent = new Intent(context, Activity4H5.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public BaseFragment startPointFragment() {
        return new Fragment4H5Point();
    }
}
