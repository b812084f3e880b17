/*
 * Reads files and streams fully into memory, and closes resources without letting close failures
 * propagate. readFileBytes opens the file, sizes the output buffer from the file length and hands
 * the stream to readStreamFully, which copies it in 8 KB chunks. readTextFile decodes that result
 * as UTF-8.
 */
package com.lenovo.browser;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class FileUtils2 {

    /**
     * Null is ignored, and an IOException from close is logged rather than thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            Log.e("FileUtils", "Fail to closeQuietly", e);
        }
    }

    public static String readTextFile(String filepath) throws IOException {
        byte[] content = readFileBytes(filepath);
        return new String(content, Charset.forName("UTF-8"));
    }

    /**
     * initialSize only presizes the buffer; zero or a negative value uses the default capacity.
     * When closeStream is true, the input is closed in finally even if reading throws, and close
     * errors are swallowed.
     */
    public static byte[] readStreamFully(InputStream input, int initialSize, boolean closeStream) throws IOException {
        final byte[] buffer = new byte[1024*8];
        int n = 0;
        ByteArrayOutputStream output;

        try {
            if (initialSize > 0) {
                output = new ByteArrayOutputStream(initialSize);
            } else {
                output = new ByteArrayOutputStream();
            }

            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }

            return output.toByteArray();
        } finally {
            if (closeStream) {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    public static byte[] readFileBytes(String filePath) throws IOException {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(filePath);
            File file = new File(filePath);
            final int filesize = (int)file.length();
            return readStreamFully(fin, filesize, true);
        } finally {
            closeQuietly(fin);
        }
    }
}
