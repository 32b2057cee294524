package pl.lorletix.yanosik.autostop.storage;

import java.io.IOException;

/**
 * Objects that StorageManager can load from and save to a key-value store.
 */
public interface Storable {

    void load2(PreferenceReader reader) throws IOException;

    void save2(PreferenceWriter writer) throws IOException;

}
