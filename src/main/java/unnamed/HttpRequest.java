/*
 * Builds and sends one OkHttp call as a GET, a form or JSON POST, a multipart POST or a streamed
 * file upload, and reports its progress to a ResponseCallback through a Handler. Callers chain
 * addParam, addHeader, setJsonBody and the cache flags, then call execute. execute creates the
 * result, builds the cache control, body and headers for the chosen method, and enqueues the call.
 * The client, the handler and the global header and parameter maps all come from HttpClient.INIT.
 * Every callback except convertResponse is posted to that handler, and execute changes the
 * request, result, url and upload byte count held on the instance.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import com.lenovo.browser.core.Logger;

/**
 * 网络请求
 */
public class HttpRequest<T> implements Serializable {
    /**
     * FORM_TYPE or JSON_TYPE labels POST and multipart bodies depending on jsonMode,
     * MULTIPART_TYPE sets the multipart envelope, and STREAM_TYPE labels raw file uploads.
     */
    private static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
    private static final MediaType MULTIPART_TYPE = MediaType.parse("multipart/form-data;charset=utf-8");
    private static final MediaType STREAM_TYPE = MediaType.parse("application/octet-stream");
    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=utf-8");

    private HttpMethod method;
    private OkHttpClient client;
    private Request request;
    /**
     * Parameters that go into the URL for GET and into the form or JSON body otherwise, after
     * buildBody merges in the global values from HttpClient.INIT.getHeaders().
     */
    private QueryMap params;
    /**
     * Request headers, into which buildHeaders merges HttpClient.INIT.getParams() each time
     * headers are built.
     */
    private HeaderMap headers;
    private LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
    /**
     * Set only by buildCacheControl and null unless onlyIfCached or noCache is true; each request
     * builder applies it when it is non-null.
     */
    private CacheControl cacheControl;
    public boolean onlyIfCached;
    private boolean noCache;
    private File uploadFile;

    /**
     * Transient, so a serialized request carries no callback; every posted runnable checks it for
     * null except the success runnable, which is only posted after handleResponse found it
     * non-null.
     */
    private transient ResponseCallback<T> callback;
    private Handler handler;
    /**
     * Created fresh by notifyStart on each execute and filled by the response handlers before the
     * callback receives it.
     */
    private HttpResult<T> result;
    /**
     * For GET, appendQuery rewrites this field so that it includes the query string.
     */
    private String url;
    private String jsonBody;
    private String jsonKey;
    /**
     * When true, POST and multipart bodies are typed as JSON and buildFormBody emits a JSON object
     * instead of key=value pairs.
     */
    private boolean jsonMode;
    /**
     * Running total kept across writeTo calls and passed as the first argument to uploadProgress.
     */
    private long uploadedBytes;

    public HttpRequest(HttpMethod method, String url) {
        this.url = url;
        this.method = method;
        init();
    }

    private void notifyProgress(final long uploaded, final long total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.uploadProgress(uploaded, total);
                }
            }
        });
    }

    /**
     * Because this posts to the handler, the error reaches the callback after any onStart already
     * posted, and the result from notifyStart receives the error before onError and onFinish run.
     */
    private void notifyError(final Exception ex) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // The cause is passed on when present, otherwise the exception itself, as
                    // with a non-2xx response built from a plain message.
                    result.setError(ex.getCause() != null ? ex.getCause() : ex);
                    callback.onError(result);
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Takes the shared client and handler from HttpClient.INIT; when no handler is configured, a
     * main-looper Handler is used, so callbacks run on the main thread.
     */
    private void init() {
        this.client = HttpClient.INIT.getClient();
        handler = HttpClient.INIT.getHandler();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (headers == null) {
            headers = new HeaderMap();
        }
        if (params == null) {
            params = new QueryMap();
        }
    }

    /**
     * convertResponse runs directly on the OkHttp callback thread before anything is posted, and
     * if it throws, onError is posted instead of onSuccess. The cast to T is unchecked, so data
     * starts out as the raw body string whatever T is.
     */
    private void handleResponse(final String body) {
        if (callback != null) {
            try {
                result.setBody(body);
                result.setData((T) body);
                callback.convertResponse(result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                        callback.onFinish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("LeOKHttp", e.getMessage());
                notifyError(e);
            }
        }
    }

    /**
     * 公共参数
     */
    private Headers buildHeaders() {
        // On every build, global params from HttpClient.INIT are merged into this request's
        // headers, and then each entry is copied into OkHttp Headers in the map's iteration order.
        Headers.Builder builder = new Headers.Builder();
        final HeaderMap initParams = HttpClient.INIT.getParams();
        if (initParams != null && initParams.size() > 0) {
            if (headers != null) {
                headers.addAll(HttpClient.INIT.getParams());
            }
        }
        if (headers.entries.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entries.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * 一些设置
     */
    private CacheControl buildCacheControl() {
        // If both flags are set, the same builder receives onlyIfCached, maxStale and noCache, so
        // the second build carries all three. A maxStale of Integer.MAX_VALUE seconds accepts a
        // cached response of any age. With neither flag set, cacheControl keeps its previous
        // value.
        CacheControl.Builder builder = new CacheControl.Builder();
        if (onlyIfCached) {
            builder.onlyIfCached();
            builder.maxStale(Integer.MAX_VALUE, TimeUnit.SECONDS);
            cacheControl = builder.build();
        }
        if (noCache) {
            builder.noCache();
            cacheControl = builder.build();
        }
        return cacheControl;
    }

    /**
     * Only the four listed methods produce a request. UPLOAD yields null when buildUploadRequest
     * fails, and execute then returns after the posted onStart and error.
     */
    private void buildRequest() {
        buildCacheControl();
        if (method == HttpMethod.GET) {
            Request.Builder get = buildGetRequest();
            request = get.build();
        }
        if (method == HttpMethod.POST) {
            Request.Builder post = buildPostRequest();
            request = post.build();
        }
        if (method == HttpMethod.MULTI) {
            Request.Builder post = buildMultiRequest();
            request = post.build();
        }
        if (method == HttpMethod.UPLOAD) {
            Request.Builder upload = buildUploadRequest();
            request = upload != null ? upload.build() : null;
        }
    }

    private Request.Builder buildGetRequest() {
        // The tag is the URL before the query is appended, because buildBody only runs after this
        // line.
        Request.Builder builder = new Request.Builder().headers(buildHeaders()).tag(url);
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        // for GET this appends the query parameters to url
        buildBody();
        builder.url(url);
        return builder;
    }

    private Request.Builder buildPostRequest() {
        // The content type follows jsonMode, not which body buildBody chose: a non-empty jsonBody
        // gives a JSON body, otherwise a form or flattened-JSON body is built.
        MediaType type = jsonMode ? JSON_TYPE : FORM_TYPE;
        RequestBody body = RequestBody.create(type, buildBody());
        Request.Builder builder = new Request.Builder()
                .tag(url)
                .headers(buildHeaders()).url(url)
                .post(body);
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        return builder;
    }

    private Request.Builder buildMultiRequest() {
        MediaType type = jsonMode ? JSON_TYPE : FORM_TYPE;
        RequestBody body = RequestBody.create(type, buildBody());
        MultipartBody.Builder multiBuilder = new MultipartBody.Builder();
        multiBuilder.setType(MULTIPART_TYPE);
        // The first part is the unnamed parameter body, followed by one form-data part per file
        // entry, with each part's media type parsed from the file name.
        multiBuilder.addPart(body);
        // files starts empty and has no setter in the shown code, so this loop adds no file
        // parts unless entries are put into it.
        for (Map.Entry<String, File> file : files.entrySet()) {
            File value = file.getValue();
            RequestBody fileBody = RequestBody.create(MediaType.parse(value.getName()), value);
            multiBuilder.addFormDataPart(file.getKey(), value.getName(), fileBody);
        }
        MultipartBody multiBody = multiBuilder.build();

        Request.Builder builder = new Request.Builder()
                .tag(url)
                .headers(buildHeaders()).url(url)
                .post(multiBody);
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        return builder;
    }

    private Request.Builder buildUploadRequest() {
        // A missing file posts an error and returns null, so no call is enqueued.
        if (uploadFile == null) {
            Throwable t = new Throwable("UPLOAD the upload File is null");
            notifyError(new Exception(t.getMessage()));
            return null;
        }
        Request.Builder builder = null;
        try {
            // The stream is opened in each writeTo and closed when that write ends.
            final long fileLength = uploadFile.length();
            RequestBody body = new RequestBody() {

                @Override
                public MediaType contentType() {
                    return STREAM_TYPE;
                }

                @Override
                public void writeTo(okio.BufferedSink sink) throws IOException {
                    OutputStream outputStream = sink.outputStream();
                    // Progress is posted once per chunk of up to 1024 bytes; for a 2500-byte file
                    // the first write posts (1024, 2500), then (2048, 2500), then (2500, 2500).
                    byte[] buffer = new byte[1024];
                    int n;
                    final FileInputStream fileStream = new FileInputStream(uploadFile);
                    try {
                        while ((n = fileStream.read(buffer)) != -1) {
                            uploadedBytes += n;
                            outputStream.write(buffer, 0, n);
                            notifyProgress(uploadedBytes, fileLength);
                        }
                    } finally {
                        fileStream.close();
                    }
                }
            };
            builder = new Request.Builder()
                    .tag(url)
                    .headers(buildHeaders()).url(url)
                    .post(body);
            if (cacheControl != null) {
                builder.cacheControl(cacheControl);
            }
        } catch (Exception e) {
            // An exception while building is logged and reported, and whatever builder had been
            // assigned is returned, which is null if the failure came first.
            Log.i("LeOKHttp", e.getMessage());
            notifyError(e);
        }
        return builder;
    }

    /**
     * 准备key value 键值对
     */
    private String buildBody() {
        // Global values from HttpClient.INIT.getHeaders() are merged into params before either
        // branch runs. GET returns an empty string because its parameters go into url, and a
        // non-empty jsonBody takes precedence over form building. An exception here is logged and
        // leaves bodyStr empty.
        String bodyStr = "";
        try {
            if (HttpClient.INIT.getHeaders() != null && HttpClient.INIT.getHeaders().size() > 0) {
                if (params != null) {
                    params.addAll(HttpClient.INIT.getHeaders());
                }
            }
            if (method == HttpMethod.GET) {
                appendQuery();
            } else if (!TextUtils.isEmpty(jsonBody)) {
                bodyStr = buildJsonBody();
            } else {
                bodyStr = buildFormBody();
            }
        } catch (Exception ef) {
            Log.e("LeOKHttp", ef.getMessage());
        }
        Log.i("LeOKHttp", bodyStr);
        return bodyStr;
    }

    private String appendQuery() {
        try {
            String query = "";
            for (Map.Entry<String, String> param : params.entries.entrySet()) {
                query += param.getKey() + "="
                        + URLEncoder.encode(param.getValue(), "UTF-8")
                        + "&";
            }
            // With no params, the url is left unchanged.
            if (!TextUtils.isEmpty(query)) {
                return url += "?" + query;
            }
        } catch (Exception e) {
            Log.e("LeOKHttp", e.getMessage());
        }
        return url;
    }

    private String buildFormBody() {
        String bodyStr = "";
        try {
            // Every param becomes a string value; with jsonKey k, params a=1 become
            // {"k":{"a":"1"}}, and without jsonKey they become {"a":"1"}.
            if (jsonMode) {
                JSONObject jsonObject = new JSONObject();
                JSONObject value = new JSONObject();
                for (Map.Entry<String, String> param : params.entries.entrySet()) {
                    value.put(param.getKey(), param.getValue());
                }
                if (!TextUtils.isEmpty(jsonKey)) {
                    jsonObject.put(jsonKey, value);
                    bodyStr = jsonObject.toString();
                } else {
                    bodyStr = value.toString();
                }
            } else {
                // Same encoding as appendQuery, so params a=1 and b=2 produce a=1&b=2& with no
                // leading question mark.
                for (Map.Entry<String, String> param : params.entries.entrySet()) {
                    bodyStr += param.getKey() + "="
                            + URLEncoder.encode(param.getValue(), "UTF-8")
                            + "&";
                }
            }
        } catch (Exception e) {
            Log.e("LeOKHttp", e.getMessage());
        }
        return bodyStr;
    }

    private String buildJsonBody() {
        String bodyStr = "";
        try {

            // Params are written into the parsed jsonBody object, replacing keys of the same name;
            // if jsonBody is not valid JSON, the error is logged and an empty body is sent.
            JSONObject jsonObject = new JSONObject(jsonBody);
            for (Map.Entry<String, String> jsonParam : params.entries.entrySet()) {
                jsonObject.put(jsonParam.getKey(), jsonParam.getValue());
            }
            bodyStr = jsonObject.toString();
        } catch (Exception e) {
            Log.e("LeOKHttp", e.getMessage());
        }
        return bodyStr;
    }

    private void notifyStart() {
        // A new result per execute, created before any build step, so that an error posted from
        // buildUploadRequest has a result to fill.
        result = new HttpResult<T>();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onStart(HttpRequest.this);
            }
        });
    }

    public HttpRequest<T> addHeaders(HeaderMap headerMap) {
        headers.addAll(headerMap);
        return this;
    }

    public HttpRequest<T> addParams(QueryMap queryMap) {
        params.addAll(queryMap);
        return this;
    }

    public HttpRequest<T> setJsonBody(String json) {
        this.jsonBody = json;

        return this;
    }

    public HttpRequest<T> addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public HttpRequest<T> setOnlyIfCached(boolean yes) {
        this.onlyIfCached = yes;
        return this;
    }

    /**
     * Call order matters: notifyStart creates result, then buildRequest sets request, and only
     * then can the response handlers use them. Reusing one instance re-runs the query and header
     * merges.
     */
    public void execute(ResponseCallback<T> callback) {
        this.callback = callback;
        notifyStart();
        buildRequest();
        if (request == null) {
            return;
        }
        // onFailure and onResponse run on an OkHttp thread, and each outcome reaches the callback
        // only through posts to the handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyError(e);
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads the whole body into memory and closes it, and the body is
                    // read even for non-2xx responses.
                    String bodyStr = response.body().string();
                    String requestUrl = request.url().toString();
                    // Responses from URLs containing VideoAdManager.adApiUrl have their body
                    // logged at debug level.
                    if (requestUrl.contains(VideoAdManager.adApiUrl)){
                        Logger.debug("LeVideoAdBiz"," bodyStr: "+ bodyStr);
                    }

                    // A non-2xx response reports an Exception carrying the status message, while a
                    // 2xx body goes through handleResponse.
                    if (!response.isSuccessful()) {
                        notifyError(new Exception(response.message()));
                    } else {
                        handleResponse(bodyStr);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyError(e);
                } finally {
                    call.cancel();
                }
            }
        });
    }

    public HttpRequest<T> addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public HttpRequest<T> setNoCache(boolean yes) {
        this.noCache = yes;
        return this;
    }
}
