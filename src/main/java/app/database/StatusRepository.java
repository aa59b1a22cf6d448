/*
 * Owns the status database: the constructor queues the opening of blq.db on the database worker
 * and reads the author-name preference. Each query is a DbTask passed to Database.runRead or
 * runWrite, so queries run one at a time on that worker after the open task. stripAuthorName is
 * the text trimmer that the status queries share.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;

import com.galnonia.bestlifequotes.R;
import com.galnonia.bestlifequotes.models.Category;

import app.util.TextHelper;
import app.util.Utils;

import java.util.ArrayList;

public class StatusRepository {


    /**
     * Whether the author name is shown, read from the preferences.
     */
    public boolean showAuthorName = true;

    public final Database database;



    /**
     * Instantiates a new status repository.
     */
    public StatusRepository(Context context) {
        Database.DatabaseConfig config = new Database.DatabaseConfig(context, "blq.db");
        config.version = 1;
        database = new Database();
        // Queued before any task this repository submits, and the single worker takes tasks in
        // submission order.
        DbExecutor.execute(new OpenDatabaseTask(config, database));
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        showAuthorName = sharedPreferences.getBoolean(
                context.getResources().getString(R.string.key_show_authorname), true);
    }

    /**
     * Cuts the text after the first double line break, unless author names are shown and may be kept.
     */
    public static String stripAuthorName(StatusRepository repository, String description, boolean keepAuthor) {
        try {
            if (description != null) {
                // Cuts when author names are hidden or keepAuthor is false; with showAuthorName on
                // and keepAuthor true the text comes back whole.
                if ((!repository.showAuthorName || !keepAuthor) && description.contains("<br /><br />")) {
                    // Example: "Be kind.<br /><br /> — Author" becomes "Be kind."; text that is
                    // only the separator splits to an empty array, the index throws, and the catch
                    // returns the text unchanged.
                    description = description.split("<br /><br />")[0].trim();
                }
            }
        } catch (Exception e) {
            Utils.logException(e);
        }
        return description;
    }

    public void close() {
        try {
            // A null helper makes the method reference throw here, and the catch only logs it;
            // otherwise close runs on the worker after any tasks already queued.
            if (database != null)
                DbExecutor.execute(database.helper::close);
        } catch (Exception e) {
            Utils.logException(e);
        }
    }

    public void loadCategories(String catIds, ResultCallback<ArrayList<Category>> callback) {

        final DbTask loadCatTask = new DbTask() {

            @Override
            public void run(SQLiteDatabase database) {

                final ArrayList<Category> categories = new ArrayList<>();
                try {

                    // catIds sits inside IN (...), so it must be a comma-separated list of ids.
                    Cursor cursor = database.rawQuery("select * from STATUS_TYPE WHERE CATEGORY_ID IN (" + catIds +
                            ")", null);

                    if (cursor != null && cursor.moveToFirst()) {

                        do {
                            int COL_CATEGORY_ID = cursor.getColumnIndex("CATEGORY_ID");
                            int COL_CATEGORY_DESCRIPTION = cursor.getColumnIndex("CATEGORY_NAME");
                            Category category = new Category();
                            category.id = cursor.getInt(COL_CATEGORY_ID);
                            String desc = cursor.getString(COL_CATEGORY_DESCRIPTION);
                            String decodedDesc = null;
                            try {
                                decodedDesc = TextHelper.decrypt(Utils.encodedKeyValue, desc);
                            } catch (Exception e) {
                                e.getMessage();
                            }

                            // A name that fails to decrypt stays null, yet the category is still
                            // added.
                            category.name = decodedDesc;
                            categories.add(category);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                    callback.handler.post(() -> callback.onResult(categories));

                } catch (Exception e) {
                    Utils.logException(e);
                    callback.onError(null);
                }
            }
        };


        database.runRead(loadCatTask);
    }

    public void updateStatusField(String statusId, String columnName, String value) {

        final DbTask updateStatusTask = new DbTask() {
            @Override
            public void run(SQLiteDatabase database) {
                // Example: ("42", "FAVOURITE", "1") builds update STATUS_DETAILS set FAVOURITE = 1
                // where ID= 42; the update is carried out when moveToFirst steps the cursor.
                Cursor cursor = database.rawQuery("update STATUS_DETAILS  set " + columnName + " = " + value + " where ID= " + statusId, null);

                if (cursor != null && cursor.moveToFirst()) {
                     cursor.getCount();
                }
                cursor.close();
            }
        };

        database.runWrite(updateStatusTask);
    }
}
