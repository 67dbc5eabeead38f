package o;

/**
 * Constants shared by the screens: bundle keys, numbers, separators, ad unit ids, package names,
 * URLs, timeouts and font sizes. A key that travels between two screens holds the same string
 * under every name the screens use for it.
 */
public final class AppKeys {

    private AppKeys() {
    }

    // Actions waiting on the start screen until its interstitial is dismissed or skipped.
    public static final int ACTION_NONE = 0;
    public static final int ACTION_OLD_TESTAMENT = 1;
    public static final int ACTION_NEW_TESTAMENT = 2;
    public static final int ACTION_READING_PLANS = 3;
    public static final int ACTION_CONTINUE_READING = 4;
    public static final int ACTION_FAVORITES = 5;
    public static final int ACTION_TOPICS = 6;

    public static final int OLD_TESTAMENT = 1;
    public static final int NEW_TESTAMENT = 2;

    // Book key.
    public static final String KEY_BOOK = "libro";
    public static final String BOOK_NAME_KEY = KEY_BOOK;
    public static final String KEY_BOOK_ABBREVIATION = KEY_BOOK;
    public static final String KEY_BOOK_NAME = KEY_BOOK;
    public static final String BOOK_KEY = KEY_BOOK;
    public static final String KEY_BOOK_NUMBER = "numero_libro";

    // Chapter number, and day number of a plan.
    public static final String KEY_CHAPTER = "capitulo";
    public static final String KEY_CHAPTER_NUMBER = KEY_CHAPTER;
    public static final String CHAPTER_KEY = KEY_CHAPTER;
    public static final String KEY_DAY_NUMBER = KEY_CHAPTER;
    public static final String KEY_PLAN_DAY = KEY_CHAPTER;

    // Verse to open at.
    public static final String KEY_VERSE = "versiculo";
    public static final String KEY_VERSE_NUMBER = KEY_VERSE;
    public static final String VERSE_KEY = KEY_VERSE;
    public static final String KEY_OPEN_MODE = KEY_VERSE;
    public static final String KEY_TOPIC_MODE = KEY_VERSE;
    public static final String KEY_SELECTED_VERSE = KEY_VERSE;
    public static final String EXTRA_VERSE = KEY_VERSE;

    // Chapter or day title.
    public static final String KEY_DESCRIPTION = "descripcion";
    public static final String KEY_CHAPTER_TITLE = KEY_DESCRIPTION;
    public static final String CHAPTER_TITLE_KEY = KEY_DESCRIPTION;
    public static final String KEY_DAY_TITLE = KEY_DESCRIPTION;
    public static final String KEY_PLAN_DAY_TITLE = KEY_DESCRIPTION;

    // Book title shown in headers.
    public static final String KEY_BOOK_TITLE = "titulo";
    public static final String BOOK_QUERY_KEY = KEY_BOOK_TITLE;

    // Plan name: the plan screens read it as KEY_TITLE and KEY_BOOK_NAME.
    public static final String KEY_TITLE = KEY_BOOK_NAME;
    public static final String PLAN_NAME = KEY_TITLE;
    public static final String KEY_PLAN = KEY_TITLE;
    public static final String KEY_SUBTITLE = "subtitulo";
    public static final String PLAN_DESCRIPTION = KEY_SUBTITLE;

    public static final String KEY_TOPIC = "tema";
    public static final String EXTRA_TOPIC = KEY_TOPIC;

    public static final String KEY_TESTAMENT = "testamento";
    public static final String TESTAMENT_KEY = KEY_TESTAMENT;

    // Start screen extras: go on to a chapter, or open the settings.
    public static final String KEY_OPEN_VERSES = "abrir_versiculos";
    public static final int VALUE_OPEN_VERSES = 1;
    public static final String KEY_OPEN_SETTINGS = "abrir_ajustes";
    public static final String KEY_START_SCREEN = KEY_OPEN_SETTINGS;
    public static final String KEY_TARGET_SCREEN = KEY_OPEN_SETTINGS;
    public static final String EXTRA_OPEN_SCREEN = KEY_OPEN_SETTINGS;
    public static final int VALUE_OPEN_SETTINGS = 1;
    public static final int SCREEN_SETTINGS = VALUE_OPEN_SETTINGS;
    public static final int TARGET_SETTINGS = VALUE_OPEN_SETTINGS;
    public static final String KEY_OPENED_FROM_MAIN = "desde_inicio";

    // Search app data, read back by the results screen in this order.
    public static final String KEY_OLD_TESTAMENT = "buscar_at";
    public static final String KEY_SEARCH_GLOBAL = KEY_OLD_TESTAMENT;
    public static final String SEARCH_OLD_TESTAMENT_KEY = KEY_OLD_TESTAMENT;
    public static final String KEY_SEARCH_BOOKS = KEY_OLD_TESTAMENT;
    public static final String KEY_SEARCH_SCOPE_FLAG = KEY_OLD_TESTAMENT;
    public static final String SEARCH_FLAG_FIRST = KEY_OLD_TESTAMENT;
    public static final String KEY_SEARCH_ALL_BOOKS = KEY_OLD_TESTAMENT;
    public static final String KEY_SEARCH_FILTER_ENABLED = KEY_OLD_TESTAMENT;

    public static final String KEY_NEW_TESTAMENT = "buscar_nt";
    public static final String KEY_SEARCH_FROM_HOME = KEY_NEW_TESTAMENT;
    public static final String SEARCH_NEW_TESTAMENT_KEY = KEY_NEW_TESTAMENT;
    public static final String KEY_SEARCH_CHAPTERS = KEY_NEW_TESTAMENT;
    public static final String KEY_SEARCH_MODE_FLAG = KEY_NEW_TESTAMENT;
    public static final String SEARCH_FLAG_SECOND = KEY_NEW_TESTAMENT;
    public static final String KEY_SEARCH_EXACT = KEY_NEW_TESTAMENT;
    public static final String KEY_SEARCH_ALL_CHAPTERS = KEY_NEW_TESTAMENT;
    public static final String KEY_SEARCH_SCOPE_ENABLED = KEY_NEW_TESTAMENT;

    public static final String KEY_SEARCH_BOOK = KEY_BOOK;
    public static final String SEARCH_TEXT_FIRST = KEY_BOOK;
    public static final String KEY_SEARCH_FILTER_TEXT = KEY_BOOK;

    public static final String KEY_DAY_NAME = KEY_BOOK_TITLE;
    public static final String KEY_SEARCH_FILTER = KEY_DAY_NAME;
    public static final String KEY_SEARCH_QUERY = KEY_DAY_NAME;
    public static final String SEARCH_TEXT_SECOND = KEY_DAY_NAME;
    public static final String KEY_SEARCH_SOURCE_TITLE = KEY_DAY_NAME;
    public static final String KEY_SEARCH_TITLE = KEY_DAY_NAME;
    public static final String KEY_SEARCH_SCOPE_TEXT = KEY_DAY_NAME;

    public static final String SEARCH_ID_KEY = KEY_CHAPTER;
    public static final String SEARCH_TYPE_KEY = KEY_CHAPTER;
    public static final String KEY_SEARCH_ORIGIN = KEY_CHAPTER;
    public static final String KEY_SEARCH_CHAPTER = KEY_CHAPTER;
    public static final String KEY_SEARCH_MODE = KEY_CHAPTER;

    public static final String KEY_DAY_MODE = "modo_dia";
    public static final String KEY_SEARCH_RESTRICTED = KEY_DAY_MODE;
    public static final String SEARCH_FLAG_KEY = KEY_DAY_MODE;
    public static final String KEY_SEARCH_SHOW_BOX = KEY_DAY_MODE;
    public static final String KEY_GO_TO_SEARCH = KEY_DAY_MODE;
    public static final String SEARCH_FLAG_THIRD = KEY_DAY_MODE;
    public static final String KEY_SEARCH_FROM_PLAN = KEY_DAY_MODE;
    public static final String KEY_SEARCH_ENABLED = KEY_DAY_MODE;
    public static final String KEY_SEARCH_FROM_TOPICS = KEY_DAY_MODE;

    /** "No chapter" or "no day" in a search scope. */
    public static final int NO_CHAPTER = -1;
    public static final int SEARCH_TYPE_VALUE = NO_CHAPTER;
    public static final int ORIGIN_PLAN_DAYS = NO_CHAPTER;
    public static final int SEARCH_MODE_DEFAULT = NO_CHAPTER;
    public static final int MIN_QUERY_LENGTH = 3;

    // No list row waiting to be opened after an interstitial.
    public static final int NO_SELECTION = -1;
    public static final int NO_CHAPTER_SELECTED = NO_SELECTION;

    // Saved scroll state.
    public static final String KEY_LIST_POSITION = "posicion_lista";
    public static final String LIST_POSITION_KEY = KEY_LIST_POSITION;
    public static final String FIRST_POSITION_KEY = KEY_LIST_POSITION;
    public static final String KEY_FIRST_VISIBLE_POSITION = KEY_LIST_POSITION;
    public static final String KEY_SCROLL_POSITION = KEY_LIST_POSITION;
    public static final String KEY_LIST_TOP = "altura_lista";
    public static final String LIST_TOP_KEY = KEY_LIST_TOP;
    public static final String TOP_OFFSET_KEY = KEY_LIST_TOP;
    public static final String KEY_FIRST_ITEM_TOP = KEY_LIST_TOP;
    public static final String KEY_SCROLL_OFFSET = KEY_LIST_TOP;

    // Favourite keys: book key, separator, chapter, separator, verse.
    public static final String KEY_SEPARATOR = "#";
    public static final String VERSE_SEPARATOR = KEY_SEPARATOR;
    public static final String REFERENCE_SEPARATOR = KEY_SEPARATOR;
    public static final String SEPARATOR = KEY_SEPARATOR;

    // Last reading: type, name, chapter or day, verse. Types: 1 book, 2 plan, 3 topic.
    public static final int LAST_READ_KEY = 1;
    public static final int KEY_LAST_READING = 2;
    public static final int TOPIC_POSITION_KEY = 3;
    public static final String LAST_READING_SEPARATOR = ";";
    public static final int LAST_READING_PARTS = 4;

    // Font sizes, in sp.
    public static final int DEFAULT_FONT_SIZE = 18;
    public static final int FONT_RESET_SIZE = DEFAULT_FONT_SIZE;
    public static final int RESET_FONT_SIZE = DEFAULT_FONT_SIZE;
    public static final int MIN_FONT_SIZE = 10;
    public static final int MAX_FONT_SIZE = 30;

    // Popups and dialogs.
    public static final int POPUP_OFFSET_X = 0;
    public static final int POPUP_X_OFFSET = POPUP_OFFSET_X;
    public static final int X_OFFSET = POPUP_OFFSET_X;
    public static final long DIALOG_TIMEOUT = 10000;
    public static final long PROGRESS_DELAY_MS = 20000;

    // Ads.
    public static final boolean TEST_ADS = false;
    public static final boolean TEST_MODE = TEST_ADS;
    public static final boolean TESTING = TEST_ADS;
    public static final String TEST_DEVICE_ID = "0000000000000000";
    public static final String INTERSTITIAL_AD_UNIT_ID = "intersticial-biblia";
    public static final String BANNER_AD_UNIT_ID = "banner-biblia";
    public static final String AD_UNIT_ID = BANNER_AD_UNIT_ID;
    public static final int BANNER_EXTRA_HEIGHT = 4;
    public static final int AD_EXTRA_HEIGHT = BANNER_EXTRA_HEIGHT;
    public static final int EXTRA_AD_HEIGHT = BANNER_EXTRA_HEIGHT;
    /** Least time between two interstitials. */
    public static final long AD_INTERVAL = 3 * 60 * 1000L;

    // Store ids.
    public static final String APP_PACKAGE_ID = "com.dalbevex.android.holybible";
    public static final String PRO_PACKAGE_NAME = "com.dalbevex.android.holybiblepro";
    // The "go Pro" dialogs (PlanesLectura, BusquedaVersiculos, Favoritos) name the store page by these.
    public static final String APP_PACKAGE_NAME = PRO_PACKAGE_NAME;
    public static final String APP_PACKAGE = PRO_PACKAGE_NAME;
    public static final String PACKAGE_NAME = PRO_PACKAGE_NAME;
    public static final String PRO_PACKAGE_ID = PRO_PACKAGE_NAME;
    public static final String PRO_PACKAGE = PRO_PACKAGE_NAME;

    // Remote configuration, served by the stand-in server on this machine (stubs/configserver);
    // the system property holybible.config.server points it elsewhere.
    public static final String CONFIG_SERVER = System.getProperty("holybible.config.server",
            "http://127.0.0.1:8765");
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
