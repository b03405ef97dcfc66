/*
 * Implements the Service4FishingSpot router interface so other modules can open this module's
 * screens. Each method either starts an activity from the given context or returns a new fragment
 * instance. Activities are started through their own static start helpers or through explicit
 * intents.
 */
package com.pelratra.sports.fish.server;

import android.content.Context;
import android.content.Intent;

import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.fish.activity.ActivityEditAngling;
import com.pelratra.sports.fish.activity.ActivityFish;
import com.pelratra.sports.fish.findspots.FragmentFindSpots;
import com.pelratra.sports.fish.fragment.ActivityNewAngling;
import com.pelratra.sports.fish.fragment.FragmentFishingSpot;
import com.pelratra.sports.fish.search.FragmentSearch;
import com.pelratra.sports.fish.sendcatches.ActivitySendCatchesNew;
import com.pelratra.sports.router.Service4App;
import com.pelratra.sports.router.Service4FishingSpot;

import io.github.prototypez.appjoint.AppJoint;

public class ServiceFishingSpotImp implements Service4FishingSpot {
    /**
     * Resolved through AppJoint when the class is initialized and held statically.
     */
    public static Service4App mService4App = AppJoint.service(Service4App.class);

    @Override
    public void startActivityOfFish(Context content) {
       ActivityFish.start(content);
    }

    @Override
    public BaseFragment newFragmentFishingSpot() {
        return FragmentFishingSpot.newInstance();
    }

    @Override
    public BaseFragment newFragmentFindSpots() {

        return FragmentFindSpots.newInstance();
    }

    @Override
    public void startActivitySendCatches(Context context, String spotID) {
        // The spot ID is handed on unchanged to the send-catches activity.
        ActivitySendCatchesNew.start(context, spotID);
    }

    @Override
    public BaseFragment getFragmentSearch() {
        return FragmentSearch.newInstance();
    }
    @Override
    public void startNewSpot(Context context) {
        // Starts from the caller's context with a plain explicit intent that carries no extras.
        context.startActivity(new Intent(context, ActivityNewAngling.class));
    }

    @Override
    public void startEditeSpot(Context context) {
        context.startActivity(new Intent(context, ActivityEditAngling.class));
    }
}
