/*
 * Reads int, long, boolean and string values by key, and is closed after loading.
 */
package pl.lorletix.yanosik.autostop.storage;

import java.io.Closeable;

public interface PreferenceReader extends Closeable {
    int readInt(String key);

    long readLong(String key);

    boolean readBoolean(String key);

    String readString(String key);
}
