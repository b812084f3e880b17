package com.lenovo.browser.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeUriUtils {

    /**
     * Lazy match so an optional trailing slash is dropped too.
     */
    private static final Pattern httpPattern =
            Pattern.compile("^http://(.*?)/?$");

    public static String stripHttp(String url) {
        if (url == null) {
            return null;
        }
        final Matcher m = httpPattern.matcher(url);
        if (m.matches()) {
            url = m.group(1);
        }
        return url;
    }

}
