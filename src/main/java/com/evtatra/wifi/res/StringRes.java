package com.evtatra.wifi.res;

import com.evtatra.wifi.R;

/**
 * The wifi part's strings used by its connect pages.
 */
public final class StringRes {

    public static final int wifi_active_fail_netx = R.string.wifi_active_fail_netx;
    public static final int wifi_auth_safe = R.string.wifi_auth_safe;
    public static final int wifi_authenticate_fail = R.string.wifi_authenticate_fail;
    public static final int wifi_carrier_support = R.string.wifi_carrier_support;
    public static final int wifi_check_safe = R.string.wifi_check_safe;
    public static final int wifi_conn_fail = R.string.wifi_conn_fail;
    public static final int wifi_conn_fail_next = R.string.wifi_conn_fail_next;
    public static final int wifi_conn_success = R.string.wifi_conn_success;
    public static final int wifi_connect_free = R.string.wifi_connect_free;
    public static final int wifi_connect_now_public = R.string.wifi_connect_now_public;
    public static final int wifi_connect_other_wifi = R.string.wifi_connect_other_wifi;
    public static final int wifi_connected_success = R.string.wifi_connected_success;
    public static final int wifi_connecty_fail = R.string.wifi_connecty_fail;
    public static final int wifi_download_apk = R.string.wifi_download_apk;
    public static final int wifi_enabled = R.string.wifi_enabled;
    public static final int wifi_goto_net_play = R.string.wifi_goto_net_play;
    public static final int wifi_internet = R.string.wifi_internet;
    public static final int wifi_no_point = R.string.wifi_no_point;
    public static final int wifi_obtain_available_wifi_conn = R.string.wifi_obtain_available_wifi_conn;
    public static final int wifi_obtain_available_wifi_error = R.string.wifi_obtain_available_wifi_error;
    public static final int wifi_password_error = R.string.wifi_password_error;
    public static final int wifi_point_out_range = R.string.wifi_point_out_range;
    public static final int wifi_point_unused = R.string.wifi_point_unused;
    public static final int wifi_public_desc = R.string.wifi_public_desc;
    public static final int wifi_speed_doing = R.string.wifi_speed_doing;
    public static final int wifi_speed_done = R.string.wifi_speed_done;
    public static final int wifi_state_authenticating = R.string.wifi_state_authenticating;
    public static final int wifi_state_connecting = R.string.wifi_state_connecting;
    public static final int wifi_state_connecting_fail_ext = R.string.wifi_state_connecting_fail_ext;
    public static final int wifi_state_conntected = R.string.wifi_state_conntected;
    public static final int wifi_state_obtaining_ipaddr = R.string.wifi_state_obtaining_ipaddr;
    public static final int wifi_state_obtaining_ipaddr_fail = R.string.wifi_state_obtaining_ipaddr_fail;
    public static final int wifi_try_lucky = R.string.wifi_try_lucky;
}
