package com.lenovo.browser.pickimage;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;

import unnamed.ImageItem;

/**
 * Loads the grid's thumbnails one at a time on its own thread, in the order asked; a request still queued can be
 * cancelled, or all taken back at once (clearQueue).
 */
public class SettingValue {

    public interface CheckValue {
        void onLoaded(Bitmap bitmap);
    }

    private static final class Request {
        final ImageItem item;
        final CheckValue callback;
        final int position;

        Request(ImageItem item, CheckValue callback, int position) {
            this.item = item;
            this.callback = callback;
            this.position = position;
        }
    }

    private final ContentResolver resolver;
    private final Handler handler;
    private final ArrayList<Request> queue = new ArrayList<Request>();
    private Thread worker;

    public SettingValue(ContentResolver resolver, Handler handler) {
        this.resolver = resolver;
        this.handler = handler;
    }

    public void loadImage(ImageItem item, CheckValue callback, int position) {
        synchronized (queue) {
            queue.add(new Request(item, callback, position));
            queue.notifyAll();
            if (worker == null) {
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        work();
                    }
                }, "thumbnail-loader");
                worker.start();
            }
        }
    }

    private void work() {
        while (true) {
            Request request;
            synchronized (queue) {
                while (worker == Thread.currentThread() && queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (worker != Thread.currentThread()) {
                    return;
                }
                request = queue.remove(0);
            }
            final Bitmap bitmap = request.item.getThumbnail();
            final CheckValue callback = request.callback;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoaded(bitmap);
                }
            });
        }
    }

    /**
     * Takes the request for the item off the queue; false when it is not queued (running or done).
     */
    public boolean cancel(ImageItem item) {
        synchronized (queue) {
            for (int i = 0; i < queue.size(); i++) {
                if (queue.get(i).item == item) {
                    queue.remove(i);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Empties the queue; gives the positions of the requests taken back.
     */
    public int[] clearQueue() {
        synchronized (queue) {
            int[] positions = new int[queue.size()];
            for (int i = 0; i < positions.length; i++) {
                positions[i] = queue.get(i).position;
            }
            queue.clear();
            return positions;
        }
    }

    /**
     * Drops the queue and ends the thread; a later loadImage starts a new one.
     */
    public void stop() {
        synchronized (queue) {
            queue.clear();
            queue.notifyAll();
            worker = null;
        }
    }
}
