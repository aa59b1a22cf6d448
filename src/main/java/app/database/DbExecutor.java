package app.database;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All database work runs on one worker thread, one task at a time, in submission order.
 */
public final class DbExecutor {

    public static volatile Thread workerThread;

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    static {
        // execute busy-waits until workerThread is set.
        executor.execute(WorkerThreadInit.TASK);
    }

    /**
     * Waits until the worker thread is known; runs inline on that thread, otherwise queues the task.
     */
    public static void execute(Runnable runnable) {
        while (workerThread == null) {
            Thread.yield();
        }
        // A call made on the worker runs at once rather than after the current task, e.g. an
        // upgrade started while the database opens.
        if (workerThread == Thread.currentThread()) {
            runnable.run();
        } else {
            executor.execute(runnable);
        }
    }



}
