/*
 * An IOException that carries an integer error code, defaulting to 10045 when none is given.
 */
package com.lenovo.browser.version.download;

import java.io.IOException;

public class DownloadException extends IOException {

    private int code;

    public DownloadException() {
        this(10045);
    }

    public DownloadException(int errorCode) {
        super();
        this.code = errorCode;
    }
}
