/*
 * Returns wall-clock time as whole Unix seconds, dropping the milliseconds.
 */
package com.lenovo.browser.welcome;

public class LeWelcomeUtils {

    public final static long currentTimeSeconds(){
        return System.currentTimeMillis()/1000;
    }
}
