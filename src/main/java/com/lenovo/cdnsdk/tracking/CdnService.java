package com.lenovo.cdnsdk.tracking;

import android.text.TextUtils;

import com.lenovo.cdnsdk.listener.CdnListener;
import com.lenovo.cdnsdk.net.SdkLogger;

import java.util.List;

/**
 * Static helpers that fill URL placeholders and hand the result to Reporter.INIT, which posts it
 * on a background thread.
 */
public final class CdnService {

    public static final int             SUCCESS_CODE    = 1;
    private static final int[]          CODE_VALUES     = { SUCCESS_CODE };

    /**
     * 上报请求，用 area 替换 __AREA__
     */
    public static void requestWithArea(String rawUrl, int area, CdnListener l) {
        String url = rawUrl;
        Reporter reporter = Reporter.INIT;
        // Empty or null URLs and URLs without the placeholder are sent unchanged.
        if (!TextUtils.isEmpty(url) && url.contains("__AREA__")) {
            url = url.replace("__AREA__", String.valueOf(area));
        }
        SdkLogger.debug(url);
        reporter.send(url, l);
    }

    /**
     * 上报请求函数
     */
    public static void request(String url, CdnListener l) {
        Reporter.INIT.send(url, l);
    }

    /**
     * 上报请求，用逗号拼接的 reasons 替换 __DREASON__
     */
    public static void requestWithReasons(String rawUrl, List<String> reasons, CdnListener l) {
        String url = rawUrl;
        Reporter reporter = Reporter.INIT;
        // With a null list the placeholder stays in the URL. An empty list replaces it with an
        // empty string.
        if (!TextUtils.isEmpty(url) && url.contains("__DREASON__") && reasons != null) {
            String joinedReasons = "";
            // Builds a comma-joined string with no trailing comma, for example ["a","b"] gives
            // "a,b".
            for (int i = 0; i < reasons.size(); i++) {
                if (i == reasons.size() - 1) {
                    joinedReasons = joinedReasons + reasons.get(i);
                } else {
                    joinedReasons = joinedReasons + reasons.get(i) + ",";
                }
            }
            url = url.replace("__DREASON__", joinedReasons);
        }
        SdkLogger.debug(url);
        reporter.send(url, l);
    }
}
