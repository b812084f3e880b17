/*
 * Stand-in for the remote services the program calls (its *.example hosts and the fixed addresses
 * of com/evtatra): one small server on the JDK's built-in HTTP server, listening on 127.0.0.1 only,
 * HTTP on port 80 and HTTPS on port 443 (key store stubs/localserver/server.p12; the HTTPS port ends
 * TLS and hands each request on to the HTTP port). The program reaches
 * it through JVM settings alone (see the README): a hosts file (jdk.net.hosts.file) naming every
 * service host as 127.0.0.1, an HTTP proxy (http.proxyHost/http.proxyPort) so that plain-HTTP requests,
 * also those to fixed IP addresses and odd ports, come here and nowhere else, and a trust store
 * (javax.net.ssl.trustStore) for the HTTPS port. Each part's endpoints are answered by one Service
 * class listed in services(); a path that no service serves gets HTTP 404.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LocalServer {

    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;
    /** Folder of the server's own files; stored state goes under target/localserver. */
    static final Path HOME = Paths.get(System.getProperty("localserver.home", "stubs/localserver"));
    static final Path STATE = Paths.get(System.getProperty("localserver.state", "target/localserver"));
    private static final String STARTED = "localserver.started";
    private static final char[] PASSWORD = "localserver".toCharArray();

    /** One class per part; each part fills its own class. */
    private static Service[] services() {
        return new Service[] {
            new ConfigService(),
            new BrowserService(),
            new AccountService(),
            new StatsService(),
            new FeedService(),
            new PushService(),
            new WifiService(),
            new WebService(),
        };
    }

    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();

    private LocalServer() {
    }

    /**
     * Starts the server once per JVM (also when called from several Robolectric sandboxes, which
     * each load this class anew) and returns its HTTP port.
     */
    public static synchronized int start() throws IOException {
        if (System.getProperty(STARTED) == null) {
            LocalServer server = new LocalServer();
            for (Service service : services()) {
                service.register(server);
            }
            server.listen();
            System.setProperty(STARTED, "true");
        }
        return HTTP_PORT;
    }

    /** Serves path exactly (the query aside); a path ending in "*" serves every path it begins. */
    public void handle(String path, Handler handler) {
        boolean prefix = path.endsWith("*");
        Map<String, Handler> map = prefix ? prefixes : exact;
        String key = prefix ? path.substring(0, path.length() - 1) : path;
        if (map.put(key, handler) != null) {
            throw new IllegalStateException("two handlers for " + path);
        }
    }

    /** A plain data file that ships in stubs/localserver/data. */
    public static Path data(String name) {
        return HOME.resolve("data").resolve(name);
    }

    /** A file for what the server stores as it arrives, under target/localserver (made on demand). */
    public static Path state(String name) throws IOException {
        Path path = STATE.resolve(name);
        Files.createDirectories(path.getParent());
        return path;
    }

    private void listen() throws IOException {
        InetAddress loopback = loopback();
        HttpServer http = null;
        ServerSocket https = null;
        // Another program on this machine (another test run) may hold the ports for a while.
        for (int tries = 0; https == null; tries++) {
            try {
                http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
                https = sslContext().getServerSocketFactory().createServerSocket(HTTPS_PORT, 50, loopback);
            } catch (BindException e) {
                if (http != null) {
                    http.stop(0);
                    http = null;
                }
                // A port taken is waited for; one refused (no root for ports below 1024) is not.
                if (tries == 60 || String.valueOf(e.getMessage()).contains("denied")) {
                    throw e;
                }
                sleep(1000);
            }
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::dispatch);
        http.setExecutor(pool);
        ServerSocket secure = https;
        HttpServer plain = http;
        // The server's own threads take the daemon flag of the thread that starts them, so that
        // the server never keeps a finished program alive.
        Thread starter = new Thread(() -> {
            plain.start();
            pool.execute(() -> acceptSecure(secure, pool));
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The HTTPS port: each connection's TLS ends here and its request goes on to the HTTP port,
     * one request a connection. The JDK's server refuses a path that begins with "//", which the
     * program's addresses built from a base ending in "/" and a path beginning with "/" give, so the
     * path's leading slashes are made one on the way.
     */
    private static void acceptSecure(ServerSocket server, ExecutorService pool) {
        while (true) {
            try {
                Socket client = server.accept();
                pool.execute(() -> relay(client, pool));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void relay(Socket client, ExecutorService pool) {
        try (Socket c = client; Socket back = new Socket(loopback(), HTTP_PORT)) {
            String[] request = head(c.getInputStream());
            if (request == null) {
                return;
            }
            String[] line = request[0].split(" ");
            if (line.length == 3) {
                request[0] = line[0] + " " + line[1].replaceFirst("^/+", "/") + " " + line[2];
            }
            back.getOutputStream().write(close(request, "X-Forwarded-Proto: https"));
            OutputStream toBack = back.getOutputStream();
            InputStream fromClient = c.getInputStream();
            pool.execute(() -> {
                try {
                    fromClient.transferTo(toBack);
                } catch (IOException e) {
                    // the exchange is over
                }
            });
            String[] response = head(back.getInputStream());
            if (response != null) {
                c.getOutputStream().write(close(response, null));
                back.getInputStream().transferTo(c.getOutputStream());
            }
        } catch (IOException e) {
            // the client went away or the handshake failed; nothing to answer
        }
    }

    /** The address the settings point the program at (its http proxy), by default 127.0.0.1. */
    private static InetAddress loopback() throws IOException {
        return InetAddress.getByName(System.getProperty("http.proxyHost", "127.0.0.1"));
    }

    /** The lines of a message head (up to the blank line), or null when the stream ends first. */
    private static String[] head(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int last = 0;
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
            last = (last << 8) | b;
            if (last == 0x0d0a0d0a) {
                String text = out.toString(StandardCharsets.ISO_8859_1);
                return text.substring(0, text.length() - 4).split("\r\n");
            }
        }
        return null;
    }

    /** The head again, with "Connection: close" (and the extra line, if any) in place of its own. */
    private static byte[] close(String[] head, String extra) {
        StringBuilder out = new StringBuilder(head[0]).append("\r\n");
        for (int i = 1; i < head.length; i++) {
            String name = head[i].toLowerCase();
            if (!name.startsWith("connection:") && !name.startsWith("keep-alive:")) {
                out.append(head[i]).append("\r\n");
            }
        }
        out.append("Connection: close\r\n");
        if (extra != null) {
            out.append(extra).append("\r\n");
        }
        return out.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = Files.newInputStream(HOME.resolve("server.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Handler handler = find(request.path());
            reply = handler == null ? Reply.status(404) : handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500);
        }
        reply.send(exchange);
    }

    private Handler find(String path) {
        Handler handler = exact.get(path);
        if (handler == null) {
            for (Map.Entry<String, Handler> entry : prefixes.entrySet()) {
                if (path.startsWith(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return handler;
    }

    /** One part's endpoints. */
    public interface Service {
        void register(LocalServer server);
    }

    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    /** A request as a handler sees it: host, path, method, parameters (query and form body) and body. */
    public static final class Request {
        private final HttpExchange exchange;
        private final String path;
        private final byte[] body;
        private final Map<String, String> params = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String raw = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            this.path = raw == null || raw.isEmpty() ? "/" : raw.replaceAll("/{2,}", "/");
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                this.body = out.toByteArray();
            }
            parse(query);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body());
            }
        }

        private void parse(String query) {
            if (query == null) {
                return;
            }
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.putIfAbsent(decode(name), decode(value));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        /** The host asked for, without its port. */
        public String host() {
            String host = exchange.getRequestURI().getHost();
            if (host == null) {
                host = header("Host");
            }
            if (host == null) {
                return "";
            }
            int colon = host.lastIndexOf(':');
            return colon > 0 && host.indexOf(']') < colon ? host.substring(0, colon) : host;
        }

        public String path() {
            return path;
        }

        /** The scheme and host asked for, as "https://host", to build links back to this server. */
        public String base() {
            return ("https".equals(header("X-Forwarded-Proto")) ? "https://" : "http://") + host();
        }

        public String method() {
            return exchange.getRequestMethod();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A query or form parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public Map<String, String> params() {
            return params;
        }

        public byte[] bytes() {
            return body;
        }

        public String body() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** What a handler answers: a status, a content type, headers and a body. */
    public static final class Reply {
        private final int status;
        private final String type;
        private final byte[] body;
        private final Map<String, String> headers = new LinkedHashMap<>();

        private Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(String json) {
            return json(200, json);
        }

        public static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body);
        }

        /** A file from disk, or 404 when there is none. */
        public static Reply file(String type, Path file) throws IOException {
            return Files.isRegularFile(file) ? bytes(type, Files.readAllBytes(file)) : status(404);
        }

        /** An answer with no body, such as 404. */
        public static Reply status(int status) {
            return new Reply(status, null, new byte[0]);
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        void send(HttpExchange exchange) throws IOException {
            if (type != null) {
                exchange.getResponseHeaders().set("Content-Type", type);
            }
            for (Map.Entry<String, String> h : headers.entrySet()) {
                exchange.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
            if (!head && body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        }
    }
}
