package com.evtatra.wifi.res;

import com.evtatra.wifi.R;

/**
 * The colours of the wifi part's connect pages.
 */
public final class ColorRes {

    public static final int md_green_300 = R.color.md_green_300;
    public static final int md_red_300 = R.color.md_red_300;
    public static final int wifi_actionbar_background = R.color.wifi_actionbar_background;
    public static final int wifi_color_b2b2b2 = R.color.wifi_color_b2b2b2;
    public static final int wifi_text_disable = R.color.wifi_text_disable;
    public static final int wifi_text_enable = R.color.wifi_text_enable;
}
