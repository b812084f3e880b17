/*
 * Provides static helpers that sign text with SHA-256 RSA and build a sorted query string, plus a
 * certificate check that ends the process on failure. sign parses the key text through
 * loadPrivateKey, which reads it with StreamUtils, decodes it from Base64 and builds a PKCS#8
 * private key. The Base64 signature sign produces is meant to go alongside query strings that
 * buildQueryString builds from parameter maps.
 */
package unnamed;

import android.content.Context;

import com.dds.openssl.OpenCipher;
import java.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RsaSigner {

    /**
     * The key text must be Base64 of a PKCS#8 DER key. Any failure during parsing or signing is
     * printed, and the method then returns an empty string instead of throwing.
     */
    public static String sign(String content, String key) {
        try {
            PrivateKey priKey = loadPrivateKey(new ByteArrayInputStream(key.getBytes()));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(priKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));

            byte[] signed = signature.sign();
            // The raw signature bytes are Base64-encoded before they are turned into a String.
            return new String(Base64.getEncoder().encode(signed));
        } catch (Exception e) {
            Exception exception = new Exception("\u0052\u0053\u0041\u0043\u006F\u006E\u0074\u0065\u006E\u0074\u0020\u003D\u0020" + content, e);
            exception.printStackTrace();
        }
        return "";
    }

    /**
     * Keys are sorted in ascending order, and entries whose value is empty are skipped. For
     * example, {b=2, a=1, c=""} gives "a=1&b=2". A null map gives null, not an empty string.
     */
    public static String buildQueryString(Map<String, String> params) {
        if (params == null) return null;

        StringBuilder sb = new StringBuilder();

        List<String> keys = new ArrayList<>(params.keySet());

        Collections.sort(keys);

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);

            String result = String.valueOf(params.get(key));

            if (result != null && result.length() > 0) {
                // The separator is written only once something has already been appended.
                sb.append(sb.length() == 0 ? "" : "&")
                        .append(key)
                        .append("=")
                        .append(result);
            }
        }

        return sb.toString();

    }


    private static PrivateKey loadPrivateKey(InputStream in) throws Exception {
        if (in == null || StringUtils.isEmpty("RSA")) return null;

        //key加密解密实例
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        String content = StreamUtils.readString(in);

        // The MIME decoder skips characters outside the Base64 alphabet, such as line breaks, so
        // the key text may span several lines.
        byte[] keyByteArray = Base64.getMimeDecoder().decode(content.getBytes());

        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyByteArray);

        return keyFactory.generatePrivate(keySpec);
    }

    /**
     * Exits the process with status 255 when getCertificationSignature reports false for this
     * context.
     */
    public static void checkCertification(Context context) {
        boolean correctSignature = OpenCipher.getInstance().getCertificationSignature(context);
        if(!correctSignature){
            System.exit(0xFF);
        }
    }
}
