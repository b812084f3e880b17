/*
 * Integer constants for five message pump kinds. isKnownValue accepts only the contiguous range 0
 * through 4, so validate(4), JAVA, passes while validate(5) throws a DeserializationException.
 */
package org.chromium.mojo_base.mojom;

import org.chromium.mojo.bindings.DeserializationException;

public final class MessagePumpType {
      public static final int DEFAULT = 0;

      public static final int UI = 1;

      public static final int CUSTOM = 2;

      public static final int IO = 3;

      public static final int JAVA = 4;


      private MessagePumpType() {}

    private static final boolean IS_EXTENSIBLE = false;

    public static boolean isKnownValue(int value) {
        return (value >= 0 && value <= 4);
    }

    public static void validate(int value) {
        if (!isKnownValue(value))
            throw new DeserializationException("Invalid enum value.");
    }
}
