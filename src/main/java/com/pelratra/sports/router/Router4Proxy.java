/*
 * Declares a single route that returns the proxy module's main BaseFragment.
 */
package com.pelratra.sports.router;

import com.pelratra.sports.common.base.BaseFragment;

public interface Router4Proxy {
    BaseFragment newFragmentProxyMain();
}
