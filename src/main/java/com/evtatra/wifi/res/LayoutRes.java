package com.evtatra.wifi.res;

import com.evtatra.wifi.R;

/**
 * The layouts of the wifi part's connect pages.
 */
public final class LayoutRes {

    public static final int wifi_activity_conn = R.layout.wifi_activity_conn;
    public static final int wifi_activity_conn2 = R.layout.wifi_activity_conn2;
}
