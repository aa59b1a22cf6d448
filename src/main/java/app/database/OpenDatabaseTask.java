/*
 * Creates database.helper, which ReadTask and WriteTask then use, so this must run before them.
 * Before that, if no database file exists at the path for config.label, the asset with the same
 * name is copied there.
 */
package app.database;

import android.content.Context;

import app.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the prepackaged database: on first use the file of that name in the assets is copied to
 * the database path, so later opens keep what was written since.
 */
public class OpenDatabaseTask implements Runnable {

    public final Database.DatabaseConfig config;

    public final Database database;

    public OpenDatabaseTask(Database.DatabaseConfig config, Database database) {
        this.config = config;
        this.database = database;
    }

    @Override
    public void run() {
        Context context = config.context;
        File file = context.getDatabasePath(config.label);
        if (!file.exists()) {
            // mkdirs on the parent covers a first run where the databases directory does not exist
            // yet.
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(config.label);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, and the loop also stops on 0. Each
                // pass writes only the n bytes just read, so a short last chunk is not padded.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // A failed copy is only logged. The helper below is still created over whatever is
                // at that path.
                Utils.logException(e);
            }
        }
        database.helper = new DatabaseHelper(context, config.label, config.version, null, null);
    }
}
