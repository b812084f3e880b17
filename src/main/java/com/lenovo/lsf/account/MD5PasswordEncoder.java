/*
 * Hashes a string with a MessageDigest algorithm and returns the digest as upper-case hexadecimal.
 * The shared instance uses MD5, while the public constructor accepts any algorithm name that
 * MessageDigest recognises.
 */
package com.lenovo.lsf.account;

import java.security.MessageDigest;

final class MD5PasswordEncoder {
    private static final char[] HEX_DIGITS
            = new char[] {
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
            };
    /**
     * Created lazily on the first instance() call.
     */
    private static MD5PasswordEncoder instance;
    private final String encodingAlgorithm;

    private MD5PasswordEncoder() {
        encodingAlgorithm = "MD5";
    }

    /**
     * Create a password encoder instance.
     * 
     */
    public MD5PasswordEncoder(String encodingAlgorithm) {
        this.encodingAlgorithm = encodingAlgorithm;
    }

    /**
     * Each byte becomes two characters, high nibble first. The & 0x0f drops the sign bits that >>
     * carries over: byte 0xA5 (-91) >> 4 is -6, and masking gives 10, so 'A', then the low nibble
     * gives '5', producing "A5".
     */
    private String getFormattedText(byte[] bytes) {
        int len = bytes.length;
        StringBuilder buf = new StringBuilder(len * 2);
        // 把密文转换成十六进制的字符串形式
        for (int j = 0; j < len; j++) {
            buf.append(HEX_DIGITS[bytes[j] >> 4 & 0x0f]);
            buf.append(HEX_DIGITS[bytes[j] & 0x0f]);
        }
        return buf.toString();
    }

    public static MD5PasswordEncoder instance() {
        if (instance == null) {
            instance = new MD5PasswordEncoder();
        }

        return instance;
    }

    /**
     * Hashes the text with the configured algorithm and returns it as upper-case hex.
     *
     * @param rawData text to hash
     * @return the hex digest, null for null input, or an empty string on failure
     */

    public String encode(String rawData) {
        if (null == rawData) {
            return null;
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(encodingAlgorithm);
            // String.getBytes uses the platform default charset, so non-ASCII input hashes
            // according to that encoding.
            messageDigest.update(rawData.getBytes());
            byte[] bytes = messageDigest.digest();
            return getFormattedText(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
