package com.pelratra.sports.common.assist;

import com.blankj.utilcode.util.NetworkUtils;

/**
 * @作用: 网络状态监听者
 */
public interface NetStateChangeObserver {
    /**
     * 网络连接时回调
     */
    void onNetConnected(NetworkUtils.NetworkType networkType);

    /**
     * 网络断开
     */
    void onNetDisconnected();
}
