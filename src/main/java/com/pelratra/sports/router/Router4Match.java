/*
 * Declares match-module routes that create the main fragment, start the publish-match and
 * publish-active screens, and fetch the event model.
 */
package com.pelratra.sports.router;

import android.content.Context;

import com.pelratra.sports.common.base.BaseFragment;

/**
 * 比赛模块内部路由
 */
public interface Router4Match {
    BaseFragment newFragmentMatchMain();

    void startPublishMatch(Context mContext);

    void getEventModel();

    void startPublishActive(Context mContext);
}
