/*
 * Turns strings into hex-encoded message digests through java.security.MessageDigest, hashing the
 * text's bytes in the platform default encoding. The static helpers return null when the algorithm
 * is unavailable. The instance method, reached through a lazily created shared instance, always
 * uses MD5 and returns an empty string on any failure. A lowercase and an uppercase digit table
 * back the two hex formats, and md5Twice feeds the uppercase hex of one MD5 into a second MD5.
 */
package com.lenovo.lsf.lenovoid.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    
    private static final char[] HEX_DIGITS_LOWER = new char[] { '0', '1', '2',
        '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    
    /**
     * Only digest() reads this, so the instance path is fixed to MD5 while the static helpers take
     * any algorithm.
     */
    private final String algorithm = "MD5";
    
    private static HashUtils instance = null;
    
    private HashUtils() {
        
    }
    
    /**
     * Creates the shared instance on the first call and hands back that same object on every later
     * call.
     */
    public static HashUtils getInstance() {
        if (instance == null) {
            instance = new HashUtils();
        }
        return instance;
    }
    
    public static String digestHex(String text, String algorithm) {
        String sresult = "" ;
        
        byte[] password = text.getBytes();
        try {
            
            // An empty algorithm name selects SHA-256; an unknown name raises
            // NoSuchAlgorithmException, which becomes a null result.
            MessageDigest alg = MessageDigest.getInstance(algorithm. equals("" ) ? "SHA-256" : algorithm);
            alg.update(password);
            
            byte[] hash = alg.digest();
            for (int i = 0 ; i < hash.length ; i++ ) {
                
                // Masking with 0xFF undoes sign extension, so byte -1 gives "ff" rather than
                // "ffffffff"; a one-digit result such as "a" for 0x0A gets a leading zero, keeping
                // two characters per byte.
                String hex = Integer.toHexString( 0xFF & hash[i]);
                if (hex.length()==1){
                    sresult += "0" ;
                }
                
                sresult += hex;
            }
            return  sresult;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private final static char HEX_DIGITS_UPPER[] = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble is masked and then shifted unsigned, and the low nibble is masked
            // alone; byte 0xAB gives 'A' then 'B'.
            sb.append(HEX_DIGITS_UPPER[(0xf0 & bytes[i]) >>> 4]).append(
                HEX_DIGITS_UPPER[0x0f & bytes[i]]);
        }
        return sb.toString();
    }

    public static String md5Twice(String content) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(content.getBytes());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        // The second round hashes the 32 uppercase hex characters of the first digest, not its 16
        // raw bytes.
        String hex = bytesToHex(md5.digest());
        md5.reset();
        md5.update(hex.getBytes());
        String lastResult = bytesToHex(md5.digest());
        return lastResult;
    }
    
    public final String digest(String content) {
        if (content == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(content.getBytes());
            byte[] bytes = md.digest();
            StringBuilder sb = new StringBuilder(2 * bytes.length);
            for (int i = 0; i < bytes.length; i++) {
                // The shift binds tighter than &, so it runs first and the mask strips the sign
                // bits: byte 0xAB (-85) shifts to -6, masks to 10 and gives 'a', then the low
                // nibble gives 'b'.
                sb.append(HEX_DIGITS_LOWER[bytes[i] >> 4 & 0xf]).append(
                    HEX_DIGITS_LOWER[bytes[i] & 0xf]);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
}
