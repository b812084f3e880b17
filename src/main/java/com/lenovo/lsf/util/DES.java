package com.lenovo.lsf.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES encryption of the device id that the third-party login page is given ("edi"), so that the
 * id does not travel in plain text in the page's address. The result is upper-case hex.
 */
public final class DES {
    /** The key shared with the account server's third-party login page. */
    private static final byte[] KEY = "lsf-oaut".getBytes(StandardCharsets.US_ASCII);

    private DES() {
    }

    public static String encryptDES(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)),
                new IvParameterSpec(KEY));
        byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(out.length * 2);
        for (byte b : out) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
