/*
 * Static helpers that read facts about the running app from the PackageManager and
 * ActivityManager. They cover the app's label, version name and code, manifest meta-data values,
 * and whether the top running task belongs to this app. Lookup failures are logged and turned into
 * fallback results (null, -1, a caller default or false) rather than thrown.
 */
package com.cyvolio.download;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

import org.apache.http.util.LangUtils;

public class ContextUtils {

	private static final String LOG_TAG = "ContextUtils";
	
	public static String getAppName(Context context) {
		ApplicationInfo appInfo = context.getApplicationInfo();
		CharSequence name = appInfo.loadLabel(context.getPackageManager());

		// If loadLabel yields null, the package name is returned instead, so callers never get
		// null here.
		return name == null ? appInfo.packageName : name.toString();
	}
	
    public static String getAppVersion(Context context) {
    	String packageName = context.getPackageName();
    	PackageManager pm = context.getPackageManager();
    	
    	String versionName = null;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			Log.w(LOG_TAG, "Exception when retrieving package:" + packageName);
		} 
		
		return versionName;
    }

    public static int getAppVersionCode(Context context) {
    	String packageName = context.getPackageName();
    	PackageManager pm = context.getPackageManager();
    	
    	// Stays -1 when the package lookup fails, which lets callers tell failure apart from a
    	// real version code.
    	int versionCode = -1;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			Log.w(LOG_TAG, "Exception when retrieving package:" + packageName);
		} 
		
		return versionCode;
    }
    
	public static String getAppMetadata(Context context, String name, String defaultValue) {
		Object value = getAppMetadata(context, name);
		return value != null ? value.toString() : defaultValue;
	}

    public static int getAppMetadata(Context context, String name, int defaultValue) {
    	Object value = getAppMetadata(context, name);
    	// Only an Integer value is returned; a value stored as a string such as "2", or any other
    	// type, falls back to defaultValue.
    	return (value != null && value instanceof Integer) ? ((Integer) value) : defaultValue;
    }

	private static Object getAppMetadata(Context context, String name) {
		Object value = null;
		try{
           // GET_META_DATA is required or metaData comes back unfilled; any exception, not just a
           // missing package, is logged and produces null.
           Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
           if (meta != null && meta.containsKey(name)) {
        	   value = meta.get(name);
           }
       } catch (Exception e) {
           Log.w(LOG_TAG, e);
       }
       return value;
	}
	
	/**
	 * Returns the whole meta-data bundle, or null when the lookup fails or the manifest declares
	 * none.
	 */
	public static Bundle getAppMetadata(Context context) {
		Bundle meta = null;

		try{
	           meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
	    } catch(Exception e) {
	           Log.w(LOG_TAG, e);
	    }
	    return meta;
	}	
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static boolean isAtFront(Context context, int taskId){
		boolean found = false;
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for only the single most recent task, so just the front task is inspected.
			List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
			
			if (taskInfo != null && taskInfo.size() > 0) {
				ActivityManager.RunningTaskInfo task = taskInfo.get(0);
				String packageName = task.topActivity.getPackageName();
				found = LangUtils.equals(packageName, context.getPackageName());
				// A taskId of -1 matches any task whose top activity is in this package; otherwise
				// the ids must also agree, e.g. taskId 5 against front task id 7 gives false.
				if (found && (taskId == -1 || taskId == task.id)) {
					return true;
				}
				// Reset so a package match with the wrong task id still reports false.
				found = false;
			}
		} catch (Exception e) {
			// An exception thrown before the package comparison leaves found false, so failures
			// read as not at front.
			Log.e(LOG_TAG, e.getMessage());
		}
		return found;
	}
}
