/*
 * Holds process-wide mutable values for the update download: the two flags are read by FileUtil's
 * copy loops so another thread can stop a download, and DownTag holds the latest status text.
 */
package com.pelratra.sports.common.versionupdate;

import android.os.Environment;

public class ConstsUpgrade {
	//更新按钮名称
	public static String DownTag = "";
	public static String downAppBC="com.dalteren.fishing.download.action";//广播过滤器名称
	public static String SDCardPath="fishing/";
	public static boolean isDownApp=true;//记录是否在下载状态
	public static boolean isStopDownApp=true;//记录是否停止当前有效下载
	/**
	 * Built once when the class loads, from the external storage root.
	 */
	public static String SDCardFilePath = android.os.Environment.getExternalStorageDirectory() + "/Android/data/com.dalteren.fishing/download/";
	public static final String ImgExtendName="png";//设义图片扩展名
}
