/*
 * Static entry points that report page resume, page pause and user actions with an extra data map,
 * forwarding each to the TrackerCore singleton. Resume goes to trackPageView, pause to
 * trackPageStart and user actions to trackNewUserAction. Context overloads use the context's
 * simple class name as the page name with a null frame page, and the two-argument page overloads
 * also pass a null frame page. Exceptions from TrackerCore are caught and logged, never rethrown.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

public final class ExtraAnalyticsTracker {
	/**
	 * Private constructor: the class offers only static methods.
	 */
	private ExtraAnalyticsTracker() {
	}
	
	/**
	 * HashMap overloads sit beside Map ones. A HashMap argument or a bare null picks the HashMap
	 * version as the more specific type, and both versions end in the same TrackerCore call.
	 */
	public static void trackPause(Context ctx, HashMap extraData) {
		// ctx.getClass() runs outside any try, so a null context throws NullPointerException to
		// the caller. An activity class named MainActivity reports the page name MainActivity.
		trackPagePause(ctx.getClass().getSimpleName(), null, extraData);
	}
	
	public static void trackPause(Context ctx, Map extraData) {
		trackPagePause(ctx.getClass().getSimpleName(), null, extraData);
	}
	
	public static void trackResume(Context ctx, HashMap extraData) {
		trackPageResume(ctx.getClass().getSimpleName(), null, extraData);
	}
	
	public static void trackResume(Context ctx, Map extraData) {
		trackPageResume(ctx.getClass().getSimpleName(), null, extraData);
	}
	
	/**
	 * @see com.lenovo.lps.reaper.sdk.AnalyticsTracker#trackPageResume(String pageName, String framePageName)
	 */
	public static void trackPageResume(String pageName, String framePageName, Map extraData) {
		// Any Exception from the tracker is logged under the ExtraAnalyticsTracker tag and
		// swallowed, so the caller's lifecycle code keeps running.
		try {
			TrackerCore.getInstance().trackPageView(pageName, framePageName, extraData);
		} catch(Exception e) {
			Logger.error("ExtraAnalyticsTracker", "Exception when trackPageResume.", e);
		}
	}
	
	public static void trackPageResume(String pageName, String framePageName, HashMap extraData) {
		try {
			TrackerCore.getInstance().trackPageView(pageName, framePageName, extraData);
		} catch(Exception e) {
			Logger.error("ExtraAnalyticsTracker", "Exception when trackPageResume.", e);
		}
	}
	
	public static void trackPageResume(String pageName, Map extraData) {
		// extraData's static type is Map, so this call resolves to the three-argument Map overload
		// rather than recursing.
		trackPageResume(pageName, null, extraData);
	}
	
	public static void trackPageResume(String pageName, HashMap extraData) {
		trackPageResume(pageName, null, extraData);
	}
	
	/**
	 * @see com.lenovo.lps.reaper.sdk.AnalyticsTracker#trackPagePause(String pageName, String framePageName)
	 */
	public static void trackPagePause(String pageName, HashMap extraData) {
		trackPagePause(pageName, null, extraData);
	}
	
	/**
	 * @see com.lenovo.lps.reaper.sdk.AnalyticsTracker#trackPagePause(String pageName, String framePageName)
	 */
	public static void trackPagePause(String pageName, Map extraData) {
		trackPagePause(pageName, null, extraData);
	}

	/**
	 * @see com.lenovo.lps.reaper.sdk.AnalyticsTracker#trackPagePause(String pageName, String framePageName)
	 */
	public static void trackPagePause(String pageName, String framePageName, HashMap extraData) {
		try {
			// Pause is reported through trackPageStart, not trackPageView; keep this pairing when
			// changing either side.
			TrackerCore.getInstance().trackPageStart(pageName, framePageName, extraData);
		} catch(Exception e) {
			Logger.error("ExtraAnalyticsTracker", "Exception when trackPagePause.", e);
		}
	}

	/**
	 * @see com.lenovo.lps.reaper.sdk.AnalyticsTracker#trackPagePause(String pageName, String framePageName)
	 */
	public static void trackPagePause(String pageName, String framePageName, Map extraData) {
		try {
			TrackerCore.getInstance().trackPageStart(pageName, framePageName, extraData);
		} catch(Exception e) {
			Logger.error("ExtraAnalyticsTracker", "Exception when trackPagePause.", e);
		}
	}

	/**
	 * @see com.lenovo.lps.reaper.sdk.AnalyticsTracker#trackUserAction(String actionName, String pageName)
	 */
	public static void trackUserAction(String actionName, String pageName, HashMap extraData) {
		try {
			TrackerCore.getInstance().trackNewUserAction(actionName, pageName, extraData);
		} catch(Exception e) {
			Logger.error("ExtraAnalyticsTracker", "Exception when trackUserAction.", e);
		}
	}

	/**
	 * @see com.lenovo.lps.reaper.sdk.AnalyticsTracker#trackUserAction(String actionName, String pageName)
	 */
	public static void trackUserAction(String actionName, String pageName, Map extraData) {
		try {
			TrackerCore.getInstance().trackNewUserAction(actionName, pageName, extraData);
		} catch(Exception e) {
			Logger.error("ExtraAnalyticsTracker", "Exception when trackUserAction.", e);
		}
	}

}
