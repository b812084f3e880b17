package com.lenovo.lps.reaper.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Helpers of the analytics SDK: server address checks, report encoding, file copies, priorities,
 * permissions and the network probes.
 */
public final class ArrayUtils {

    private static final String TAG = "ArrayUtils";
    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    /**
     * Every entry is a report server address: an http or https URL with a host.
     */
    public static boolean isValid(String[] servers) {
        if (servers == null || servers.length == 0) {
            return false;
        }
        for (String server : servers) {
            try {
                URI uri = URI.create(server);
                if (uri.getHost() == null
                        || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every entry is a dotted IPv4 address.
     */
    public static boolean allValid(String[] ips) {
        if (ips == null || ips.length == 0) {
            return false;
        }
        for (String ip : ips) {
            if (ip == null || !IPV4.matcher(ip).matches()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The report's gzip form.
     */
    public static byte[] compress(byte[] bytes) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(bytes);
        gzip.close();
        return out.toByteArray();
    }

    /**
     * The analysis upload's zlib form.
     */
    public static byte[] encodeBytes(byte[] bytes) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(out);
        deflater.write(bytes);
        deflater.close();
        return out.toByteArray();
    }

    /**
     * One field of a report line: null is empty, and the characters that end a line or a field
     * are written as escapes.
     */
    public static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    /**
     * The priority that the call itself decides: the one given, and LV0 for crash reports, which
     * must not wait for a batch. Null leaves the choice to the server configuration.
     */
    public static Priority findPriority(String category, Priority priority) {
        if (priority != null) {
            return priority;
        }
        if ("__THROWABLE__".equals(category)) {
            return Priority.LV0;
        }
        return null;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "copy " + from + " failed", e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            Logger.error(TAG, "read " + path + " failed", e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The output of a shell command, or the error that stopped it.
     */
    public static String runCommand(String command) {
        return runCommandAndFilter(command, null);
    }

    /**
     * The output lines of the command that contain filter (all lines when it is null).
     */
    public static String runCommandAndFilter(String command, String filter) {
        StringBuilder sb = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (filter == null || line.contains(filter)) {
                    sb.append(line).append('\n');
                }
            }
            reader.close();
            process.waitFor();
        } catch (Exception e) {
            sb.append(e.getClass().getSimpleName()).append(": ").append(e.getMessage());
        }
        return sb.toString().trim();
    }

    /**
     * The addresses the name resolves to, comma separated, or the error of the lookup.
     */
    public static String lookupHost(String host) {
        try {
            StringBuilder sb = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(address.getHostAddress());
            }
            return sb.toString();
        } catch (Exception e) {
            return e.getClass().getSimpleName() + ": " + e.getMessage();
        }
    }

    /**
     * Milliseconds that a GET of the URL took to answer, or -1 when it failed or the answer was
     * not HTTP 200.
     */
    public static long probeHttp(String url) {
        HttpURLConnection conn = null;
        long start = System.currentTimeMillis();
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
