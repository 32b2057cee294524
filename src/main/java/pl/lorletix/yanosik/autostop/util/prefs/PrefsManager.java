package pl.lorletix.yanosik.autostop.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Obsługuje {@link android.content.SharedPreferences}.
 *
 */
public class PrefsManager {

    private static PrefsManager instance;

    /**
     * Zwraca singletone PrefsManagera.
     *
     * @return instancja PrefsManagera
     */
    public static PrefsManager getInstance(Context context) {
        // Created lazily on first call. Later calls ignore their context and return the same
        // instance.
        if (instance == null) {
            instance = new PrefsManager(context);
        }

        return instance;
    }

    private SharedPreferences appPrefs;
    private SharedPreferences defaultPrefs;

    /**
     * The context is used only here to open both preference files. It is not kept.
     */
    private PrefsManager(Context context) {
        // MODE_PRIVATE limits this file to this app.
        appPrefs = context.getSharedPreferences("Yanosik", Context.MODE_PRIVATE); // NON-NLS
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Zwraca SharedPrefs właściwe dla aplikacji.
     *
     * @return SharedPrefs właściwe dla aplikacji
     */
    public SharedPreferences getAppPrefs() {
        return appPrefs;
    }

    /**
     * Zwraca domyślne SharedPrefs.
     * @return domyślne SharedPrefs
     */
    public SharedPreferences getDefaultPrefs() {
        return defaultPrefs;
    }
}
