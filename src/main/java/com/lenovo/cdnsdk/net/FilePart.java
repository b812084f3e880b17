/*
 * Pairs a file with a field name and a content type that defaults to octet-stream.
 */
package com.lenovo.cdnsdk.net;

import java.io.File;

public final class FilePart {

    String contentType = "application/octet-stream";
    String name;
    File file;

    public FilePart(File _file, String _name) {
        this.name = _name;
        this.file = _file;
    }
}
