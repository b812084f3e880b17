/*
 * Integer codes for cookie inclusion warning reasons, with a range check for validating decoded
 * values.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.DeserializationException;

public final class CookieInclusionStatusWarningReason {
    public static final int DO_NOT_WARN = 0;
    private static final boolean IS_EXTENSIBLE = false;
    public static final int WARN_SAMESITE_NONE_INSECURE = 2;
    public static final int WARN_SAMESITE_UNSPECIFIED_CROSS_SITE_CONTEXT = 1;
    public static final int WARN_SAMESITE_UNSPECIFIED_LAX_ALLOW_UNSAFE = 3;

    private CookieInclusionStatusWarningReason() {}

    /**
     * Known values form the contiguous range 0 to 3, so for example 4 or -1 returns false.
     */
    public static boolean isKnownValue(int i) {
        return i >= 0 && i <= 3;
    }

    /**
     * Throws DeserializationException on any value outside 0 to 3.
     */
    public static void validate(int i) {
        if (!isKnownValue(i)) {
            throw new DeserializationException("Invalid enum value.");
        }
    }
}
