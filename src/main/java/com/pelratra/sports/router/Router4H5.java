/*
 * Declares routes that open a URL as a BaseFragment or an Activity, plus a point-page fragment.
 */
package com.pelratra.sports.router;

import android.content.Context;

import com.pelratra.sports.common.base.BaseFragment;

public interface Router4H5 {
    BaseFragment  startFragment(String url);
    void startActivity(Context context,String url);

    BaseFragment startPointFragment();
}
