/*
 * Adapts Android SharedPreferences to both reader and writer: puts go into one Editor created in
 * the constructor and reach storage only when close commits them, while reads come straight from
 * the preferences. Missing keys read as 0, 0L, false or null. Because reader and writer are this
 * same object, closing it after a load also commits any puts still pending.
 */
package pl.lorletix.yanosik.autostop.storage;

import android.content.SharedPreferences;

public class SharedPrefsStorage implements PreferenceReader, StorageHandle, PreferenceWriter {

    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    public SharedPrefsStorage(SharedPreferences pref) {
        this.prefs = pref;
        this.editor = prefs.edit();
    }

    @Override
    public void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        editor.putLong(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    @Override
    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    @Override
    public int readInt(String key) {
        return prefs.getInt(key, 0);
    }

    @Override
    public long readLong(String key) {
        return prefs.getLong(key, 0L);
    }

    @Override
    public boolean readBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    @Override
    public String readString(String key) {
        return prefs.getString(key, null);
    }

    @Override
    public void close() {
        editor.commit();
    }

}
