/*
 * A type that loads and saves its own fields through the key-value reader and writer.
 */
package pl.lorletix.yanosik.autostop.storage;

import java.io.IOException;

public interface Storable {

    void load(PreferenceReader reader) throws IOException;

    void save(PreferenceWriter writer) throws IOException;

}
