/*
 * Runs a Storable's save or load against a storage target. getInstance builds one shared instance
 * on its first call, wrapping the app preferences in one SharedPrefsStorage that serves as both
 * reader and writer. save and load look up the target, return quietly when it or the Storable is
 * null, log an IOException thrown by the Storable, and close the handle in finally.
 */
package pl.lorletix.yanosik.autostop.storage;

import android.content.Context;

import java.io.IOException;

import pl.lorletix.yanosik.autostop.util.Logger;
import pl.lorletix.yanosik.autostop.util.prefs.PrefsManager;

public class StorageManager {

    private SharedPrefsStorage prefs;

    private static StorageManager instance = null;

    public void save(Storable storable, StorageLocation location) {
        PreferenceWriter writer = getWriter(location);

        // Only PREFERENCE yields a writer, so save(activation, CACHE) gets null and returns
        // without writing.
        if (writer == null || storable == null)
            return;

        try {
            storable.save(writer);
        } catch (IOException ex) {
            Logger.logException(ex);
        } finally {
            try {
                // Closing commits the buffered writes, and it runs even when save throws.
                writer.close();
            } catch (IOException e) {
            }
        }
    }

    public void load(Storable storable, StorageLocation location) {
        PreferenceReader reader = getReader(location);

        if (reader == null || storable == null)
            return;

        try {
            storable.load(reader);
        } catch (IOException ex) {
            Logger.logException(ex);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    public static StorageManager getInstance(Context ctx) {
        if (instance == null) {
            // The first caller's context builds the instance; contexts passed in later calls are
            // ignored.
            instance = new StorageManager(ctx);
        }
        return instance;
    }

    private PreferenceWriter getWriter(StorageLocation loc) {
        PreferenceWriter result = null;

        switch (loc) {
            case PREFERENCE:
                result = prefs;
                break;
        }

        return result;
    }

    private PreferenceReader getReader(StorageLocation loc) {
        PreferenceReader result = null;

        switch (loc) {
            case PREFERENCE:
                result = prefs;
                break;
        }

        return result;
    }

    private StorageManager(Context ctx) {
        this.prefs = new SharedPrefsStorage(PrefsManager.getInstance(ctx).getAppPrefs());
    }

}
