package com.lenovo.browser.thirdpush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The switch of the third-party push channel (the Umeng push agent, which this build does not hold:
 * a plain stand-in of that service). It keeps the switch the user chose, per application, so the
 * channel's agent can be told on its next start.
 */
public class UpushmessageUtils {

    private static final String PREFS = "upush_message";
    private static final String KEY_SWITCH = "switch_status";

    public static void setSwitchStatus(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_SWITCH, enabled).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
