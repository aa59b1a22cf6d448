/*
 * Single-instance Runnable. When run, it stores the thread that runs it in
 * DbExecutor.workerThread.
 */
package app.database;

/**
 * The first task of the database worker: records its thread in DbExecutor.
 */
public enum WorkerThreadInit implements Runnable {
    TASK;

    @Override
    public void run() {
        DbExecutor.workerThread = Thread.currentThread();
    }
}
