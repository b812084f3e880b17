/*
 * Returns a fixed debug level of 2; the context is ignored.
 */
package com.lenovo.lsf.account;

import android.content.Context;

class PsLogUtil {
    private final static int DEBUG_LEVEL_DEF = 2;

    public static int getDebugLevel(Context context) {
        return DEBUG_LEVEL_DEF;
    }
}
