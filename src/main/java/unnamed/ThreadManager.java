/*
 * A lazily created singleton that records the processor count and owns one static
 * PriorityThreadPool, through which tasks are submitted with a priority.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

public class ThreadManager {

    private static volatile ThreadManager instance;
    private static ExecutorService executor;
    public static int cpuCount = 1;

    /**
     * cpuCount is set before the pool is built because the pool class reads it for its sizes; the
     * volatile field makes the double-checked creation publish the instance fully.
     */
    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    cpuCount = countCpus();
                    ensureExecutor();
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Falls back to 1 if the query throws.
     */
    private static int countCpus() {
        try {
            return Runtime.getRuntime().availableProcessors();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    private static void ensureExecutor() {
        if (executor == null) {
            executor = new PriorityThreadPool();
        }
    }

    /**
     * Needs getInstance to have run, since that creates the executor; a null priority becomes
     * NORMAL.
     */
    public void execute(Priority priority, Runnable task) {
        if (priority == null) {
            priority = Priority.NORMAL;
        }
        executor.execute(new PriorityTask(priority, task));
    }
}
