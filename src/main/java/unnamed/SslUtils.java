package unnamed;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The TLS setup of HttpClient's OkHttp client: the platform's trust manager (its trusted
 * certificates) and a socket factory built on it.
 */
public class SslUtils {

    public static final X509TrustManager trustManager = defaultTrustManager();

    private static SSLSocketFactory socketFactory;

    public static synchronized SSLSocketFactory getSocketFactory() {
        if (socketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{trustManager}, null);
                socketFactory = context.getSocketFactory();
            } catch (Exception e) {
                throw new IllegalStateException("no TLS context", e);
            }
        }
        return socketFactory;
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("no trust manager", e);
        }
        throw new IllegalStateException("no X509 trust manager");
    }
}
