/*
 * Runs as a background thread that walks a path recursively and sums file lengths into the shared
 * totalSize field. When the walk ends, it posts the total as a decimal string in message 702 to
 * the given handler. run resets the total before the walk starts.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;

public class FolderSizeCalculator extends Thread {

    private long totalSize;
    private long startTime;
    private File rootFile;

    private Context context;
    private Handler handler;

    public FolderSizeCalculator(String filePath, Context context,
                                Handler handler) {
        rootFile = new File(filePath);
        this.context = context;
        this.handler = handler;
    }

    private void sendSizeMessage(long size) {
        // obtainMessage ties the message to the handler, so sendToTarget delivers it on the
        // handler's own thread.
        Message message = handler.obtainMessage(702);
        message.obj =  String.valueOf(size);
        message.sendToTarget();
    }

    public void accumulateSize(File file) {
        if ((file.isDirectory()) == false) {
            totalSize = file.length();
        } else {
            File[] subFileElements = file.listFiles();
            // Unreadable directories yield no listing
            if (subFileElements == null) {
                return;
            }
            for (int i = 0; i < subFileElements.length; i++) {
                // Subfolders recurse into the same totalSize field instead of returning a value.
                if (subFileElements[i].isDirectory()) {
                    accumulateSize(subFileElements[i]);
                } else {
                    totalSize = totalSize + subFileElements[i].length();
                }
            }
        }
    }

    @Override
    public void run() {
        startTime = SystemClock.uptimeMillis();
        totalSize = 0;
        accumulateSize(rootFile);

        sendSizeMessage(totalSize);
    }
}
