/*
 * Stand-in for the SmartRefreshLayout 1.x library (com.scwang.smartrefresh, not served by any
 * registry), written for this app with only the members the app calls.
 *
 * The refresh layout as handed to OnRefreshListener / OnRefreshLoadMoreListener callbacks.
 * Implemented by SmartRefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the pull-to-refresh state (hides the spinner). */
    void finishRefresh();

    /** Ends the load-more state, so the next scroll to the end can load more again. */
    void finishLoadMore();
}
