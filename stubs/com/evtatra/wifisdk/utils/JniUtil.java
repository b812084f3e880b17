package com.evtatra.wifisdk.utils;

/**
 * Plain stand-in for the wifi SDK's native cipher library (not available here): it leaves the
 * text as it is, so the wifi part and the local stand-in server exchange plain text.
 */
public class JniUtil {

    public static String EncodeParams(int mode, String key, String text) {
        return text;
    }

    public static String DecodeResults(int mode, String key, String text) {
        return text;
    }
}
