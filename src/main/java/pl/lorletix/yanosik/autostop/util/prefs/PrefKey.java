package pl.lorletix.yanosik.autostop.util.prefs;

import pl.lorletix.yanosik.autostop.util.audio.AudioStream;

/**
 * Reprezentuje klucze danych służących do interakcji z SharedPrefs'y.
 */
public enum PrefKey {

    APP_CLOSE_WITHOUT(false), // zamykać aplikację tez z poziomu menu
    APP_SAVE_BATTERY(false), // włączony oszczędzacz baterii
    APP_AUTO_RUN(false), // automatyczny start apliakcji
    APP_DRIVE_DETECT(false),          // włączony detektor jazdy
    APP_DRAWER_SHOWED(false),
    APP_TUTORIAL_SHOWED(false),


    /**
     * int defaults are stored, but AppPrefs has no int getter, so this value is not used by the
     * shown accessors.
     */
    SCREEN_MODE(0), // tryb wyświetlenia okna
    SCREEN_PART_DIM_SHINE_POI(true), // czy dodawać przyciemnienie na dolną połowę ekran )
    SCREEN_PART_DIM_SHINE_NAVI(true), // czy dodawać przyciemnienie na górne połowę ekranu (nawigacja)

    MAP_TYPE_VECTOR(true), // typ mapy
    MAP_FULL_SCREEN(false), // tryb wyświetlenia mapy
    MAP_AUTO_ZOOM(true), // autozoom (zależny od prędkości) jako okno do mapy użytkownika
    MAP_AUTO_MODE(false), // automatyczny zoom/odcień zależny od pory dnia
    MAP_AUTO_MODE_TYPE(0),
    MAP_AUTO_CENTER(true), // czy wycentrowywać mapę użytkownika po przycisnięciu ikony
    MAP_BUTTON_MARGIN(false),
    MAP_DELETE_DATA_FILES_RESUME(false),

    NAVI_ROUTE_TYPE(1), // rodzaj drogi
    NAVI_TOLL(true), // czy unikać płatnych obwodnic
    NAVI_HIGHWAYS(true), // czy unikać autostrad
    NAVI_VOICE_MESSAGE(true), // komunikaty głosowe przy nawigacji
    NAVI_LAST_CITY_NAME(false), // ostatnia zeskanowana lokalizacja

    /**
     * The default is the platform's music stream constant, not an AudioStream ordinal.
     */
    SOUND_STREAM_AUDIO_CHANNEL(AudioStream.MUSIC.getStreamType()), // kanał transmisja audio (domyśla: media - music)
    SOUND_POI_BEEP(true), // dźwięk podczas wyświetlania kropek
    SOUND_POI_DOUBLE_BEEP(true), // to de dźwięk przy kropkach ale dwa razy
    SOUND_CONNECTION_ERROR(false),  // błąd połączenia
    SOUND_NO_GPS(false), // satelita
    BLUETOOTH_SOUND(false),

    //ustawienia deweloperskie - obsługa dźwięków i dopasowanie wiadomosci
    DEVELOPER_GUNSHOT(false),
    DEVELOPER_SOUND_OFF(false),
    DEVELOPER_MESSAGE_TYPE(false),

    MENU_GROUP_1(true),
    MENU_GROUP_2(true),
    MENU_GROUP_3(false),
    PORTAL_ACCOUNT_EXISTS(false),
    SHOW_CONTEXT_HELP_START_SCREEN(true),
    MAP_ZOOM_LEVEL(7),

    // Wartości systemowe (nie oznaczają w żaden sposób konfigrauji aplikacji)
    LAST_GET_MESSAGE_FETCH(0L),
    AUTOSTOP_PASSENGER_SHOWED_COUNT("");




    /**
     * Each constructor sets only the field for its own type. The other defaults keep Java's zero
     * values: false, 0, 0L or null.
     */
    PrefKey(boolean boolDefault) {
        this.boolDefault = boolDefault;
        this.hasIntDefault = false;
    }

    PrefKey(int intDefault) {
        this.intDefault = intDefault;
        this.hasIntDefault = true;
    }

    PrefKey(long longDefault) {
        this.longDefault = longDefault;
        this.hasLongDefault = true;
    }

    PrefKey(String stringDefault) {
        this.stringDefault = stringDefault;
        this.hasStringDefault = true;
    }

    private boolean boolDefault;
    private int intDefault;
    private long longDefault;
    private String stringDefault;

    /**
     * The has* flags are set but not read by any shown accessor.
     */
    private boolean hasIntDefault;
    private boolean hasLongDefault;
    private boolean hasStringDefault;

    /**
     * Reading a default of a type other than the one the constant was built with gives that type's
     * zero value, not an error.
     */
    public boolean getBoolDefault() {
        return boolDefault;
    }

    public long getLongDefault() {
        return longDefault;

    }

    public String getStringDefault() {
        return stringDefault;

    }
}
