/*
 * Holds the names and numbers the screens agree on, so an extra put under one string in one
 * activity is read back under the same string in another. Several keys are aliases of one string:
 * a book and a plan, or a chapter and a day, cannot travel in the same bundle at once, because the
 * later put replaces the earlier one. Times and intervals are longs in milliseconds, as
 * AD_INTERVAL and CONFIG_REFRESH_INTERVAL show by their arithmetic.
 */
package o;

/**
 * Constants shared by the screens: bundle keys, numbers, separators, ad unit ids, package names,
 * URLs, timeouts and font sizes.
 */
public final class AppKeys {

    private AppKeys() {
    }

    // Actions waiting on the start screen until its interstitial is dismissed or skipped.
    public static final int ACTION_NONE = 0;
    /**
     * Every action value is distinct. ACTION_NONE (0) means nothing is waiting.
     */
    public static final int ACTION_OLD_TESTAMENT = 1;
    public static final int ACTION_NEW_TESTAMENT = 2;
    public static final int ACTION_READING_PLANS = 3;
    public static final int ACTION_CONTINUE_READING = 4;
    public static final int ACTION_FAVORITES = 5;
    public static final int ACTION_TOPICS = 6;

    /**
     * These testament numbers are separate from the action numbers, even though
     * ACTION_OLD_TESTAMENT and ACTION_NEW_TESTAMENT carry the same values, 1 and 2.
     */
    public static final int OLD_TESTAMENT = 1;
    public static final int NEW_TESTAMENT = 2;

    // Book key; a plan name travels under the same string.
    public static final String KEY_BOOK = "libro";
    /**
     * This is the same string as KEY_BOOK, so the key alone cannot tell a reader whether the
     * bundle holds a plan name or a book key.
     */
    public static final String KEY_PLAN = KEY_BOOK;
    public static final String KEY_BOOK_NUMBER = "numero_libro";

    // Chapter number; a plan's day number travels under the same string.
    public static final String KEY_CHAPTER = "capitulo";
    public static final String KEY_DAY_NUMBER = KEY_CHAPTER;

    // Verse to open at.
    public static final String KEY_VERSE = "versiculo";

    // Chapter title; a plan's day title travels under the same string.
    public static final String KEY_CHAPTER_TITLE = "descripcion";
    public static final String KEY_DAY_TITLE = KEY_CHAPTER_TITLE;

    // Book title shown in headers.
    public static final String KEY_BOOK_TITLE = "titulo";

    public static final String KEY_SUBTITLE = "subtitulo";

    public static final String KEY_TOPIC = "tema";

    public static final String KEY_TESTAMENT = "testamento";

    // Start screen extras: go on to a chapter, or open the settings.
    public static final String KEY_OPEN_VERSES = "abrir_versiculos";
    /**
     * Each VALUE_ constant is the value expected under the key just before it.
     */
    public static final int VALUE_OPEN_VERSES = 1;
    public static final String KEY_OPEN_SETTINGS = "abrir_ajustes";
    public static final int VALUE_OPEN_SETTINGS = 1;
    public static final String KEY_OPENED_FROM_MAIN = "desde_inicio";

    // Search app data, read back by the results screen: the testaments, the book or plan
    // (KEY_BOOK or KEY_PLAN), the title shown while searching, the chapter or day (KEY_CHAPTER
    // or KEY_DAY_NUMBER) and whether the book field names a plan.
    public static final String KEY_OLD_TESTAMENT = "buscar_at";
    public static final String KEY_NEW_TESTAMENT = "buscar_nt";
    public static final String KEY_SEARCH_TITLE = KEY_BOOK_TITLE;
    public static final String KEY_DAY_MODE = "modo_dia";

    /** "No chapter" or "no day" in a search scope. */
    public static final int NO_CHAPTER = -1;
    public static final int MIN_QUERY_LENGTH = 3;

    // No list row waiting to be opened after an interstitial.
    public static final int NO_SELECTION = -1;

    // Saved scroll state.
    public static final String KEY_LIST_POSITION = "posicion_lista";
    public static final String KEY_LIST_TOP = "altura_lista";

    // Favourite keys: book key, separator, chapter, separator, verse.
    public static final String KEY_SEPARATOR = "#";

    // Last reading: type, name, chapter or day, verse.
    public static final int LAST_READING_BOOK = 1;
    public static final int LAST_READING_PLAN = 2;
    public static final int LAST_READING_TOPIC = 3;
    /**
     * FontSizeHelper.saveLastReading joins type, name, chapter and verse with this separator, so a
     * stored reading looks like "2;name;5;1" and splits back into LAST_READING_PARTS pieces. A
     * name must not contain ";" itself.
     */
    public static final String LAST_READING_SEPARATOR = ";";
    public static final int LAST_READING_PARTS = 4;

    // Font sizes, in sp.
    public static final int DEFAULT_FONT_SIZE = 18;
    /**
     * FontSizeHelper.setFontSize enforces these bounds inclusively. A size outside 10 to 30 is
     * refused, not clamped.
     */
    public static final int MIN_FONT_SIZE = 10;
    public static final int MAX_FONT_SIZE = 30;

    // Popups and dialogs.
    public static final int POPUP_OFFSET_X = 0;
    public static final long DIALOG_TIMEOUT = 10000;
    public static final long PROGRESS_DELAY_MS = 20000;

    // Ads.
    public static final boolean TEST_ADS = false;
    public static final String TEST_DEVICE_ID = "0000000000000000";
    public static final String INTERSTITIAL_AD_UNIT_ID = "intersticial-biblia";
    public static final String BANNER_AD_UNIT_ID = "banner-biblia";
    public static final int BANNER_EXTRA_HEIGHT = 4;
    /** Least time between two interstitials. */
    public static final long AD_INTERVAL = 3 * 60 * 1000L;

    // Store ids: this app, and the pro app that the "go Pro" dialogs open.
    public static final String APP_PACKAGE_ID = "com.dalbevex.android.holybible";
    /**
     * FontSizeHelper.isPro only checks whether a package with this name is installed.
     */
    public static final String PRO_PACKAGE_NAME = "com.dalbevex.android.holybiblepro";

    // Remote configuration, served by the stand-in server on this machine (stubs/configserver);
    // the system property holybible.config.server points it elsewhere.
    public static final String CONFIG_SERVER = System.getProperty("holybible.config.server",
            "http://127.0.0.1:8765");
    /**
     * Every endpoint is derived from CONFIG_SERVER once, when the class loads, so setting the
     * system property after that has no effect on them.
     */
    public static final String GEO_INFO_URL = CONFIG_SERVER + "/geo";
    public static final String CONFIG_URL = CONFIG_SERVER + "/config";
    public static final String LEGACY_CONFIG_URL = CONFIG_SERVER + "/config_legacy";
    public static final String CONFIG_KEY_COUNTRIES = "paises";
    public static final String COUNTRY_SEPARATOR = ",";
    public static final String CONFIG_KEY_CONSENT = "consent";
    public static final String CONFIG_KEY_EEV = "eev";
    /** Least time between two configuration downloads. */
    public static final long CONFIG_REFRESH_INTERVAL = 24 * 60 * 60 * 1000L;
}
