package unnamed;

import java.security.MessageDigest;

/**
 * Helpers of the push SDK: the md5 that signs a push message.
 */
public class SdkUtils {

    /**
     * Lower-case hex md5 of the UTF-8 bytes; null input or a failing digest gives null.
     */
    public static String md5(String s) {
        if (s == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
