/*
 * Draws up to 250 random statuses from three fixed categories, decrypts their texts and posts them
 * through the callback's handler. Rows that fail to decrypt are left out, texts are kept whole
 * with no author trimming, and a query failure is reported through onError.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnonia.bestlifequotes.models.Status;
import app.util.TextHelper;
import app.util.Utils;

import java.util.ArrayList;

public class RandomStatusQuery implements DbTask {
    public final ResultCallback callback;


    public RandomStatusQuery(StatusRepository repository, ResultCallback callback) {

        this.callback = callback;
    }

    @Override
    public void run(SQLiteDatabase database) {

        final ArrayList<Status> statuses = new ArrayList<>();

        try {

            // RANDOM() with LIMIT 250 picks a new random subset on every run, so repeated calls
            // can return different lists.
            Cursor cursor = database.rawQuery("select * from STATUS_DETAILS where "
                            + " (category_id=1300 OR category_id=1168 OR category_id=1198) "
                            + "order by RANDOM() LIMIT 250",
                    null);
            // moveToFirst returns false on an empty result, so no matching rows still posts an
            // empty list.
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

                    // Set before the null check, but the status is kept only when decryption
                    // produced text.
                    status.description = description;

                    if (description != null) {
                        statuses.add(status);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
            // onResult runs on the handler's thread; the list is not touched again by this task
            // after this point.
            callback.handler.post(() -> callback.onResult(statuses));

        } catch (Exception e) {
            Utils.logException(e);
            this.callback.onError(null);
        }
    }
}
