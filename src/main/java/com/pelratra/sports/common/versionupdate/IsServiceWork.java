/*
 * Reports whether a service whose class name equals serviceName is in the system's running-service
 * list, stopping the scan at the first match.
 */
package com.pelratra.sports.common.versionupdate;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class IsServiceWork {
	public static boolean ServiceWork(Context context, String serviceName){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);		
		// Integer.MAX_VALUE asks for every entry; serviceName must be the fully qualified class
		// name, since it is compared with getClassName.
		List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
		boolean isServiceWork = false;
		for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
			String mName = runningServiceInfo.service.getClassName();
			if (mName.equals(serviceName)) {
				isServiceWork=true;
				break;
			}
		}
		return isServiceWork;
	}
}
