package com.lenovo.browser.version.download.downer;

import java.net.HttpURLConnection;

/**
 * The open connection of a running DownerTask, with what the server said of the file.
 */
public class DownloadConnection {
    private final HttpURLConnection mConnection;

    DownloadConnection(HttpURLConnection connection) {
        mConnection = connection;
    }

    public long getContentLength() {
        return mConnection.getContentLengthLong();
    }

    public void disconnect() {
        mConnection.disconnect();
    }
}
