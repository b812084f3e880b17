package com.lenovo.browser.download;

public final class DownloadMeta {
    private DownloadMeta() {
    }

    /** What is known of a download before it starts: from the web view, or from the server's headers. */
    public static class Info {
        public String contentDisposition;
        public String mimeType;
        public long contentLength = -1;
    }
}
