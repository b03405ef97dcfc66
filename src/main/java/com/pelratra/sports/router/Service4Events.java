/*
 * Two routes: one launches the events activity from a Context, one returns its main fragment.
 */
package com.pelratra.sports.router;

import android.content.Context;

import com.pelratra.sports.common.base.BaseFragment;

/**
 * 福利活动服务接口
 */
public interface Service4Events {
    void startActivityOfModule_events(Context context);

    BaseFragment newFragmentEvents();
}
