/*
 * Groups two request parameter key strings with a holder; each holder instance creates its own
 * Params.
 */
package com.lenovo.cdnsdk.config;

import com.lenovo.cdnsdk.net.Params;

public final class SdkConstants {

    public static final class ParamKeys {
        public static String adUnitIdKey = "adunitId";
        public static String versionKey = "version";

    }

    public static final class RequestHolder {
        public Params client = new Params();
    }

}
