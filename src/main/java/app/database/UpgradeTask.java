/*
 * Holds one version change as a Runnable whose fields are fixed at construction, so it can be
 * queued and run later, passing the database and both versions on to the helper's upgradeListener.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Hands a version change of the database to the helper's upgrade listener.
 */
public class UpgradeTask implements Runnable {

    public final DatabaseHelper helper;

    public final SQLiteDatabase database;

    public final int oldVersion;

    public final int newVersion;

    public UpgradeTask(DatabaseHelper helper, SQLiteDatabase database, int oldVersion, int newVersion) {
        this.helper = helper;
        this.database = database;
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
    }

    @Override
    public void run() {
        // upgradeListener must be non-null on the helper when this runs.
        helper.upgradeListener.onUpgrade(database, oldVersion, newVersion);
    }
}
