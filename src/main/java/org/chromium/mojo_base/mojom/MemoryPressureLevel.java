/*
 * Integer constants for three pressure levels with a range check for decoding: isKnownValue
 * accepts only 0 through 2, so validate(3) or validate(-1) throws DeserializationException.
 */
package org.chromium.mojo_base.mojom;

import org.chromium.mojo.bindings.DeserializationException;

public final class MemoryPressureLevel {
      public static final int NONE = 0;

      public static final int MODERATE = 1;

      public static final int CRITICAL = 2;


      private MemoryPressureLevel() {}

    private static final boolean IS_EXTENSIBLE = false;

    public static boolean isKnownValue(int value) {
        return (value >= 0 && value <= 2);
    }

    public static void validate(int value) {
        if (!isKnownValue(value))
            throw new DeserializationException("Invalid enum value.");
    }
}
