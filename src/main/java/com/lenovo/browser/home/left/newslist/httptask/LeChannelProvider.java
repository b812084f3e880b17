package com.lenovo.browser.home.left.newslist.httptask;

public class LeChannelProvider {

    // Major and minor version digits followed by "0", e.g. "770".
    public static String getChannel() {
        // With this value the result is "770": "7" + "7" + "0".
        String oemAssignId = "7.7.0.2";
        String[] split = oemAssignId.split("\\.");
        String channel = "";
        // Fewer than two dot-separated parts yields an empty channel.
        if(split.length >= 2) {
            channel = split[0] + split[1] + "0";
        }
        return channel;
    }
}
