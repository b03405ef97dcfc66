/*
 * Declares home-module routes that create the home, event-detail, angling-detail and order
 * fragments from Bundle arguments, a page type or an event id.
 */
package com.pelratra.sports.router;

import android.content.Context;
import android.os.Bundle;

import com.pelratra.sports.common.base.BaseFragment;

/**
 * 首页模块服务接口
 */
public interface Service4Home {
    void startActivityOfModule_home(Context context);

    BaseFragment newFragmentHome();

    BaseFragment newFragmentEventDetail(Bundle args);

    BaseFragment newFragmentAnglingDetail(Bundle args);

    BaseFragment newFragmentOrder(int pageType);

    BaseFragment goToEventFragment(String id, int eventType, int activityType);

    /**
     * Overload of the three-argument form without an activityType; the value used in its place is
     * left to the implementation.
     */
    BaseFragment goToEventFragment(String id, int eventType);

    void goToAnglingFragment(Bundle args);
}
