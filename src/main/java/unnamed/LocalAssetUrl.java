package unnamed;

import com.lenovo.browser.core.Logger;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

class LocalAssetUrl {

    String dirPrefix;
    String baseDir;
    // like /js/main.js
    String path;
    String fileUrl;
    String parentDir;
    int retryCount;
    boolean loaded = false;
    String assetPath;
    String originalUrl;
    boolean cacheable;

    public LocalAssetUrl(String assetPath, String baseDir, String originalUrl, boolean cacheable) {
        this.assetPath = assetPath;
        this.originalUrl = originalUrl;
        this.cacheable = cacheable;
        parse(baseDir, originalUrl);
    }

    /**
     * Keeps everything up to and including the last slash. Example: "a/b/c.js" gives "a/b/"; a
     * string with no slash gives "".
     */
    public static String parentDirectory(String url) {
        if (url == null) {
            return null;
        }
        String parent = "";
        int index = url.lastIndexOf("/");
        if (index != -1) {
            parent = url.substring(0, index + 1);
        }
        return parent;
    }

    private void parse(String baseDir, String url) {
        parentDir = parentDirectory(url);
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            String path = uri.getPath();
            // Example: assetPath "site/js/main.js" with URL path "/js/main.js" passes, and
            // dirPrefix becomes "site".
            if (assetPath != null && !assetPath.endsWith(path)) {
                throw new DirectoryMismatchException("Assert file must has same dir structure as url!");
            }
            if (assetPath != null) {
                dirPrefix = assetPath.replace(path, "");
            }
            this.baseDir = baseDir + File.separator + host;
            // Example: "/docs/" becomes "/docs/index.html".
            if (path.equals("") || path.endsWith("/")) {
                path += "index.html";
            }
            this.path = path;
            this.fileUrl = this.baseDir + this.path;
        } catch (URISyntaxException e) {
            Logger.error(e);
        }
    }

    public String getParentFileUrl() {
        return parentDirectory(getFileUrl());
    }

    public String getParentAssetUrl() {
        return parentDirectory(getAssetUrl());
    }

    public String getFileUrl() {
        return "file://" + fileUrl;
    }

    public String getAssetUrl() {
        return "file:///android_asset/" + assetPath;

    }
}
