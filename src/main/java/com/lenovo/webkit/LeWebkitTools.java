/*
 * Reads JavaScript files from the app's assets and runs them in an android.webkit.WebView through
 * javascript: URLs, adding or removing a night style. It also tests text for Chinese characters
 * with a regular expression.
 */
package com.lenovo.webkit;

import android.content.Context;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeWebkitTools {
    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; any
     * exception makes the method return the empty string.
     */
    private static String getFromAsset(Context context, String fileName) {
        String result = ""; 
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            result = new String(buffer, "utf-8");
        } catch (Exception e) {
        }
        return result;
    }
    
    public final static String NIGHT_JS_DO = "js/night.js";
    public final static String NIGHT_JS_UNDO= "js/remove_night.js";
    public static void injectNightCss(WebView webView) {
        
       // The "javascript:" prefix makes loadUrl run the asset text as script in the current page
       // instead of navigating away.
       String nightJs = "javascript:" + getFromAsset(webView.getContext(), NIGHT_JS_DO);
       webView.loadUrl(nightJs);
    }
    
    public static void removeNightCss(WebView webView) {
        
        // Uses the same mechanism with the undo script to strip the night style.
        String nightUndoJs = "javascript:" + getFromAsset(webView.getContext(), NIGHT_JS_UNDO);
        webView.loadUrl(nightUndoJs);
     }
    
    /**
     * Matches CJK unified ideographs U+4E00 to U+9FA5; a null text ends up in the catch and returns
     * false.
     */
    public static boolean hasChinese(String text){
        try {
            String regEx = "[\\u4e00-\\u9fa5]+";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(text);
            if (m.find())
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
     }
}
