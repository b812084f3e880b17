package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP exchange of a NetworkTask: the request (method 1 GET or 2 POST, headers, body,
 * timeout) as its task prepared it, then the open connection and the response.
 */
public class NetworkRequest {

    public static final byte METHOD_GET = 1;
    public static final byte METHOD_POST = 2;

    private static final int DEFAULT_TIMEOUT_MS = 15000;

    private final String url;
    private final Object tag;
    private byte method = METHOD_GET;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private byte[] body;
    private int contentLength = -1;
    private int timeout = DEFAULT_TIMEOUT_MS;
    private HttpURLConnection connection;
    private int responseCode = -1;

    public NetworkRequest(String url, Object tag) {
        this.url = url;
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public void setMethod(byte method) {
        this.method = method;
    }

    public byte getMethod() {
        return method;
    }

    /** Replaces the headers set so far. */
    public void setHeaders(Map<String, String> map) {
        headers.clear();
        if (map != null) {
            headers.putAll(map);
        }
    }

    public void addHeaders(Map<String, String> map) {
        if (map != null) {
            headers.putAll(map);
        }
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setContentLength(int length) {
        this.contentLength = length;
    }

    public void setTimeout(int timeoutMs) {
        this.timeout = timeoutMs;
    }

    /** The connection of the exchange once it has been opened, for its response headers. */
    public HttpURLConnection getConnection() {
        return connection;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Opens the connection, sends the body (POST) and returns the response's status code; the
     * body is then read with readBody.
     */
    int connect() throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestMethod(method == METHOD_POST ? "POST" : "GET");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (method == METHOD_POST) {
            connection.setDoOutput(true);
            byte[] data = body == null ? new byte[0] : body;
            int length = contentLength >= 0 && contentLength <= data.length ? contentLength : data.length;
            connection.setFixedLengthStreamingMode(length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(data, 0, length);
            } finally {
                out.close();
            }
        }
        responseCode = connection.getResponseCode();
        return responseCode;
    }

    /** Reads the whole response body into the buffer. */
    void readBody(ByteArrayOutputStream buffer) throws IOException {
        InputStream in = connection.getInputStream();
        try {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
        } finally {
            in.close();
        }
    }

    void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
