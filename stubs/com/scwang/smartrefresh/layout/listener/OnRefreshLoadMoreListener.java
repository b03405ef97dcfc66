/*
 * Stand-in for the SmartRefreshLayout 1.x library (com.scwang.smartrefresh, not served by any
 * registry), written for this app with only the members the app implements.
 *
 * Told when the user pulls down to refresh (onRefresh) and when the content reaches its end and
 * more should be loaded (onLoadMore).
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnRefreshListener {

    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
