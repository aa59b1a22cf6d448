/*
 * Fetches up to 500 random statuses of one category, decrypts each text, can append an attribution
 * built from the category name, trims the text through StatusRepository.stripAuthorName and posts
 * the list through the callback's handler. Rows that fail to decrypt are left out, while a failure
 * of the query itself closes the cursor and reports onError.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnonia.bestlifequotes.models.Status;
import app.util.TextHelper;
import app.util.Utils;

import java.util.ArrayList;

public class CategoryStatusQuery implements DbTask {

    public final String categoryId;

    public final StatusRepository repository;

    public final ResultCallback callback;

    public final String categoryName;

    public CategoryStatusQuery(StatusRepository repository, String categoryId, String categoryName, ResultCallback callback) {
        this.repository = repository;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.callback = callback;
    }

    @Override
    public void run(SQLiteDatabase database) {

        final ArrayList<Status> statuses = new ArrayList<>();
        Cursor cursor = null;

        try {

            // categoryId is placed into the SQL text as is, so it must be a bare number; RANDOM()
            // with LIMIT 500 yields a new random subset on each run.
            cursor = database.rawQuery("select * from STATUS_DETAILS where CATEGORY_ID = " + this.categoryId + " ORDER BY RANDOM() LIMIT 500", null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    final int idxId = cursor.getColumnIndex("ID");
                    final int idxCategoryId = cursor.getColumnIndex("CATEGORY_ID");
                    final int idxSummary = cursor.getColumnIndex("DESCRIPTION");
                    final int idxRead = cursor.getColumnIndex("READ");
                    final int idxFav = cursor.getColumnIndex("FAVOURITE");

                    Status status = new Status();
                    status.id = cursor.getInt(idxId);
                    status.categoryId = cursor.getInt(idxCategoryId);

                    status.read = cursor.getString(idxRead);
                    status.favourite = cursor.getString(idxFav);
                    String desc = cursor.getString(idxSummary);
                    String description = null;
                    try {
                        description = TextHelper.decrypt(Utils.encodedKeyValue, desc);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // Applies only to these ids, compared as strings, and only after decryption
                    // succeeded.
                    if (description != null && (categoryId.equals("1140") || categoryId.equals("1141") || categoryId.equals("1144") || categoryId.equals("1145") || categoryId.equals("1146") || categoryId.equals("1147") || categoryId.equals("1148"))) {
                        if (categoryName.contains("Quotes")) {

                            // Example: "Famous Quotes" appends "<br /><br /> — Famous "; a name
                            // that is exactly "Quotes" splits to an empty array, and the exception
                            // ends the whole query in onError.
                            description = description + "<br /><br /> \u2014 " + categoryName.split("Quotes")[0];

                        }
                    }

                    // With keepAuthor true, the appended attribution survives only while
                    // showAuthorName is on; otherwise the text is cut at its first double break.
                    status.description = StatusRepository.stripAuthorName(repository, description, true);
                    if (description != null) {
                        statuses.add(status);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();

            callback.handler.post(() -> callback.onResult(statuses));

        } catch (Exception e) {
            if (cursor != null) cursor.close();
            Utils.logException(e);
            callback.onError(null);
        }
    }
}
