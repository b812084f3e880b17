package com.lenovo.browser.version.download.downer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the started DownerTasks, one after another, and stops when none is left. The tasks are known by their tag
 * (their URL) in tasks while they are started.
 */
public class DownerService extends Service {
    static final String EXTRA_TAG = "downer_tag";

    public static final Map<String, WeakReference<DownerTask>> tasks = new ConcurrentHashMap<>();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Set<DownerTask> mRunning = new HashSet<>();

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String tag = intent == null ? null : intent.getStringExtra(EXTRA_TAG);
        WeakReference<DownerTask> ref = tag == null ? null : tasks.get(tag);
        final DownerTask task = ref == null ? null : ref.get();
        if (task == null) {
            stopSelfIfIdle(startId);
            return START_NOT_STICKY;
        }
        synchronized (mRunning) {
            mRunning.add(task);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run(DownerService.this);
                } finally {
                    synchronized (mRunning) {
                        mRunning.remove(task);
                    }
                    stopSelfIfIdle(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    private void stopSelfIfIdle(int startId) {
        synchronized (mRunning) {
            if (mRunning.isEmpty()) {
                stopSelf(startId);
            }
        }
    }

    @Override
    public void onDestroy() {
        mExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
