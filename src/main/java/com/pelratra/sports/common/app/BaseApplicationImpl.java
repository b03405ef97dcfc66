package com.pelratra.sports.common.app;

/**
 * @作用: 各application的公共
 */

public interface BaseApplicationImpl {
    /**
     * 在BaseApplication调用各个子Application的onCreate
     */
    void onCreate(BaseApplication application);
}
