package com.evtatra.wifi.res;

import com.evtatra.wifi.R;

/**
 * The images of the wifi part's connect pages.
 */
public final class DrawableRes {

    public static final int wifi_main_connect_error = R.drawable.wifi_main_connect_error;
    public static final int wifi_main_connect_success = R.drawable.wifi_main_connect_success;
    public static final int wifi_main_connecting = R.drawable.wifi_main_connecting;
    public static final int wifi_main_connecty_fail = R.drawable.wifi_main_connecty_fail;
}
