package unnamed;

import java.util.Map;

/**
 * Signs the video API's query parameters: the RSA2 (SHA256withRSA) signature, through RsaSigner,
 * of the parameters joined as "key=value" in ascending key order. The merchant's private key is
 * not part of this program (like its merchant id, VideoApiConfig's placeholder), so MERCHANT_KEY
 * is empty and the sign stays empty until a key is put there.
 */
public class RequestSigner {

    private static final String MERCHANT_KEY = "";

    public static String sign(QueryMap params) {
        if (params == null || params.entries == null || MERCHANT_KEY.length() == 0) {
            return "";
        }
        Map<String, String> entries = params.entries;
        return RsaSigner.sign(RsaSigner.buildQueryString(entries), MERCHANT_KEY);
    }
}
