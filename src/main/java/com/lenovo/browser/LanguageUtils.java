/*
 * Reads the app's language code from the string resource named language and offers exact checks
 * for the CN_TW and EN codes; a null context is treated as "CN".
 */
package com.lenovo.browser;

import android.content.Context;

public class LanguageUtils {
    public static String getLanguage(Context context) {
        if (context == null) {
            return "CN";
        }

        return context.getResources().getString(R.string.language);
    }


    public static boolean isTraditionalChinese(Context context) {
        String language = getLanguage(context);
        // The comparison is exact and case-sensitive.
        if (language.equals("CN_TW")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEnglish(Context context) {
        String language = getLanguage(context);
        if (language.equals("EN")) {
            return true;
        } else {
            return false;
        }
    }
}
