/*
 * Runnable that hands the helper's writable SQLiteDatabase to its DbTask. database.helper must
 * already be set, as OpenDatabaseTask sets it.
 */
package app.database;

/**
 * Runs a task on the writable database of the open helper.
 */
public class WriteTask implements Runnable {

    public final Database database;

    public final DbTask task;

    public WriteTask(Database database, DbTask task) {
        this.database = database;
        this.task = task;
    }

    @Override
    public void run() {
        task.run(database.helper.getWritableDatabase());
    }
}
