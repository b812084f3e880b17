/*
 * Checks integer values for this enum during deserialization: validate throws
 * DeserializationException whenever isKnownValue rejects a value, and isKnownValue accepts every
 * value only when IS_EXTENSIBLE is set.
 */
package org.chromium.media.mojom;

import org.chromium.mojo.bindings.DeserializationException;

public final class EncryptionScheme {

    private static final boolean IS_EXTENSIBLE = false;

    private  EncryptionScheme(){}

    public static boolean isKnownValue(int value) {
        if (IS_EXTENSIBLE) {
            return true;
        }
        return false;
    }

    public static void validate(int value) {
        if (!isKnownValue(value)) {
            throw new DeserializationException("Invalid enum value.");
        }
    }
}
