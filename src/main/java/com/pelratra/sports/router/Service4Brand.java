/*
 * Declares routes that launch the brand module's activity or create its fragment.
 */
package com.pelratra.sports.router;

import android.content.Context;

import com.pelratra.sports.common.base.BaseFragment;

public interface Service4Brand {
    void startActivityOfModule_home(Context context);

    BaseFragment newFragment();
}
