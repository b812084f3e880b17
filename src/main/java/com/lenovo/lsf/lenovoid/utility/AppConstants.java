package com.lenovo.lsf.lenovoid.utility;

import java.nio.charset.StandardCharsets;

/**
 * Fixed values of the SDK: its source and config names for requests, and the key material with
 * which AesCipher encrypts what the SDK keeps on the device.
 */
public final class AppConstants {
    public static final String source = "lenovoid_sdk";
    public static final String VALUE = "lenovoid";
    public static final String CONFIG_VALUE = "lenovoid_config";
    public static final String appKey = "lenovoid_sdk_appkey";

    /** The password from which the local storage key is derived. */
    static final char[] passwordChars = "lenovoid-local-store".toCharArray();
    /** The CBC initial vector of the local storage cipher (16 bytes). */
    static final byte[] iv = "lsf-local-iv-016".getBytes(StandardCharsets.US_ASCII);

    private AppConstants() {
    }

    /** The key salt for a caller (the package name): each app gets its own key. */
    static byte[] getSalt(String salt) {
        return salt.getBytes(StandardCharsets.UTF_8);
    }
}
