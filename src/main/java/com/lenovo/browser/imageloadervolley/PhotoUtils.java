/*
 * Builds a short name by joining the last two "/" segments of a URL, for example "a/b/c.png" gives
 * "bc.png"; with two or fewer segments only the last is used.
 */
package com.lenovo.browser.imageloadervolley;

public class PhotoUtils {

    public static String getShortName(String url){
        String[] split = url.toString().split("/");
        return split.length > 2 ? split[split.length - 2] + split[split.length - 1] : split[split.length - 1];
    }
}
