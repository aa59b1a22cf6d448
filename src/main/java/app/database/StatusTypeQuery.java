/*
 * Lists the categories of one type from STATUS_TYPE, decrypting each name, and posts them through
 * the callback's handler, with query failures going to onError.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnonia.bestlifequotes.models.StatusType;
import app.util.TextHelper;
import app.util.Utils;

import java.util.ArrayList;

public class StatusTypeQuery implements DbTask {

    public final String typeId;

    public final ResultCallback callback;

    public StatusTypeQuery(StatusRepository repository, String id, ResultCallback callback) {
        this.typeId = id;
        this.callback = callback;
    }

    @Override
    public void run(SQLiteDatabase database) {

        final ArrayList<StatusType> statusTypes = new ArrayList<>();

        try {

            // typeId goes into the SQL as is. The order follows the stored CATEGORY_NAME values,
            // which are decrypted only afterwards, so it need not match the alphabetical order of
            // the readable names.
            Cursor cursor = database.rawQuery("select * from STATUS_TYPE where TYPE_ID = " + this.typeId + " order by CATEGORY_NAME", null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    final int idxCategoryId = cursor.getColumnIndex("CATEGORY_ID");
                    final int idxCatDesc = cursor.getColumnIndex("CATEGORY_NAME");
                    StatusType statusType = new StatusType();

                    statusType.categoryId = cursor.getInt(idxCategoryId);

                    String encodedName = cursor.getString(idxCatDesc);
                    String description = null;

                    try {
                        // A name that cannot be decrypted stays null, yet the entry is still
                        // added.
                        description = TextHelper.decrypt(Utils.encodedKeyValue, encodedName);
                    } catch (Exception e) {
                        e.getMessage();
                    }

                    statusType.name = description;
                    statusTypes.add(statusType);

                } while (cursor.moveToNext());
            }
            cursor.close();

            callback.handler.post(() -> callback.onResult(statusTypes));

        } catch (Exception e) {
            Utils.logException(e);
            // Called on the worker thread itself, not through the handler.
            callback.onError(null);
        }
    }
}
