/*
 * Computes the total byte size of a file or directory tree on a background thread. It posts the
 * result to a Handler as message 702, with the size as a decimal string.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;

public class LeFileInfoThread extends Thread {
    private Context context;
    private File target;
    private long startTime;
    private long totalSize;
    private Handler handler;

    public LeFileInfoThread(String path, Context context, Handler handler) {
        this.target = new File(path);
        this.context = context;
        this.handler = handler;
    }

    private void sendSize(long totalSize) {
        Message msg = handler.obtainMessage(702);
        msg.obj = String.valueOf(totalSize);
        msg.sendToTarget();
    }

    public void computeSize(File target) {
        if (!target.isDirectory()) {
            // Only reached for the starting target, so plain assignment is used; nested files are
            // added in the loop below.
            totalSize = target.length();
        } else {
            File[] files = target.listFiles();
            // Unreadable directories add nothing. Example: files of 100 and 250 bytes plus a
            // subfolder holding 50 bytes give "400".
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    computeSize(files[i]);
                } else {
                    totalSize += files[i].length();
                }
            }
        }
    }

    @Override
    public void run() {
        startTime = SystemClock.uptimeMillis();
        // Reset before each computation, since the sum accumulates in the field.
        totalSize = 0;
        computeSize(target);
        sendSize(totalSize);
    }
}
