/*
 * Singleton that keeps the Application and a main-thread Handler set by init, creates GET and POST
 * request objects, and lazily builds one shared OkHttp client. The client combines a 10 MiB disk
 * cache with two interceptors. The network interceptor marks each response cacheable for 3
 * seconds, and the application interceptor forces cached answers while offline. init must run
 * before getClient, because building the cache needs the Application's cache directory.
 */
package unnamed;

import com.lenovo.browser.core.net.LeNetStatus;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public enum HttpClient {
    INIT;

    public static Application application;
    /**
     * Set only by init; it stays null until then. AssetRequestLoader falls back to a fresh
     * main-looper Handler in that case.
     */
    private static Handler handler;
    private static OkHttpClient okHttpClient;
    private static OkHttpClient.Builder clientBuilder;

    private static int connectTimeout = 30;// seconds
    private static int readTimeout = 30;

    private QueryMap headers;
    private HeaderMap params;
    /**
     * The cache interceptor for network
     */
    static final Interceptor cacheHeaderInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            int onlineCacheTime = 3;//在线缓存时间3秒
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, max-age=" + onlineCacheTime)
                    .removeHeader("Pragma")
                    .build();
        }
    };
    /**
     * The cache interceptor for offline
     */
    static final Interceptor offlineCacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();

            // A request that explicitly asks for no-cache passes through unchanged, even when
            // offline.
            if (request.cacheControl() != null && request.cacheControl().noCache()) {
                return chain.proceed(request);
            }

            // Offline, the request becomes only-if-cached with unlimited staleness, so a cached
            // copy of any age is used. Without a copy, OkHttp answers with a 504 response instead
            // of trying the network.
            if (!LeNetStatus.isConnected(application)) {
                request = request.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + Integer.MAX_VALUE)
                        .build();
            }
            return chain.proceed(request);
        }
    };

    public static HttpClient init(Application app) {
        application = app;
        handler = new Handler(Looper.getMainLooper());
        return HttpClient.INIT;
    }

    public static <T> HttpRequest<T> post(String url) {
        return new HttpRequest<T>(HttpMethod.POST, url);
    }

    public static <T> HttpRequest<T> get(String url) {
        return new HttpRequest<T>(HttpMethod.GET, url);
    }

    /**
     * Builds the OkHttp client once
     */
    private static void buildClient() {
        if (clientBuilder == null) {
            File cacheDir = new File(application.getCacheDir(), "okhttpCache");
            // 1024 * 1024 * 10 = 10,485,760 bytes is the size limit of the okhttpCache folder.
            Cache cache = new Cache(cacheDir, 1024 * 1024 * 10);
            clientBuilder = new OkHttpClient.Builder().addNetworkInterceptor(cacheHeaderInterceptor)
                    .addInterceptor(offlineCacheInterceptor).cache(cache).connectTimeout(connectTimeout, TimeUnit.SECONDS)
                            .sslSocketFactory(SslUtils.getSocketFactory(), SslUtils.trustManager).readTimeout(readTimeout, TimeUnit.SECONDS);
        }

        // The client is built once and reused. Both timeouts are read only when the builder is
        // first created, so the values at that moment are the ones that stick.
        if (okHttpClient == null) {
            okHttpClient = clientBuilder.build();
        }
    }

    public QueryMap getHeaders() {
        return headers;
    }

    /**
     * This changes only the stored value. It affects the client only if it is called before the
     * first getClient.
     */
    public HttpClient setReadTimeout(int readTimeOut) {
        HttpClient.readTimeout = readTimeOut;
        return this;
    }

    public HeaderMap getParams() {
        return params;
    }

    public Handler getHandler() {
        return handler;
    }

    public OkHttpClient getClient() {
        buildClient();
        return okHttpClient;
    }
}
