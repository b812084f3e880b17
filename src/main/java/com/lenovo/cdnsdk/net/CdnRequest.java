package com.lenovo.cdnsdk.net;

import android.net.Uri;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request of the CDN SDK, built by NetManager.newRequest. enqueue runs it on a worker
 * thread and hands the result to the handler on the main thread: the raw body as the message and
 * the body mapped onto the handler's class through the JsonKey names of its fields.
 */
public final class CdnRequest<T> {

    private static final int TIMEOUT = 10000;

    final HttpMethod method;
    final String url;
    public String contentType;
    public Params params = new Params();
    public RequestHeaders headers = new RequestHeaders();

    public CdnRequest(HttpMethod method, String url) {
        this.method = method;
        this.url = url;
    }

    public final CdnRequest<T> param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public final void enqueue(final ResponseHandler<?> handler) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                final CdnResponse response = new CdnResponse();
                try {
                    response.message = execute(response);
                    if (handler != null && handler.clazz != null && response.message != null) {
                        try {
                            response.data = toBean(new JSONObject(response.message), handler.clazz);
                        } catch (Exception e) {
                            SdkLogger.error("response is not " + handler.clazz.getSimpleName() + ": " + e);
                        }
                    }
                } catch (Exception e) {
                    response.error = e;
                }
                if (handler == null) {
                    return;
                }
                Runnable deliver = new Runnable() {
                    @Override
                    public final void run() {
                        if (response.error != null) {
                            handler.onError(response);
                        } else {
                            handler.onSuccess(response);
                        }
                    }
                };
                Handler main = NetManager.getHandler();
                if (main != null) {
                    main.post(deliver);
                } else {
                    deliver.run();
                }
            }
        }).start();
    }

    private String execute(CdnResponse response) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.map.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        String target = url;
        if (method == HttpMethod.GET && query.length() > 0) {
            target = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setRequestMethod(method.toString());
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            for (Map.Entry<String, String> e : headers.map.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (method == HttpMethod.POST) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            response.code = conn.getResponseCode();
            if (response.code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + response.code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static Object toBean(JSONObject json, Class<?> clazz) throws Exception {
        Object bean = clazz.newInstance();
        for (Field field : clazz.getFields()) {
            JsonKey key = field.getAnnotation(JsonKey.class);
            if (key == null || Modifier.isStatic(field.getModifiers()) || json.isNull(key.name())) {
                continue;
            }
            field.set(bean, toValue(json.get(key.name()), field.getGenericType()));
        }
        return bean;
    }

    private static Object toValue(Object value, Type type) throws Exception {
        if (type instanceof ParameterizedType) {
            Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i), item));
            }
            return list;
        }
        Class<?> c = (Class<?>) type;
        if (c == String.class) {
            return String.valueOf(value);
        } else if (c == int.class || c == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
        } else if (c == long.class || c == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        } else if (c == double.class || c == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
        } else if (c == boolean.class || c == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
        }
        return toBean((JSONObject) value, c);
    }
}
