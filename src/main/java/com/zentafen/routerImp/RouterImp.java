/*
 * Implements Router4Match for the match module. It returns a new FragmentMatchMain, starts the
 * publish-activity or publish-match screen with a plain Intent from the given context, and asks
 * the shared PresenterPublishActive to load event models.
 */
package com.zentafen.routerImp;

import android.content.Context;
import android.content.Intent;

import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.router.Router4Match;
import com.zentafen.persenter.PresenterPublishActive;
import com.zentafen.ui.ActivityPublishActive;
import com.zentafen.ui.ActivityPublishMatch;
import com.zentafen.ui.FragmentMatchMain;

public class RouterImp implements Router4Match {
    @Override
    public BaseFragment newFragmentMatchMain() {
        return new FragmentMatchMain();
    }

    @Override
    public void startPublishActive(Context mContext) {
        Intent data = new Intent(mContext, ActivityPublishActive.class);
        mContext.startActivity(data);
    }

    @Override
    public void startPublishMatch(Context mContext) {
        Intent data = new Intent(mContext, ActivityPublishMatch.class);
        mContext.startActivity(data);
    }

    @Override
    public void getEventModel() {
        // Two separate requests on the same shared presenter instance, type "1" first and then
        // type "2".
        PresenterPublishActive.getInstance().getModel("1");
        PresenterPublishActive.getInstance().getModel("2");
    }
}
