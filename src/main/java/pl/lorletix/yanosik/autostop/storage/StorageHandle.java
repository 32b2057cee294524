/*
 * Closeable storage handle; SharedPrefsStorage implements it.
 */
package pl.lorletix.yanosik.autostop.storage;

import java.io.Closeable;

public interface StorageHandle extends Closeable {

}
