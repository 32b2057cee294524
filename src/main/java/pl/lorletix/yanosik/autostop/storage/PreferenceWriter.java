/*
 * Writes typed values under string keys; StorageManager closes it after a save, which is when
 * SharedPrefsStorage commits them.
 */
package pl.lorletix.yanosik.autostop.storage;

import java.io.Closeable;

public interface PreferenceWriter extends Closeable {
    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);
}
