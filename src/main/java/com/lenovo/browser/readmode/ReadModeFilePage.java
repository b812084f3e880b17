package com.lenovo.browser.readmode;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A local text file shown in read mode, one part of PAGE_CHARS characters at a time; the next
 * part is read when the reader reaches the bottom.
 */
public class ReadModeFilePage extends ReadModeArticle {

    static final int PAGE_CHARS = 8 * 1024;

    private final String path;
    private final long offset;
    private boolean hasNext;

    public ReadModeFilePage(String path) {
        this(path, 0);
    }

    private ReadModeFilePage(String path, long offset) {
        this.path = path;
        this.offset = offset;
        this.url = "file://" + path;
        this.title = offset == 0 ? new File(path).getName() : null;
        this.content = readPart();
    }

    private String readPart() {
        char[] buffer = new char[PAGE_CHARS + 1];
        int count = 0;
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(path), "utf-8");
            long skipped = 0;
            while (skipped < offset) {
                long n = reader.skip(offset - skipped);
                if (n <= 0) {
                    break;
                }
                skipped += n;
            }
            int n;
            while (count < buffer.length && (n = reader.read(buffer, count, buffer.length - count)) > 0) {
                count += n;
            }
        } catch (IOException e) {
            Logger.error("ReadModeFilePage", "cannot read " + path);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
        hasNext = count > PAGE_CHARS;
        String text = new String(buffer, 0, Math.min(count, PAGE_CHARS));
        return TextUtils.htmlEncode(text).replace("\r\n", "\n").replace("\n", "<br/>");
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public ReadModeArticle getNext() {
        return hasNext ? new ReadModeFilePage(path, offset + PAGE_CHARS) : null;
    }

    @Override
    public boolean isLocal() {
        return true;
    }
}
