/*
 * Receives the database along with its old and new schema versions.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

public interface UpgradeListener {
	void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);
}
