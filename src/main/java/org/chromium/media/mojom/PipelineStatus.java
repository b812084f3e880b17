/*
 * Checks integer enum values during deserialization; isKnownValue reports no value as known, so
 * validate rejects every input with a DeserializationException.
 */
package org.chromium.media.mojom;

import org.chromium.mojo.bindings.DeserializationException;

public final class PipelineStatus {
    private static final boolean IS_EXTENSIBLE = false;

    public static boolean isKnownValue(int value) {
        return false;
    }

    public static void validate(int value) {
        if (!isKnownValue(value)) {
            throw new DeserializationException("Invalid enum value.");
        }
    }

    private PipelineStatus() {
    }
}
