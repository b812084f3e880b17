/*
 * Wraps a Runnable with a priority, where null becomes NORMAL, and a sequence number that
 * PriorityThreadPool stamps for ordering ties.
 */
package unnamed;

public class PriorityTask implements Runnable {

    private final Runnable task;
    public final Priority priority;
    public long sequence;

    public PriorityTask(Priority priority, Runnable task) {
        this.priority = priority == null ? Priority.NORMAL : priority;
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.run();
    }
}
