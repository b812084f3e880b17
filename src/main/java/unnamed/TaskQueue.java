/*
 * Hands queued network requests to a fixed pool of eight workers. enqueue appends under the
 * queue's lock, then dispatch gives the next request, in arrival order, to each worker not marked
 * busy, starting it on its first task and waking it for later ones.
 */
package unnamed;

import com.lenovo.browser.core.Logger;
import java.util.ArrayList;
import java.util.List;

public class TaskQueue {

    private List<NetworkRequest> pendingTasks; // 待执行的任务
    private List<TaskWorker> workers; // 网络请求任务

    public TaskQueue() {
        pendingTasks = new ArrayList<NetworkRequest>();
        workers = new ArrayList<TaskWorker>();
        createWorkers();
    }

    private void createWorkers() {
        // Workers are created up front but not started until dispatch gives each its first task.
        for (int i=0; i<8; i++) {
            TaskWorker worker = new TaskWorker(this);
            workers.add(worker);
        }
    }

    public void dispatch() {
        for (TaskWorker worker : workers) {
            if (worker.isBusy()) {
                continue;
            }
            NetworkRequest task = poll();
            if (task != null) {
                worker.setTask(task);
                if (worker.isStarted()) {
                    worker.wakeUp();
                } else {
                    worker.setStarted(true);
                    worker.start();
                }
                // Marked busy only after being started or woken, so the rest of this pass and
                // later passes skip it.
                worker.setBusy(true);
            }
        }
    }

    public synchronized void enqueue(NetworkRequest task) {
        pendingTasks.add(task);
        dispatch();
    }

    public synchronized NetworkRequest poll() {
        NetworkRequest task = null;
        try {
            if (pendingTasks.size() > 0) {
                // Taken from the front for first-in, first-out order; null when nothing is
                // pending.
                task = pendingTasks.remove(0);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return task;
    }
}
