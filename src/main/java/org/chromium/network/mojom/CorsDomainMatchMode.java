/*
 * Three int constants for how CORS matching treats subdomains. isKnownValue and validate check
 * values taken from messages.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.DeserializationException;

public final class CorsDomainMatchMode {
    public static final int ALLOW_REGISTRABLE_DOMAINS = 1;
    public static final int ALLOW_SUBDOMAINS = 0;
    public static final int DISALLOW_SUBDOMAINS = 2;
    private static final boolean IS_EXTENSIBLE = false;

    private CorsDomainMatchMode() {
    }

    /**
     * The values occupy 0 to 2 with no gaps: 1 passes, and 3 is rejected.
     */
    public static boolean isKnownValue(int i) {
        return i >= 0 && i <= 2;
    }

    public static void validate(int i) {
        if (!isKnownValue(i)) {
            throw new DeserializationException("Invalid enum value.");
        }
    }
}
