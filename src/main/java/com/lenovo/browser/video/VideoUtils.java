/*
 * Static helpers for fullscreen video: time formatting, window flags for fullscreen and
 * keep-screen-on, an orientation lock, and local-file detection. lockLandscape stores the previous
 * orientation in a single static field that restoreOrientation reads back, so a second lock before
 * a restore overwrites the saved value.
 */
package com.lenovo.browser.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.lenovo.browser.explornic.ExploreWindow;

import java.util.Locale;

public class VideoUtils {
	private static int savedOrientation;
	private static boolean isFlagEnabled() {
		return ExploreWindow.FULLSCREEN_PREF.isEnabled();
	}
	

    /**
     * Takes milliseconds and drops the remainder below a second; 3725000 gives "1:02:05", while
     * 65000 gives "01:05" because the hours field appears only when it is above zero.
     */
    public static String formatTime(int time) {
        time /= 1000;
        
        int hours = time / 3600;
        time %= 3600;
        
        int minutes = time / 60;
        time %= 60;
        
        int seconds = time;
        
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours,  minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }
 
    public static void keepScreenOn(Activity a) {
        a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void releaseScreenOn(Activity a) {
        // The fullscreen flag is cleared only when the browser's fullscreen preference is off, but
        // keep-screen-on is always cleared.
        if (!isFlagEnabled()) {
        	a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	
        }
        a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void lockLandscape(Activity a) {
    	savedOrientation = a.getRequestedOrientation();
    	a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);	
    }
    
    public static void restoreOrientation(Activity a) {
    	a.setRequestedOrientation(savedOrientation);	
    }
    
    public static boolean isLocalFile(String url) {
        return url != null && url.startsWith("file://");
    }
}
