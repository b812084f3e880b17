/*
 * Integer codes for where a fetched response came from: isKnownValue accepts only 0 through 3, and
 * validate throws DeserializationException for anything else.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.DeserializationException;

/**
 * The source the response came from.
 * 
 */
public final class FetchResponseSource {

    public static final int UNSPECIFIED = 0;
    public static final int NETWORK = 1;
    public static final int HTTP_CACHE = 2;
    public static final int CACHE_STORAGE = 3;

    private static final boolean IS_EXTENSIBLE = false; 


    private FetchResponseSource() {}

    public static boolean isKnownValue(int value) {
        switch(value) {
            case 0:
            case 1:
            case 2:
            case 3:
                return true;
        }
        // Any code outside 0 to 3, such as 4, reaches here and is rejected because the flag is
        // false.
        return IS_EXTENSIBLE; 
    }

    public static void validate(int value) {
        if (!isKnownValue(value))
            throw new DeserializationException("Invalid enum value.");
    }

}
