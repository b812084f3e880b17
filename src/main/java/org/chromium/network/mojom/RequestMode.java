/*
 * Integer constants for a closed enum of request modes, numbered 0 to 6, with checks for use while
 * decoding.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.DeserializationException;

public final  class RequestMode {

    /**
     * Not extensible, so any value outside the listed constants counts as invalid rather than as
     * an unknown future value.
     */
    private static final boolean IS_EXTENSIBLE = false;

    public static final int SAME_ORIGIN = 0;

    public static final int NO_CORS = 1;

    public static final int CORS = 2;

    public static final int CORS_WITH_FORCED_PREFLIGHT = 3;

    public static final int NAVIGATE = 4;

    public static final int NAVIGATE_NESTED_FRAME = 5;

    public static final int NAVIGATE_NESTED_OBJECT = 6;

    /**
     * Falls through every listed constant to true; for example, 6 returns true and 7 or -1 returns
     * false.
     */
    public static boolean isKnownValue(int value) {
        switch (value) {
        case SAME_ORIGIN:
        case NO_CORS:
        case CORS:
        case CORS_WITH_FORCED_PREFLIGHT:
        case NAVIGATE:
        case NAVIGATE_NESTED_FRAME:
        case NAVIGATE_NESTED_OBJECT:
            return true;
        }
        return false;
    }

    /**
     * Throws DeserializationException so that a decoder rejects a message holding an unlisted
     * value.
     */
    public static void validate(int value) {
        if (!isKnownValue(value))
            throw new DeserializationException("Invalid enum value.");
    }
    /**
     * Private so the class only holds constants and is never instantiated.
     */
    private RequestMode() {}
}
