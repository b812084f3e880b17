/*
 * Validation helpers for integer codes: the switch in isKnownValue has no cases, so every input
 * falls through to the false IS_EXTENSIBLE flag and validate throws DeserializationException.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.DeserializationException;

/**
 * Enum with no known values; every value fails validation.
 */
public final class EffectiveConnectionType {

    private static final boolean IS_EXTENSIBLE = false; 


    private EffectiveConnectionType() {}

    public static boolean isKnownValue(int value) {
        switch(value) {
        }
        return IS_EXTENSIBLE; 
    }

    public static void validate(int value) {
        if (!isKnownValue(value))
            throw new DeserializationException("Invalid enum value.");
    }

}
