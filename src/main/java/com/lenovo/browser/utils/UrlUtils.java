package com.lenovo.browser.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
    private static final Pattern HTTP_URL_PATTERN = Pattern.compile("^http://(.*?)/?$");

    public static String stripHttpPrefix(String url) {
        if (url == null)
            return null;

        Matcher m = HTTP_URL_PATTERN.matcher(url);
        if (m.matches()) {
            return m.group(1);
        } else {
            return url;
        }
    }

    public static String removeWhitespace(String url) {
        if (url == null) {
            // Null becomes an empty string here, unlike stripHttpPrefix, which returns null.
            return "";
        }
        // "\\s*" also matches empty strings; replacing those with "" has no effect, so only
        // whitespace is removed.
        String regEx = "\\s*|\t|\r|\n";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(url);
        return m.replaceAll("");
    }
}
