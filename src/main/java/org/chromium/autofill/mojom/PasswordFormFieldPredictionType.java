/*
 * Defines four int constants for a password form field prediction; isKnownValue accepts exactly 0
 * to 3, and validate throws a DeserializationException for anything else.
 */
package org.chromium.autofill.mojom;

public final class PasswordFormFieldPredictionType {

    public static final int USERNAME = 0;
    public static final int CURRENT_PASSWORD = 1;
    public static final int NEW_PASSWORD = 2;
    public static final int NOT_PASSWORD = 3;
    private static final boolean IS_EXTENSIBLE = false;

    private PasswordFormFieldPredictionType() {
    }

    public static boolean isKnownValue(int value) {
        switch(value) {
            case 0:
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * IS_EXTENSIBLE is false, so only the known values pass; for example, 4 throws.
     */
    public static void validate(int value) {
        if (IS_EXTENSIBLE || isKnownValue(value)) {
            return;
        }
        throw new org.chromium.mojo.bindings.DeserializationException("Invalid enum value.");
    }
}
