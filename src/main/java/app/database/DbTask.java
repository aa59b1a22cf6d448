/*
 * A unit of work that receives the SQLiteDatabase to query.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

public interface DbTask {
	void run(SQLiteDatabase database);
}
