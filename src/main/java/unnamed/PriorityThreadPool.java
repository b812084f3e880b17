/*
 * A ThreadPoolExecutor whose queue orders waiting tasks by priority and then by submission order.
 * execute stamps each PriorityTask with the next value of a shared counter before handing it to
 * the base class, and the comparator compares priority ordinals first and those numbers second.
 * Pool sizes come from ThreadManager.cpuCount as read when this class is initialized.
 */
package unnamed;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class PriorityThreadPool extends ThreadPoolExecutor {

    /**
     * With 4 CPUs the core size is 5 and the maximum is 9.
     */
    private static final int CORE_POOL_SIZE = ThreadManager.cpuCount + 1;
    private static final int MAX_POOL_SIZE = ThreadManager.cpuCount * 2 + 1;
    /**
     * Static, so one counter is shared by every pool instance.
     */
    private static final AtomicLong sequence = new AtomicLong(0);

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads get a fixed prefix plus a count starting at 1.
            return new Thread(runnable, "工作线程" + threadNumber.getAndIncrement());
        }
    };

    private static final Comparator<Runnable> taskComparator = new Comparator<Runnable>() {
        public int compareTasks(Runnable r1, Runnable r2) {
            if (r1 instanceof PriorityTask && r2 instanceof PriorityTask) {
                PriorityTask t1 = (PriorityTask) r1;
                PriorityTask t2 = (PriorityTask) r2;

                // HIGH (0) against LOW (2) gives -2, so HIGH sorts first; equal priorities fall
                // back to sequence, so 7 sorts before 9. Pairs that are not both PriorityTask
                // compare equal.
                int result = t1.priority.ordinal() - t2.priority.ordinal();
                return result == 0 ? (int) (t1.sequence - t2.sequence) : result;
            } else {
                return 0;
            }
        }

        @Override
        public int compare(Runnable one, Runnable other) {
            return compareTasks(one, other);
        }
    };

    public PriorityThreadPool() {
        this(CORE_POOL_SIZE);
    }

    public PriorityThreadPool(int corePoolSize) {
        this(corePoolSize,
                MAX_POOL_SIZE,
                1,
                TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(50, taskComparator),
                threadFactory);
    }

    public PriorityThreadPool(int corePoolSize,
                              int maximumPoolSize,
                              long keepAliveTime,
                              TimeUnit unit,
                              BlockingQueue<Runnable> workQueue,
                              ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    public void execute(Runnable command) {
        // Only PriorityTask instances get a sequence; other Runnables run with none.
        if (command instanceof PriorityTask) {
            PriorityTask task = (PriorityTask) command;
            task.sequence = sequence.getAndIncrement();
        }
        super.execute(command);
    }
}
