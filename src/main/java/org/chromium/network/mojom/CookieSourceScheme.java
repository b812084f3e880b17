/*
 * Three int constants for a cookie's source scheme (0 unset, 1 non-secure, 2 secure). There is a
 * range check for values read from messages.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.DeserializationException;

public final class CookieSourceScheme {
    private static final boolean IS_EXTENSIBLE = false;
    public static final int NON_SECURE = 1;
    public static final int SECURE = 2;
    public static final int UNSET = 0;

    private CookieSourceScheme() {
    }

    /**
     * The values are contiguous, so 0 to 2 is the whole accepted set.
     */
    public static boolean isKnownValue(int i) {
        return i >= 0 && i <= 2;
    }

    public static void validate(int i) {
        if (!isKnownValue(i)) {
            throw new DeserializationException("Invalid enum value.");
        }
    }
}
