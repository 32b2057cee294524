/*
 * Storage targets; StorageManager maps only PREFERENCE to a store.
 */
package pl.lorletix.yanosik.autostop.storage;

public enum StorageLocation {

    PREFERENCE,

    INTERNAL,

    EXTERNAL,

    CACHE,

}
