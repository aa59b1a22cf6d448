/*
 * Runnable that hands the helper's readable SQLiteDatabase to its DbTask. database.helper must
 * already be set, as OpenDatabaseTask sets it.
 */
package app.database;

/**
 * Runs a task on the readable database of the open helper.
 */
public class ReadTask implements Runnable {

    public final Database database;

    public final DbTask task;

    public ReadTask(Database database, DbTask task) {
        this.database = database;
        this.task = task;
    }

    @Override
    public void run() {
        task.run(database.helper.getReadableDatabase());
    }
}
