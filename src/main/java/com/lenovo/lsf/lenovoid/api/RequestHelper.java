package com.lenovo.lsf.lenovoid.api;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends the SDK's requests to the account server: the parameters as a form, the answer as an
 * HttpResponse.
 */
public final class RequestHelper {
    private RequestHelper() {
    }

    /** Encodes name/value pairs ({n1, v1, n2, v2, ...}) as "n1=v1&n2=v2". Null values are skipped. */
    public static String encodeParams(String[] params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (params[i] == null || params[i + 1] == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** POSTs the parameters as a form to baseUrl + api (which may hold a query of its own). */
    public static HttpResponse sendRequest(Context context, ServerConfig config, String baseUrl,
            String api, String[] params, Map headers) throws RequestException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(baseUrl + api).openConnection();
            conn.setConnectTimeout(config.connectTimeout);
            conn.setReadTimeout(config.readTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (headers != null) {
                for (Object key : headers.keySet()) {
                    conn.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
                }
            }
            byte[] body = (params == null ? "" : encodeParams(params)).getBytes(StandardCharsets.UTF_8);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResponse(status, readAll(in));
        } catch (IOException e) {
            throw new RequestException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** As sendRequest, always over a secure connection: it carries passwords. */
    public static HttpResponse sendEncryptedRequest(Context context, ServerConfig config,
            String baseUrl, String api, String[] params, Map headers) throws RequestException {
        String secureUrl = baseUrl.startsWith("http://") ? "https://" + baseUrl.substring(7) : baseUrl;
        return sendRequest(context, config, secureUrl, api, params, headers);
    }

    /**
     * 0 for a success; else the number of the server's error code ("USS-0181" gives 181), or the
     * HTTP status when the answer holds no code.
     */
    public static int getResultCode(HttpResponse response) {
        if (response.statusCode == 200) {
            return 0;
        }
        String code = ResponseHandler.parseErrorCode(response);
        if (!TextUtils.isEmpty(code)) {
            try {
                return Integer.parseInt(code.substring(code.indexOf('-') + 1));
            } catch (NumberFormatException e) {
                // not a numbered code
            }
        }
        return response.statusCode;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
