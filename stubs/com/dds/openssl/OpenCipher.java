package com.dds.openssl;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Plain stand-in for the native cipher library (com.dds.openssl, not served) that the browser's
 * login request is signed with (login/LoginNet). getTokenResult wraps the login parameters as
 * Base64 text and getSignResult gives the hex SHA-256 of the text to sign; the local stand-in
 * server (stubs/localserver/BrowserService) reads and checks them the same way. "error" is the
 * library's answer when it cannot work (null input).
 */
public class OpenCipher {
    private static final OpenCipher INSTANCE = new OpenCipher();

    public static OpenCipher getInstance() {
        return INSTANCE;
    }

    public String getTokenResult(String plain, Context context) {
        if (plain == null) {
            return "error";
        }
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String getSignResult(String text, Context context) {
        if (text == null) {
            return "error";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return "error";
        }
    }

    /**
     * The library's check that the app is signed with the maker's certificate. The certificate it
     * compares with lives in the native library and cannot be had, so this stand-in never confirms
     * it: it answers false, as a stand-in for a licence check must.
     */
    public boolean getCertificationSignature(Context context) {
        return false;
    }
}
