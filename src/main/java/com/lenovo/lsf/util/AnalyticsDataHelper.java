/*
 * Reports an analytics event on a new background thread when the token passed in differs from the
 * one the last call stored in the static field; equal values, including null after null, send
 * nothing.
 */
package com.lenovo.lsf.util;

import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

public class AnalyticsDataHelper {
	private static String token = null;
	public static void reviewNewTokenFormAPK(final String ast_token, final String rid){
		// Report only when the token value actually changes
		if(token == null ? ast_token != null : !token.equals(ast_token)){
			// The token is stored before the thread starts, so a repeat call with the same value
			// returns at once.
			token = ast_token;
			new Thread(new Runnable(){
				public void run() {
					AnalyticsTracker.getInstance().setParam(5,
							"SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
					AnalyticsTracker.getInstance().trackEvent(DataAnalyticsTracker.CATEGORY_GETST, rid + "_get_st_r_s", rid, 0);
					Log.i("analytics_dev", "apk get a new token form server and I send Analytics ");
				}
			}).start();
		}
	}
}
