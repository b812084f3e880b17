/*
 * Integer codes for DNS query kinds with a range check: isKnownValue accepts only 0 through 5, and
 * validate turns any other code into a DeserializationException.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.DeserializationException;

public final class DnsQueryType {

    public static final int UNSPECIFIED = 0;
    public static final int A = 1;
    public static final int AAAA = 2;
    public static final int TXT = 3;
    public static final int PTR = 4;
    public static final int SRV = 5;

    private static final boolean IS_EXTENSIBLE = false; 


    private DnsQueryType() {}

    public static boolean isKnownValue(int value) {
        switch(value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return true;
        }
        // Any value outside 0 to 5, such as 6 or -1, lands here and gets the false flag, so it
        // counts as unknown.
        return IS_EXTENSIBLE; 
    }

    public static void validate(int value) {
        if (!isKnownValue(value))
            throw new DeserializationException("Invalid enum value.");
    }

}
