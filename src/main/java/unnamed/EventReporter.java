package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evtatra.wifi.WifiPassword;

/**
 * Records the wifi pages' events: logs each one and counts it in the part's preferences.
 */
public class EventReporter {

    private static final String TAG = "WifiEvent";
    private static final String PREFS_NAME = "wifi_events";

    public static void report(String event) {
        Log.i(TAG, event);
        Context context = WifiPassword.getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            prefs.edit().putInt(event, prefs.getInt(event, 0) + 1).apply();
        }
    }
}
