package pl.lorletix.yanosik.autostop.util.prefs;

import android.content.SharedPreferences;

import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;

/**
 * Klasa udostępniająca wbudowane w Androida notatnik klucz-wartość: SharedPreferences.
 * Aby dodać nową właściwość należy dodać ją wpierw do enuma PrefKey, a następnie
 * odpowiedni getter/setter.
 *
 */
public final class AppPrefs {


    /**
     * Zwraca wartość danego klucza typu String.
     *
     * @param key klucz danej
     * @return wartość klucza typu String
     */
    public static String getString(PrefKey key) {
        // When the key has never been stored, this returns the enum's string default. That is null
        // for keys built without a String default.
        SharedPreferences sharedPrefs = prefs();
        return sharedPrefs.getString(keyOf(key), key.getStringDefault());
    }

    /**
     * Zwraca wartość danego klucza typu bool.
     *
     * @param key klucz danej
     * @return wartość danego klucza typu bool
     */
    public static boolean getBoolean(PrefKey key) {
        // Keys built with a non-boolean default report false here.
        return getBoolean(key, key.getBoolDefault());
    }

    /**
     * Zwraca wartość danego klucza typu bool.
     *
     * @param key klucz danej
     * @param defaultValue wartość domyślna
     * @return wartość danego klucza typu bool
     */
    public static boolean getBoolean(PrefKey key, boolean defaultValue) {
        SharedPreferences sharedPrefs = prefs();
        return sharedPrefs.getBoolean(keyOf(key), defaultValue);
    }

    /**
     * Ustawia wartość typu String dla danego klucza.
     *
     * @param key klucz danej
     * @param value wartość klucza typu String
     */
    public static void putString(PrefKey key, String value) {
        // commit() writes synchronously before returning, so a read right after this call sees the
        // new value. It blocks the calling thread on disk I/O.
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyOf(key), value);
        editor.commit();
    }

    /**
     * Ustawia wartość typu bool dla danego klucza.
     *
     * @param key klucz danej
     * @param value wartość klucza typu bool
     */
    public static void putBoolean(PrefKey key, boolean value) {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyOf(key), value);
        editor.commit();
    }

    /**
     * Zwraca wartość danego klucza typu long.
     *
     * @param key klucz danej
     * @return wartość danego klucza typu long
     */
    public static long getLong(PrefKey key) {
        // Keys without a long default fall back to 0.
        SharedPreferences sharedPrefs = prefs();
        return sharedPrefs.getLong(keyOf(key), key.getLongDefault());
    }

    /**
     * Ustawia wartość typu long dla danego klucza.
     *
     * @param key klucz danej
     * @param value wartość klucza typu long
     */
    public static void putLong(PrefKey key, long value) {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(keyOf(key), value);
        editor.commit();
    }

    /**
     * The stored key is the enum constant's name. Renaming a constant orphans values already saved
     * under the old name.
     */
    private static String keyOf(PrefKey key) {
        return key.toString();
    }

    private static SharedPreferences prefs() {
        // All values live in the default SharedPreferences, not the "Yanosik" file that
        // PrefsManager also opens.
        return PrefsManager.getInstance(YanosikAutoStopApp.getAppContext()).getDefaultPrefs();
    }
}
