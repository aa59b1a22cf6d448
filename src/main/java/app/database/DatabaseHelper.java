/*
 * Opens the database file through SQLiteOpenHelper with the given name and version. It creates no
 * tables, and on a version increase it hands the upgrade to DbExecutor as an UpgradeTask, but only
 * when an upgradeListener is set.
 */
package app.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {


    public final String databaseName;

    public final Context context;

    public UpgradeListener upgradeListener;

    public String label;

    public Runnable pendingTask;

    public DatabaseHelper(Context context, String databaseName, int version, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler handler) {
        // The factory and handler arguments are not passed on; the superclass gets null for both.
        super(context, databaseName, null, version, null);
        this.context = context;
        this.databaseName = databaseName;
    }

    @Override
    public void onCreate(SQLiteDatabase database) { }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if(upgradeListener != null)
            DbExecutor.execute(new UpgradeTask(this, database, oldVersion, newVersion));
    }
}
