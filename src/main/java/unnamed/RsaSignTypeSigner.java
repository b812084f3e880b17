/*
 * Produces Base64 RSA signatures over UTF-8 text, using a private key given as Base64 text. sign
 * chooses SHA1withRSA for "RSA" or SHA256withRSA for "RSA2". Either way, loadPrivateKey
 * Base64-decodes the key text into a PKCS#8 key; the text is then signed and the signature encoded
 * with this program's Base64, without line breaks. Any failure comes back as null.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSignTypeSigner {
    private static String readAll(InputStream inputStream, int numBytes) throws IOException {
        InputStreamReader tmp = new InputStreamReader(inputStream);
        StringWriter strWriter = new StringWriter();
        copy(tmp, strWriter, numBytes);
        return strWriter.toString();
    }

    public static String signRsa(String content, String key) {
        String signed = null;
        Signature signature = null;

        try {
            // The key text is turned into bytes with the platform default charset; Base64 text is
            // ASCII, so this leaves it unchanged.
            InputStream tmp = new ByteArrayInputStream(key.getBytes());
            PrivateKey priKey = loadPrivateKey(tmp);
            signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));
            byte[] signatureBytes = signature.sign();
            signed = new String(Base64.encode(signatureBytes));
        } catch (Exception e) {
            return null;
        }

        return signed;
    }

    public static String sign(String content, String key, String algorithm) {
        // Any algorithm name other than "RSA" or "RSA2", including null, returns null.
        return "RSA".equals(algorithm)?signRsa(content, key):("RSA2".equals(algorithm)?signRsa2(content, key):null);
    }

    private static PrivateKey loadPrivateKey(InputStream inPrivateKeyStream) throws Exception {
        PrivateKey priKey = null;

        if (inPrivateKeyStream != null && !TextUtils.isEmpty("RSA")) {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The key is read fully as text and then decoded; line breaks inside a PEM-style body
            // are dropped by Base64's filter.
            byte[] encodedKey = readAll(inPrivateKeyStream, -1).getBytes();
            encodedKey = Base64.decode(encodedKey);
            priKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encodedKey));
        }

        return priKey;
    }

    private static void copy(Reader in, Writer out, int charNum) throws IOException {
        // -1 means an unknown length and selects a 4096-char buffer; the loop reads until end of
        // stream, so charNum only sizes the buffer.
        char[] buffer = new char[charNum == -1?4096:charNum];

        int amountRead;
        while ((amountRead = in.read(buffer)) >= 0) {
            out.write(buffer, 0, amountRead);
        }

    }

    /**
     * Takes the same steps as signRsa, but signs with SHA-256.
     */
    private static String signRsa2(String content, String key) {
        String signed = null;
        Signature signature = null;

        try {
            InputStream tmp = new ByteArrayInputStream(key.getBytes());
            PrivateKey priKey = loadPrivateKey(tmp);
            signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));
            byte[] signatureBytes = signature.sign();
            signed = new String(Base64.encode(signatureBytes));
        } catch (Exception e) {
            return null;
        }

        return signed;
    }
}
