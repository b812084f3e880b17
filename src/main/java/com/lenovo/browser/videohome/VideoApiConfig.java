/*
 * Holds the fixed request settings for the video API: constant signing, merchant and version
 * values, two builders that pack them or device facts into a QueryMap, and the endpoint addresses
 * for channels, video lists, the negative list, negative feedback and video info. No state is
 * cached or shared. Each builder call returns a fresh map, so a caller can add its own keys
 * without affecting other requests.
 */
package com.lenovo.browser.videohome;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.StringHelper;

import unnamed.QueryMap;

public class VideoApiConfig {
    public static class ApiParams {

        public static String getSignType() {
            return "RSA2";
        }

        public static String getMerchantId() {
            return "YOUR_MERCHANT_ID";
        }

        public static String getVersion() {
            return "1";
        }

        public static String getProtocolVersion() {
            return "1";
        }

        /**
         * Carries only merchant, sign type and version. The value from getProtocolVersion is not
         * included, so a request that needs it must add it itself.
         */
        public static QueryMap buildBaseParams() {
            QueryMap params = new QueryMap();
            params.put("merchantId", getMerchantId());
            params.put("signType", getSignType());
            params.put("version", getVersion());
            return params;
        }

        /**
         * 设备参数
         */
        public static QueryMap buildDeviceParams() {
            // Reads every device fact at call time, so values such as network type and screen size
            // reflect the moment of the request. The IMEI is sent only after passing through
            // StringHelper.digest. Integer results such as telecom, network type, width and height
            // are turned into strings by concatenation.
            QueryMap params = new QueryMap();
            params.put("imeimd5", StringHelper.digest(DeviceUtils.getImei()));
            params.put("mac", DeviceUtils.getMacAddress());
            params.put("adid", DeviceUtils.getAndroidId());
            params.put("ver", DeviceUtils.getVersionName(LeApplication.instance));
            params.put("brand", DeviceUtils.getBrand());
            params.put("model", DeviceUtils.getDeviceModel());
            params.put("os_ver", DeviceUtils.getOsVersion());
            params.put("pkg_name", DeviceUtils.getPackageName(LeApplication.instance));
            params.put("telecom", DeviceUtils.getTelecomType() + "");
            params.put("nt", DeviceUtils.getNetworkType() + "");
            params.put("w", ViewUtils.getScreenWidth(LeApplication.instance) + "");
            params.put("h", ViewUtils.getScreenHeight(LeApplication.instance) + "");
            return params;
        }


        /**
         * All five endpoint getters share one base path and differ only in the final segments, so
         * moving the service means editing each of them.
         */
        public static String getChannelUrl() {
            return "https://video-api.example/browser/v1/video/yl/channel";
        }

        public static String getVideoListUrl() {
            return "https://video-api.example/browser/v1/video/yl/video";
        }

        public static String getNegativeListUrl() {
            return "https://video-api.example/browser/v1/video/yl/negative/list";
        }

        public static String getNegativeFeedbackUrl() {
            return "https://video-api.example/browser/v1/video/yl/negative/feedback";
        }

        public static String getVideoInfoUrl() {
            return "https://video-api.example/browser/v1/video/yl/video/info";
        }

    }
}
