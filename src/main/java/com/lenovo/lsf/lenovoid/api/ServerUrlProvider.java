package com.lenovo.lsf.lenovoid.api;

import android.content.Context;

/**
 * The addresses of the account server: the API base and the server of its web pages.
 */
public final class ServerUrlProvider {
    private static final String BASE_URL = "https://uss.example/";
    private static final String SERVER_URL = "https://passport.example/";

    private ServerUrlProvider() {
    }

    /** The API base, ending in '/'. */
    public static String getBaseUrl(Context context) {
        return BASE_URL;
    }

    /** The server of the account web pages (terms, profile, safe question), ending in '/'. */
    public static String getServerUrl(Context context) {
        return SERVER_URL;
    }
}
