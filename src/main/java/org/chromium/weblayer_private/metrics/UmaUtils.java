/*
 * Holds one process-wide start time: recordMainEntryPointTime stores SystemClock.uptimeMillis(),
 * and native code reads it back through getMainEntryPointTicks, which returns 0 until the record
 * call has run.
 */
package org.chromium.weblayer_private.metrics;

import android.os.SystemClock;

import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.annotations.MainDex;

/**
 * WebLayer-specific methods related to UMA.
 */
@JNINamespace("weblayer")
public class UmaUtils {
    private static long sApplicationStartTimeMs;

    @CalledByNative
    public static long getMainEntryPointTicks() {
        return sApplicationStartTimeMs;
    }

    @MainDex
    public static void recordMainEntryPointTime() {
        sApplicationStartTimeMs = SystemClock.uptimeMillis();
    }
}
