/*
 * Reads up to 500 statuses marked FAVOURITE = 1, decrypts each text and posts the list through the
 * callback's handler, leaving out rows that fail to decrypt. Texts are kept as decrypted, with no
 * author trimming, and a query failure goes to onError.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnonia.bestlifequotes.models.Status;
import app.util.TextHelper;
import app.util.Utils;

import java.util.ArrayList;

public class FavouriteStatusQuery implements DbTask {

    public final ResultCallback callback;

    public FavouriteStatusQuery(StatusRepository repository, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run(SQLiteDatabase database) {

        final ArrayList<Status> statuses = new ArrayList<>();

        try {

            // There is no ORDER BY, so the 500-row cap keeps whichever rows SQLite returns first;
            // updateStatusField(id, "FAVOURITE", "1") makes a row match.
            Cursor cursor = database.rawQuery("select * from STATUS_DETAILS where FAVOURITE = 1 LIMIT 500", null);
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
                        // A failed decryption leaves description null, and that row is skipped
                        // below rather than failing the whole list.
                        description = TextHelper.decrypt(Utils.encodedKeyValue, desc);
                    } catch (Exception e) {
                        e.getMessage();
                    }


                    status.description = description;

                    if (description != null) {
                        statuses.add(status);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();

            callback.handler.post(() -> callback.onResult(statuses));

        } catch (Exception e) {
            Utils.logException(e);
            // Called directly on the worker thread, unlike onResult, which is posted to the
            // handler.
            this.callback.onError(null);
        }
    }
}
