/*
 * Constants for the ten same-site contexts a cookie access can have, as plain ints carried in mojo
 * messages. The class cannot be instantiated; callers check incoming values with isKnownValue or
 * validate.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.DeserializationException;

public final class CookieSameSiteContext {
    public static final int CROSS_SITE = 0;
    private static final boolean IS_EXTENSIBLE = false;
    public static final int SAME_SITE_LAX = 2;
    public static final int SAME_SITE_LAX_CROSS_SCHEME_INSECURE_URL = 8;
    public static final int SAME_SITE_LAX_CROSS_SCHEME_SECURE_URL = 5;
    public static final int SAME_SITE_LAX_METHOD_UNSAFE = 1;
    public static final int SAME_SITE_LAX_METHOD_UNSAFE_CROSS_SCHEME_INSECURE_URL = 7;
    public static final int SAME_SITE_LAX_METHOD_UNSAFE_CROSS_SCHEME_SECURE_URL = 4;
    public static final int SAME_SITE_STRICT = 3;
    public static final int SAME_SITE_STRICT_CROSS_SCHEME_INSECURE_URL = 9;
    public static final int SAME_SITE_STRICT_CROSS_SCHEME_SECURE_URL = 6;

    private CookieSameSiteContext() {
    }

    /**
     * The ten constants fill 0 through 9 with no gaps, so a bounds check is enough: 5 passes,
     * while -1 or 10 fails.
     */
    public static boolean isKnownValue(int i) {
        return i >= 0 && i <= 9;
    }

    /**
     * Returns quietly for a known value and throws DeserializationException for anything else,
     * such as 12.
     */
    public static void validate(int i) {
        if (!isKnownValue(i)) {
            throw new DeserializationException("Invalid enum value.");
        }
    }
}
