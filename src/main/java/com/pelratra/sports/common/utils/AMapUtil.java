package com.pelratra.sports.common.utils;

import com.blankj.utilcode.util.AppUtils;

/**
 * Whether the map apps that navigation can hand over to are installed.
 */
public class AMapUtil {

    private static final String PACKAGE_BAIDU_MAP = "com.baidu.BaiduMap";
    private static final String PACKAGE_GAODE_MAP = "com.autonavi.minimap";

    public static boolean isBaiduMapInstalled() {
        return AppUtils.isAppInstalled(PACKAGE_BAIDU_MAP);
    }

    public static boolean isGdMapInstalled() {
        return AppUtils.isAppInstalled(PACKAGE_GAODE_MAP);
    }
}
