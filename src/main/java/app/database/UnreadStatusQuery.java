/*
 * Picks one random unread status from three fixed categories, decrypts it, always trims the text
 * at its first double line break, and posts a list of at most one item through the callback's
 * handler. A row that fails to decrypt yields an empty list, and a query failure goes to onError.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnonia.bestlifequotes.models.Status;
import app.util.TextHelper;
import app.util.Utils;

import java.util.ArrayList;

public class UnreadStatusQuery implements DbTask {

    public final StatusRepository repository;

    public final ResultCallback callback;

    public UnreadStatusQuery(StatusRepository repository, ResultCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void run(SQLiteDatabase database) {

        final ArrayList<Status> statuses = new ArrayList<>();
        try {

            // Rows whose READ is NULL are excluded as well, since NULL != 1 is not true in SQL;
            // LIMIT 1 means the loop runs at most once.
            Cursor cursor = database.rawQuery("select * from STATUS_DETAILS where "
                            + "READ" + " != 1 AND "
                            +"(category_id=1198 OR "
                            +"category_id=1194 OR "
                            +"category_id=1168)"
                            + " " +"order by RANDOM() LIMIT 1",
                    null);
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


                    // keepAuthor false cuts at the first "<br /><br />" whatever showAuthorName
                    // says, so "Be kind.<br /><br /> — Author" becomes "Be kind.".
                    status.description = StatusRepository.stripAuthorName(repository, description, false);

                    // Tests the decrypted text, not the trimmed one, so a text that trimming
                    // leaves empty is still added.
                    if (description != null) {
                        statuses.add(status);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();

            callback.handler.post(() -> callback.onResult(statuses));

        } catch (Exception e) {
            Utils.logException(e);
            // A direct call on the worker thread; results instead go through the handler.
            this.callback.onError(null);
        }
    }
}
