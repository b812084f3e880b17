package com.lenovo.browser.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The RSS reader's dates: the article date its server sends ("yyyy-MM-dd HH:mm:ss"), an article's time in the
 * channel list, and the time of a channel's last update shown by its refresh header.
 */
public class LeDateUtils {

    private LeDateUtils() {
    }

    /** The date in milliseconds, or 0 when it is missing or not in the server's form. */
    public static long parseDate(String date) {
        if (date == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** An article's time in the list: hours and minutes. */
    public static String formatItemTime(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** A channel's last update: month, day, hours and minutes. */
    public static String formatUpdateTime(long time) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
