/*
 * Sends a JSON body by HTTP POST and returns the response text. It also builds the signed, sorted
 * query strings and the JSON bodies such requests carry. httpPost picks the plain or TLS path from
 * the URL prefix. Each path holds a wake lock from WakeLockHelper while the request runs, writes
 * the body as UTF-8 bytes, and turns the status code into either the body or a short error phrase.
 * buildSignedQuery joins the non-empty parameters in key order and signs them with
 * RsaSignTypeSigner, using the "push_key" value from ConfigUtils.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
    /**
     * Turns the status codes 400, 401, 404 and 500 into fixed phrases; any other non-200 code
     * gives null, the same result as a failed request.
     */
    private static String getErrorMessage(Context context, int errorCode) {
        if(errorCode == 400) {
            return "invalid parameters";
        } else if(errorCode == 401) {
            return "token error";
        } else if(errorCode == 404) {
            return "resource not exsit";
        } else if(errorCode == 500) {
            return "internal error";
        } else {
            return null;
        }
    }

    /*
     * post request over http or https, chosen by the url scheme
     */
    public static String httpPost(Context context, String url, String postData, String token) {
        Log.d("HttpImpl", "httpPost url: "+url);
        // Only URLs beginning with "http:" go to the plain path; every other URL goes to the HTTPS
        // path, which opens it as an HttpsURLConnection.
        if(url.startsWith("http:")) {
            return httpPostDefault(context, url, postData, token);
        } else {
            return httpsPostDefault(context, url, postData, token);
        }
    }

    /*
     * post request with timeout,the unit is millisecond
     */
    public static String httpPostWithTimeout(Context context, String url, String postData,
                                             String token, int timeout) {
        // Returns the response body on 200, an error phrase for the four codes above, and null for
        // other codes or when an IOException or RuntimeException is thrown. timeout applies
        // separately to connecting and to reading.
        HttpURLConnection httpUrlConnection = null;
        String result = null;
        try {

            if (context != null) {
                // The wake lock has a 30-second limit, so the device can sleep again even if the
                // request outlives it; the finally block releases it sooner.
                WakeLockHelper.acquireWakeLock(context, "httpPost", 30);
            }

            String jsonRequestString = postData.toString();

            URL _url = new URL(url);

            httpUrlConnection = (HttpURLConnection) _url.openConnection();
            // Content-Length uses the byte count, not the string length, so multibyte UTF-8 text
            // is counted correctly.
            byte[] content = jsonRequestString.getBytes("UTF-8");
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setConnectTimeout(timeout);
            httpUrlConnection.setReadTimeout(timeout);
            httpUrlConnection.setRequestProperty("Content-Type", "application/json");
            httpUrlConnection.setRequestProperty("Content-Length",
                    String.valueOf(content.length));
            if(token != null) {
                // token is sent as the whole Authorization header value, with no scheme prefix
                // added.
                httpUrlConnection.setRequestProperty("Authorization", token);
            }
            if (Build.VERSION.SDK_INT >= 17) {
                httpUrlConnection.setDoOutput(true);
            }

            OutputStream os = httpUrlConnection.getOutputStream();

            os.write(content);
            os.flush();
            // The body must be written and closed before getResponseCode, which sends the request
            // and waits for the status.
            os.close();

            int code = httpUrlConnection.getResponseCode();
            Log.d("HttpImpl", "http code = " + code);
            if (code == 200) {
                result = readStream(httpUrlConnection.getInputStream());
            } else {
                Log.d("HttpImpl", "https message = " + httpUrlConnection.getResponseMessage());
                result = getErrorMessage(context, code);
            }
            Log.d("HttpImpl", "http result = " + result);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("HttpImpl", "e : " + e + "     url:" + url);
        } catch (RuntimeException e) {
            Log.d("HttpImpl", "e : " + e + "     url:" + url);
        } finally {
            if (httpUrlConnection != null) {
                // The finally block disconnects and releases the lock on every path, including
                // after exceptions.
                httpUrlConnection.disconnect();
            }
            if (context != null) {
                WakeLockHelper.releaseWakeLock(context, "httpPost");
            }
        }

        return result;
    }

    /**
     * Takes every parameter whose value is neither null nor the empty string, writes key=value
     * pairs sorted by key and joined with '&', and returns their SHA256withRSA signature in
     * Base64, or null if signing fails. Example: {b=2, a=[x, y], c=""} gives "a=[x,y]&b=2".
     */
    public static String buildSignedQuery(Context context, HashMap<String,Object> params) {
        ArrayList<String> keys = new ArrayList<>();
        for(Map.Entry<String,Object> entry:params.entrySet()) {
            if(entry.getValue() == null || "".equals(entry.getValue())) {
                continue;
            }
            keys.add(entry.getKey());
        }
        Collections.sort(keys,new Comparator(){

            @Override
            public int compare(Object lhs, Object rhs) {
                try {
                    // Keys are compared by their GB2312 bytes read as ISO-8859-1 characters, so
                    // the order follows raw byte values; for ASCII keys this matches plain string
                    // order. An encoding failure makes the two keys compare as equal.
                    String str1 = new String(lhs.toString().getBytes("GB2312"), "ISO-8859-1");
                    String str2 = new String(rhs.toString().getBytes("GB2312"), "ISO-8859-1");
                    return str1.compareTo(str2);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }

        });
        StringBuilder content = new StringBuilder();
        for(int i=0; i<keys.size(); i++) {
            Object value = params.get(keys.get(i));
            // Lists are written as "[a,b]": their elements' string forms joined by commas, with no
            // spaces or quoting.
            if(value instanceof List) {
                List<Object> values = (List<Object>) value;
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for(int j=0; j<values.size(); j++) {
                    sb.append(values.get(j));
                    if(j<values.size()-1) {
                        sb.append(",");
                    }
                }
                sb.append("]");
                value = sb.toString();
            }
            content.append(keys.get(i));
            content.append("=");
            content.append(value);
            if(i<keys.size()-1) {
                content.append("&");
            }
        }
        // "push_key" must hold a Base64 PKCS#8 RSA private key, or the signature comes back null.
        String pushKey = ConfigUtils.getString(context, "push_key");
        return RsaSignTypeSigner.sign(content.toString(), pushKey, "RSA2");
    }

    /*
     * 将输入流转换为字符串
     * */
    public static String readStream(InputStream inputStream) {
        // Reads the whole stream as UTF-8 and joins its lines with the line terminators dropped;
        // an IOException leaves whatever was read so far as the result.
        InputStreamReader in;
        BufferedReader br;
        StringBuilder sb = new StringBuilder();
        try {
            in = new InputStreamReader(inputStream, "UTF-8");
            br = new BufferedReader(in);
            String tmpStr;
            while ((tmpStr = br.readLine()) != null) {
                sb.append(tmpStr);
            }
            // The reader, and with it the stream, is closed only when reading ends without an
            // error.
            br.close();
        } catch (IOException e) {
        }
        return sb.toString();
    }

    /**
     * Puts each entry into a JSON object and turns Lists into JSON arrays. An entry whose put
     * throws JSONException is printed and left out. A key put with a null value is removed rather
     * than stored, so null values do not appear either.
     */
    public static String toJson(HashMap<String,Object> params) {
        JSONObject jsonObject = new JSONObject();
        for(Map.Entry<String,Object> entry:params.entrySet()) {
            try {
                Object value = entry.getValue();
                if((value instanceof List)) {
                    JSONArray jsonArray = new JSONArray((List)value);
                    jsonObject.put(entry.getKey(), jsonArray);
                } else {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /*
     * post request with default timeout,the unit is millisecond
     */
    public static String httpPostDefault(Context context, String url, String postData, String token) {
        // Sets both the connect and the read timeout to 60 seconds.
        return httpPostWithTimeout(context, url, postData, token, 60 * 1000);
    }

    /*
     * post request with timeout,the unit is millisecond
     */
    public static String httpsPostWithTimeout(Context context, String url, String postData,
                                             String token, int timeout) {
        // Follows the same steps as httpPostWithTimeout on an HttpsURLConnection, with its own
        // wake-lock tag "httpsPost", so a plain and a secure request hold separate locks. Here any
        // Exception yields null, including a failed cast when the URL is not HTTPS.
        HttpsURLConnection httpUrlConnection = null;
        String result = null;
        try {

            if (context != null) {
                WakeLockHelper.acquireWakeLock(context, "httpsPost", 30);
            }

            String jsonRequestString = postData.toString();

            URL _url = new URL(url);

            httpUrlConnection = (HttpsURLConnection) _url.openConnection();
            byte[] content = jsonRequestString.getBytes("UTF-8");
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setConnectTimeout(timeout);
            httpUrlConnection.setReadTimeout(timeout);
            httpUrlConnection.setRequestProperty("Content-Type", "application/json");
            httpUrlConnection.setRequestProperty("Content-Length",
                    String.valueOf(content.length));
            if(token != null) {
                httpUrlConnection.setRequestProperty("Authorization", token);
            }

            // Output is enabled on every API level on this path.
            httpUrlConnection.setDoOutput(true);

            OutputStream os = httpUrlConnection.getOutputStream();

            os.write(content);
            os.flush();
            os.close();

            int code = httpUrlConnection.getResponseCode();
            Log.d("HttpImpl", "https code = " + code);
            if (code == 200) {
                result = readStream(httpUrlConnection.getInputStream());
            } else {
                Log.d("HttpImpl", "https message = " + httpUrlConnection.getResponseMessage());
                result = getErrorMessage(context, code);
            }
            Log.d("HttpImpl", "http result = " + result);
        } catch (Exception e) {
            Log.d("HttpImpl", "e : " + e + "     url:" + url);
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
            if (context != null) {
                WakeLockHelper.releaseWakeLock(context, "httpsPost");
            }
        }

        return result;
    }

    /*
     * post request with default timeout,the unit is millisecond
     */
    public static String httpsPostDefault(Context context, String url, String postData,String token) {
        // Uses the same 60-second default for the HTTPS path.
        return httpsPostWithTimeout(context, url, postData, token, 60 * 1000);
    }
}
