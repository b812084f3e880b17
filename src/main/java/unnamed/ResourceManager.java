package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * The local copy of a web app's resources (a lite app): the addresses under its base address are
 * kept in a folder of the app (named after the prefix) and served from there while fresh (by the
 * ExpireTime); a request for one that is missing or stale is fetched in the background for next
 * time. cacheableDirs, when given, are the comma-separated paths under the base that may be kept.
 */
class ResourceManager {

    private final File dir;
    private final String baseUrl;
    private final String[] cacheableDirs;
    private final boolean debug;
    private final ExpireTime expireTime;
    private final Set<String> fetching = new HashSet<String>();
    private WebResourceLoader owner;
    private boolean enabled = true;

    ResourceManager(Context context, String prefix, String cacheableDirs, String baseDirectory, boolean isDebug,
            ExpireTime networkTime) {
        this.dir = new File(context.getCacheDir(), "weblite/" + (prefix == null ? "" : prefix.replace('.', '_')));
        this.baseUrl = baseDirectory;
        this.cacheableDirs = TextUtils.isEmpty(cacheableDirs) ? null : cacheableDirs.split(",");
        this.debug = isDebug;
        this.expireTime = networkTime;
    }

    void register(WebResourceLoader loader) {
        owner = loader;
    }

    boolean setEnabled(boolean enabled) {
        this.enabled = enabled;
        return enabled;
    }

    /** The part of the URL under the base address, or null when it is not one to keep. */
    private String relative(String url) {
        if (url == null || baseUrl == null || !url.startsWith(baseUrl)) {
            return null;
        }
        String rel = url.substring(baseUrl.length());
        int q = rel.indexOf('?');
        if (q >= 0) {
            rel = rel.substring(0, q);
        }
        while (rel.startsWith("/")) {
            rel = rel.substring(1);
        }
        if (rel.length() == 0 || rel.contains("..")) {
            return null;
        }
        if (cacheableDirs == null) {
            return rel;
        }
        for (String d : cacheableDirs) {
            if (rel.startsWith(d.trim())) {
                return rel;
            }
        }
        return null;
    }

    /** The file URL of the fresh local copy of the address, or null (the copy is then fetched). */
    String resolve(String url) {
        if (!enabled) {
            return null;
        }
        String rel = relative(url);
        if (rel == null) {
            return null;
        }
        File file = new File(dir, rel);
        boolean fresh = file.isFile() && (expireTime == null
                || System.currentTimeMillis() - file.lastModified() < expireTime.get(DeviceUtils.getNetworkType()));
        if (!fresh) {
            fetch(url, file);
        }
        if (debug) {
            Logger.debug("ResourceManager", (fresh ? "local " : "fetch ") + url);
        }
        return fresh ? "file://" + file.getAbsolutePath() : null;
    }

    boolean intercept(String url) {
        return resolve(url) != null;
    }

    private void fetch(final String url, final File file) {
        synchronized (fetching) {
            if (!fetching.add(url)) {
                return;
            }
        }
        LeThreadCore.getInstance().post(new SafeRunnable() {
            @Override
            public void runSafely() {
                try {
                    download(url, file);
                } finally {
                    synchronized (fetching) {
                        fetching.remove(url);
                    }
                }
            }
        });
    }

    private void download(String url, File file) {
        HttpURLConnection connection = null;
        try {
            String address = url;
            if (LogHolder.listener != null && LogHolder.listener.processUrl(url) != null) {
                address = LogHolder.listener.processUrl(url);
            }
            connection = (HttpURLConnection) new URL(address).openConnection();
            if (owner != null && !TextUtils.isEmpty(owner.url)) {
                connection.setRequestProperty("Cookie", owner.url);
            }
            if (connection.getResponseCode() / 100 != 2) {
                return;
            }
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            if (!part.renameTo(file)) {
                part.delete();
            }
            if (owner != null) {
                owner.notifyCompleted();
            }
        } catch (IOException e) {
            Logger.debug("ResourceManager", "fetch failed " + url + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Nothing is held open between requests; kept for the loader's release. */
    void release() {
        synchronized (fetching) {
            fetching.clear();
        }
    }
}
