/*
 * Runs database tasks through DbExecutor, wrapping each one as a read or a write task so it
 * executes on the single database worker thread.
 */
package app.database;

import android.content.Context;

public class Database {

    public DatabaseHelper helper;

    public void runRead(DbTask task) {

        DbExecutor.execute(new ReadTask(this, task));
    }

    public void runWrite(DbTask task) {

        DbExecutor.execute(new WriteTask(this, task));
    }

    public static class DatabaseConfig {

        public final Context context;

        /**
         * Defaults to 1 when not set.
         */
        public int version = 1;

        public final String label;

        public DatabaseConfig(Context context, String label) {
            this.context = context;
            this.label = label;

        }
    }
}
