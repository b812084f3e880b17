/*
 * Holds the four font hinting levels as int constants and checks decoded ints against them.
 */
package org.chromium.gfx.mojom;

import org.chromium.mojo.bindings.DeserializationException;

/**
 * Specifies the font hinting level.
 */

public final class Hinting {

    public static final int NONE = 0;

    public static final int SLIGHT = 1;

    public static final int MEDIUM = 2;

    public static final int FULL = 3;

    private static final boolean IS_EXTENSIBLE = false;

    private Hinting() {}

    /**
     * Because IS_EXTENSIBLE is false, only 0 through 3 pass; for example, 4 returns false.
     */
    public static boolean isKnownValue(int value) {
        if (IS_EXTENSIBLE) {
            return true;
        }
        switch (value) {
            case NONE:
            case SLIGHT:
            case MEDIUM:
            case FULL:
                return true;
            default:
                return false;
        }
    }

    /**
     * Throws DeserializationException for any value outside 0 to 3, so a decoded 4 or -1 is
     * rejected.
     */
    public static void validate(int value) {
        if (!isKnownValue(value) && !IS_EXTENSIBLE) {
            throw new DeserializationException("Invalid enum value.");
        }
    }
}
