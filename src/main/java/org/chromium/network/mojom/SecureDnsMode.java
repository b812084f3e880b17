/*
 * Defines the integer codes for a secure DNS mode and lets callers check an incoming value against
 * the three known ones.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.DeserializationException;

public final class SecureDnsMode {
    public static final int OFF = 0;
    public static final int AUTOMATIC = 1;
    public static final int SECURE = 2;
    private static final boolean IS_EXTENSIBLE = false;

    private SecureDnsMode() {}

    public static boolean isKnownValue(int value) {
        switch (value) {
            case 0:
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }

    /**
     * Throws DeserializationException for anything outside 0 to 2, so 3 or -1 is rejected while 2
     * passes.
     */
    public static void validate(int value) {
        if (!isKnownValue(value)) {
            throw new DeserializationException(
                    "Invalid enum value.");
        }
    }
}
