/*
 * Converts between bytes and Base64 text using the A-Z, a-z, 0-9, +, / alphabet with = padding,
 * wrapped in URL encoding: encode URL-encodes its result and decode URL-decodes its input first.
 * decode(String) hands the text to a stream-writing helper that maps each character through
 * decode(char) and collects the bytes in memory, while encode works straight from legalChars.
 */
package com.lenovo.lsf.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Base64 {
    
    private static final char[] legalChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();


    /**
     * Maps a character to its 6-bit value; '=' maps to 0 so padded groups still compute, and any
     * other character throws a RuntimeException.
     */
    private static int decode(char c) {
        if (c >= 'A' && c <= 'Z') {
            return ((int) c) - 65;
        } else if (c >= 'a' && c <= 'z') {
            return ((int) c) - 97 + 26;
        } else if (c >= '0' && c <= '9') {
            return ((int) c) - 48 + 26 + 26;
        } else {
            switch (c) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                return 0;
            default:
                throw new RuntimeException("unexpected code: " + c);
            }
        }
    }
    
    /**
     * 解码
     */
    private static void decode(String encoded,OutputStream os) throws IOException {
      int i = 0;

      int len = encoded.length();

      // Each pass skips characters at or below a space, such as those encode inserts, then reads
      // exactly four characters; with fewer than four left, charAt throws.
      while (true) {
        while (i < len && encoded.charAt(i) <= ' ')
          i++;

        if (i == len)
          break;

        int tri = (decode(encoded.charAt(i)) << 18)
                  + (decode(encoded.charAt(i + 1)) << 12)
                  + (decode(encoded.charAt(i + 2)) << 6)
                  + (decode(encoded.charAt(i + 3)));

        // Example: "TWE=" gives 19, 22, 4, 0, so the first byte is 77 and the second 97; the '='
        // in fourth place then stops the loop before a third byte.
        os.write((tri >> 16) & 255);
        if (encoded.charAt(i + 2) == '=')
          break;
        os.write((tri >> 8) & 255);
        if (encoded.charAt(i + 3) == '=')
          break;
        os.write(tri & 255);

        i += 4;
      }
    }



    public static byte[] decode(String encoded) {
    	// URL decoding runs first to undo what encode adds, turning %2B, %2F and %3D back into +,
    	// / and =.
    	encoded=URLDecoder.decode(encoded);
      ByteArrayOutputStream dos = new ByteArrayOutputStream();
      try {
		decode(encoded, dos);
	} catch (IOException e) {
		throw new RuntimeException();
	}
      byte[] barray= dos.toByteArray();            
      try {
    	  dos.close();
        } catch (IOException e) {
          System.err.println("Error while decoding BASE64: " + e.toString());
        }
      return barray;
    }
    
  /**
   * 编码
   */
    public static String encode(byte[] in ) {
       int length=in.length;
       // 3 bytes encode to 4 chars.
       StringBuffer out = new StringBuffer(length * 3/2 );

       int end = 0+ length - 3;
       int i = 0+0;
       int groupsInLine = 0;

       while ( i <= end ) {
           int group = ((((int)in[i]) & 0x0ff) << 16)
                    | ((((int)in[i+1]) & 0x0ff) << 8)
                    | (((int)in[i+2]) & 0x0ff);

           out.append( legalChars[(group >> 18) & 63] );
           out.append( legalChars[(group >> 12) & 63] );
           out.append( legalChars[(group >> 6) & 63] );
           out.append( legalChars[group & 63] );

           i += 3;          
           
           // After every 15 groups, that is 60 characters, a space is added, which URLEncoder
           // later turns into +.
           if ( groupsInLine++ >= 14 ) {
              groupsInLine = 0;
              out.append( " " );
           }
       }
       
       // Tail: 1 or 2 remaining bytes
       if ( i == 0+ length - 2 ) {
           // One character of padding
           int group = ((((int)in[i]) & 0x0ff) << 16)
                    | ((((int)in[i+1])& 0x0ff) << 8);

           // Example: five input bytes give end = 2, so the loop handles bytes 0 to 2 and leaves i
           // = 3 = length - 2; this branch then writes three characters and one =.
           out.append( legalChars[(group >> 18) & 63] );
           out.append( legalChars[(group >> 12) & 63] );
           out.append( legalChars[(group >> 6) & 63] );
           out.append( "=" );
       }
       else if (i == 0+ length - 1) {
           // Two characters of padding
           int group = (((int)in[i]) & 0x0ff) << 16;

           out.append( legalChars[(group >> 18) & 63] );
           out.append( legalChars[(group >> 12) & 63] );
           out.append( "==" );
       }

        return URLEncoder.encode(out.toString());
    }


}
