/*
 * Stand-in for the SmartRefreshLayout 1.x library (com.scwang.smartrefresh, not served by any
 * registry), written for this app with only the members the app implements.
 *
 * Told when the user pulls the layout down to refresh.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
