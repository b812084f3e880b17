package com.evtatra.wifi.res;

import com.evtatra.wifi.R;

/**
 * The view ids of the wifi part's connect pages.
 */
public final class IdRes {

    public static final int advert_footer = R.id.advert_footer;
    public static final int iv_back = R.id.iv_back;
    public static final int iv_close = R.id.iv_close;
    public static final int iv_connect_process = R.id.iv_connect_process;
    public static final int iv_connect_result = R.id.iv_connect_result;
    public static final int iv_setting = R.id.iv_setting;
    public static final int ll_conn_unactive = R.id.ll_conn_unactive;
    public static final int ll_message = R.id.ll_message;
    public static final int ll_wifi_connect = R.id.ll_wifi_connect;
    public static final int rl_open_wifi = R.id.rl_open_wifi;
    public static final int rootView = R.id.rootView;
    public static final int root_check_view = R.id.root_check_view;
    public static final int tv_conn_message = R.id.tv_conn_message;
    public static final int tv_conn_state = R.id.tv_conn_state;
    public static final int tv_disconnect = R.id.tv_disconnect;
    public static final int tv_message = R.id.tv_message;
    public static final int tv_open_wifi = R.id.tv_open_wifi;
    public static final int tv_statue = R.id.tv_statue;
    public static final int tv_test = R.id.tv_test;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_try_other = R.id.tv_try_other;
    public static final int tv_wifi_name = R.id.tv_wifi_name;
    public static final int tv_wifi_next = R.id.tv_wifi_next;
    public static final int tv_wifi_search = R.id.tv_wifi_search;
    public static final int tv_wifi_status = R.id.tv_wifi_status;
    public static final int view_authenticating = R.id.view_authenticating;
    public static final int view_conn_footer = R.id.view_conn_footer;
    public static final int view_connected = R.id.view_connected;
    public static final int view_connecting = R.id.view_connecting;
    public static final int view_obtaining = R.id.view_obtaining;
    public static final int view_status = R.id.view_status;
    public static final int view_velocimeter = R.id.view_velocimeter;
}
