/*
 * Gives read-write access through a FileChannel to a single data file. open resolves the data
 * directory when a context is set, then opens or creates the file. It also marks the instance
 * initialized, so later opens skip directory creation and old-file cleanup. Callers position with
 * seek and move bytes with read, write and sync; the channel exists only after open.
 */
package com.lenovo.lps.reaper.sdk.storage;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import com.lenovo.lps.reaper.sdk.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 文件存取操作.
 */
public final class FileStorage {

    private static final String LOG_TAG = "FileStorage";

    private RandomAccessFile file;

    private FileChannel channel;

    private String dbPath;

    private Context context;

    private String dataDir;

    private boolean initialized;

    private void resolveDataPaths() throws IOException {
        if (!initialized) {
            // The path is the data directory plus /data/<package>/files/. A failed mkdirs aborts
            // open with an IOException. dbPath is rebuilt from dataDir on every call, replacing
            // the path given to the constructor.
            dataDir = new StringBuilder(Environment.getDataDirectory().getAbsolutePath()).append("/data/")
                    .append(context.getPackageName()).append("/files/").toString();
            File dirf = new File(dataDir);
            if (!dirf.exists()) {
                boolean ok = dirf.mkdirs();
                if (!ok) {
                    throw new IOException("Create directory fail.");
                }
            }
            deleteOldFiles();
        }
        dbPath = new StringBuilder(dataDir).append("lenovo_reaper.db").append(14).toString();
    }

    private void openFile() {
        try {
            // Closing first releases any file still held from an earlier open. Failures here are
            // logged, not thrown.
            close();
            File f = new File(dbPath);
            file = new RandomAccessFile(f, "rw");
            channel = file.getChannel();
        } catch (IOException e) {
            Logger.error(LOG_TAG, "Error to Close or Create DataFile. " + e.getMessage());
        }
    }

    private void deleteOldFiles() {
        try {
            File dirf = new File(dataDir);
            File[] myFiles = dirf.listFiles();
            if (myFiles != null) {
                int fLen = myFiles.length;
                for (int i = 0; i < fLen; i++) {
                    // delete data files whose name does not end with the current file version
                    String fileName = myFiles[i].getName();
                    if (fileName.startsWith("lenovo_reaper.db")) {
                        if (!(fileName.endsWith(String.valueOf(14)))) {
                            boolean ok = myFiles[i].delete();
                            if (!ok) {
                                Logger.warn(LOG_TAG, "Delete fail: " + myFiles[i].getAbsolutePath());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "Delete DataFile Exception. " + e.getMessage(), e);
        }
    }

    /**
     * 将内存数据写入文件.
     * 
     * @param buffer
     *            内存数据
     * 
     * @return 写入长度.
     * @throws IOException
     *             文件IO异常
     */
    public int write(ByteBuffer buffer) throws IOException {
        // Writes from the buffer's position to its limit at the channel's current position and
        // advances both; returns the number of bytes written.
        return channel.write(buffer);
    }

    /**
     * 构造方法.
     * 
     * @param dbPath
     *            数据库路径
     */
    public FileStorage(final String dbPath) {
        this.dbPath = dbPath;
    }

    public void open() throws IOException {
        if (context != null) {
            resolveDataPaths();
        }
        openFile();
        initialized = true;
    }

    public void seek(Long wo) throws IOException {
        // Sets the position that the next read or write uses; a null argument throws
        // NullPointerException on unboxing.
        channel.position(wo.longValue());
    }

    public void close() {
        if (channel != null) {
            try {
                channel.close();
                // Close errors are ignored, and each close adds a 20 ms pause, which openFile also
                // incurs because it calls close first.
                SystemClock.sleep(20L);
            } catch (IOException e) {
            }
        }

        if (file != null) {
            try {
                file.close();
                SystemClock.sleep(20L);
            } catch (IOException e) {
            }
        }
    }

    public void read(ByteBuffer data) throws IOException {
        ((Buffer) data).clear();
        // Clears the buffer, fills it with one read from the current position, then flips it so
        // the caller reads from index 0 up to the bytes received.
        channel.read(data);
        ((Buffer) data).flip();
    }

    public void sync() throws IOException {
        channel.force(true);
    }
}
