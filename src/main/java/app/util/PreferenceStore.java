/*
 * getInstance always builds a new store over the given context. initialize fills preferences and
 * editor, so it must be called before putBoolean or any read. putBoolean then writes through that
 * single editor and commits at once.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's default shared preferences with one editor; initialize() must run before use.
 */
public class PreferenceStore {

    public final Context context;

    public SharedPreferences preferences;

    public SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        this.context = context;
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public void initialize() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        // commit writes synchronously, so a read straight afterwards sees the new value.
        editor.commit();
    }
}
