/*
 * Static helpers for the push code: checks on device and app state (screen off, this app in the
 * foreground, a home launcher in the foreground), reads of manifest meta-data, and resource lookup
 * by name. isRunningApp and isHomeScreen both rely on isForegroundPackage. The meta-data readers
 * return null, or the caller's default, when the package info or its meta-data bundle is
 * unavailable.
 */
package com.bridetro.ip.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.PowerManager;

import java.util.List;

public class Util {

	@SuppressLint("NewApi")
	public static boolean isScreenOff(Context context){
		PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn;
		// KITKAT is API 19, so isInteractive, which exists from API 20, is used from 20 on, and
		// isScreenOn is used below that.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
			isScreenOn = powerManager.isInteractive();
		else
			isScreenOn = powerManager.isScreenOn();
		return !isScreenOn;
	}
	
	public static boolean isRunningApp(Context context){
		return isForegroundPackage(context, context.getPackageName());
	}
	
	public static boolean isHomeScreen(Context context){
		PackageManager packageManager = context.getPackageManager();
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> homeActivities = packageManager.queryIntentActivities(homeIntent, 0);
		// Several launchers can be installed, and any one of them in the foreground counts as the
		// home screen.
		for(ResolveInfo homeActivity : homeActivities){
			if(isForegroundPackage(context, homeActivity.activityInfo.packageName)){
				return true;
			}
		}
		return false;
	}
	
	private static boolean isForegroundPackage(Context context,String pkgName){
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// From Lollipop on, getRunningTasks no longer reports other apps. Processes with
		// foreground importance are scanned instead, and a match on any package hosted in such a
		// process counts.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH){
			List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
			if (runningApps != null) {
				for (ActivityManager.RunningAppProcessInfo process : runningApps) {
					if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						String[] pkgList = process.pkgList;
						for (String pkg : pkgList) {
							if (pkg.equals(pkgName)) {
								return true;
							}
						}
					}
				}
			}
		} else{
				// Below Lollipop, only the top task is fetched, and the package of its base
				// activity is compared.
				List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1); 
				if (tasks.get(0).baseActivity.getPackageName().equals(pkgName)) { 
					return true; 
				}
			}
		return false;
	}
	
	public static String getMetaStringData(Context context,String key){
        ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		if(appInfo == null || appInfo.metaData == null)
        	return null;
        
        return appInfo.metaData.getString(key);
	}
	
	public static boolean getMetaBoolData(Context context,String key,boolean defaultValue){
        ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return defaultValue;
		}
		if(appInfo == null || appInfo.metaData == null)
        	return defaultValue;
        
        // Bundle.getBoolean returns defaultValue when the key is missing or does not hold a
        // boolean.
        return appInfo.metaData.getBoolean(key,defaultValue);
	}
	
	public static int getResId(Context context,String name,String type){
        // Returns 0 when this package has no resource of that name and type, and callers test the
        // result with > 0.
        return context.getResources().getIdentifier(name, type,context.getPackageName());
    }
}
