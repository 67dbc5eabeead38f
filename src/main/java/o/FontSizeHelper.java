/*
 * Wraps the app's default shared preferences with typed getters and setters. Each call fetches the
 * preferences afresh and writes with apply, so later reads see a write at once and it reaches disk
 * in the background. Favourites are stored as one newline-joined string and the last reading as
 * one ";"-joined string. The list helpers change lists the caller loaded, which must be saved back
 * with saveFavorites. The ad and configuration timing checks both test and record in one call, so
 * calling them only to look changes the state.
 */
package o;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Every setting the app stores, kept in the default shared preferences: the font size, the
 * favourites, the last reading, the reading settings, and the ad, consent and remote
 * configuration state.
 */
public final class FontSizeHelper {
    /** Setting edited in AjustesActivity: swipe sensitivity, a multiplier of the swipe thresholds. */
    public static final String PREF_SWIPE_SENSITIVITY = "sensibilidad_swipe";
    /** Setting edited in AjustesActivity: fast scroll in the verse lists. */
    public static final String PREF_FAST_SCROLL = "desplazamiento_rapido";

    private static final String PREF_FONT_SIZE = "tamanho_letra";
    private static final String PREF_FAVORITES = "favoritos";
    /**
     * A favourite key must not contain a newline, or it reads back as two keys.
     */
    private static final String FAVORITES_SEPARATOR = "\n";
    private static final String PREF_LAST_READING = "ultima_lectura";
    private static final String PREF_SWIPE_HINT_SHOWN = "aviso_swipe_mostrado";
    private static final String PREF_LAST_AD_TIME = "ultimo_anuncio";
    private static final String PREF_NEXT_CONFIG_TIME = "siguiente_configuracion";
    private static final String PREF_COUNTRY_ALLOWED = "pais_permitido";
    private static final String PREF_CONSENT_CODE = "codigo_consentimiento";
    private static final String PREF_EEV_CODE = "codigo_eev";
    /** Stored by the consent platform; the start screen removes it to ask again. */
    private static final String PREF_CONSENT_STRING = "IABTCF_TCString";
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private FontSizeHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Font size

    public static int getFontSize(Context context) {
        // Returns 18 sp until a size has been saved.
        return prefs(context).getInt(PREF_FONT_SIZE, AppKeys.DEFAULT_FONT_SIZE);
    }

    /** Grows the size by step; false, and no change, at the maximum. */
    public static boolean increaseFontSize(Context context, int step) {
        // For example, at 29 with step 2, the target 31 is over 30, so nothing changes even though
        // 30 would fit.
        return setFontSize(context, getFontSize(context) + step);
    }

    /** Shrinks the size by step; false, and no change, at the minimum. */
    public static boolean decreaseFontSize(Context context, int step) {
        return setFontSize(context, getFontSize(context) - step);
    }

    /** Puts the size back to size; false when it already was that size. */
    public static boolean resetFontSize(Context context, int size) {
        // Short-circuits: when the size already matches, nothing is written. Otherwise,
        // setFontSize still refuses any size outside 10 to 30.
        return getFontSize(context) != size && setFontSize(context, size);
    }

    private static boolean setFontSize(Context context, int size) {
        // Both bounds are inclusive.
        if (size < AppKeys.MIN_FONT_SIZE || size > AppKeys.MAX_FONT_SIZE) {
            return false;
        }
        prefs(context).edit().putInt(PREF_FONT_SIZE, size).apply();
        return true;
    }

    /** Sets the stored size on every text under view. */
    public static void applyFontSize(Context context, View view) {
        // Recurses through view groups. Any TextView subclass, such as a Button, also gets the
        // size; other views are left alone.
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, getFontSize(context));
        } else if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFontSize(context, group.getChildAt(i));
            }
        }
    }

    // Favourites: keys of book key, separator, chapter, separator, verse.

    public static ArrayList<String> getFavorites(Context context) {
        final String stored = prefs(context).getString(PREF_FAVORITES, "");
        final ArrayList<String> keys = new ArrayList<String>();
        // An empty stored string means no favourites. Without this check, split would return one
        // empty key.
        if (stored.length() > 0) {
            keys.addAll(Arrays.asList(stored.split(FAVORITES_SEPARATOR)));
        }
        return keys;
    }

    public static void saveFavorites(Context context, ArrayList<String> keys) {
        // An empty list is stored as an empty string, which getFavorites reads back as no
        // favourites.
        prefs(context).edit().putString(PREF_FAVORITES, String.join(FAVORITES_SEPARATOR, keys)).apply();
    }

    /** The list with key added once. */
    public static ArrayList<String> addFavorite(String key, ArrayList<String> keys) {
        // Changes and returns the same list; nothing is stored until saveFavorites is called.
        if (!keys.contains(key)) {
            keys.add(key);
        }
        return keys;
    }

    /** The list without key. */
    public static ArrayList<String> removeFavorite(String key, ArrayList<String> keys) {
        // Removes only the first equal key; a missing key causes no error.
        keys.remove(key);
        return keys;
    }

    public static boolean isFavorite(String key, Context context) {
        // Reads and splits the stored string on every call.
        return getFavorites(context).contains(key);
    }

    public static void clearFavorites(Context context) {
        prefs(context).edit().remove(PREF_FAVORITES).apply();
    }

    /** The verse a favourite key names, or null when the data has no such verse. */
    public static Verse loadVerse(String key, Context context, Resources resources) {
        // The key needs book, chapter and verse parts with a numeric chapter and verse, or parsing
        // throws. An unknown book or chapter gives an empty list, and so a null result.
        final String[] parts = key.split(AppKeys.KEY_SEPARATOR);
        final ArrayList<Verse> verses = BibleLoader.getVerses(parts[0], Integer.parseInt(parts[1]),
                context, resources);
        final int number = Integer.parseInt(parts[2]);
        return (number >= 1 && number <= verses.size()) ? verses.get(number - 1) : null;
    }

    // Last reading: type (AppKeys.LAST_READING_BOOK, LAST_READING_PLAN, LAST_READING_TOPIC), name,
    // chapter or day, verse.

    public static void saveLastReading(Context context, int type, String name, int chapter, int verse) {
        final String separator = AppKeys.LAST_READING_SEPARATOR;
        // For example, plan "p", day 5, verse 1 is stored as "2;p;5;1".
        prefs(context).edit().putString(PREF_LAST_READING,
                type + separator + name + separator + chapter + separator + verse).apply();
    }

    /** The stored last reading, or "" when nothing was read. */
    public static String getLastReading(Context context) {
        return prefs(context).getString(PREF_LAST_READING, "");
    }

    public static void clearLastReading(Context context) {
        prefs(context).edit().remove(PREF_LAST_READING).apply();
    }

    // Reading settings

    public static float getSwipeMultiplier(Context context) {
        // The setting is stored as a string and parsed here; a non-numeric value throws
        // NumberFormatException.
        return Float.parseFloat(prefs(context).getString(PREF_SWIPE_SENSITIVITY, "1"));
    }

    public static boolean isFastScrollEnabled(Context context) {
        return prefs(context).getBoolean(PREF_FAST_SCROLL, false);
    }

    public static boolean isSwipeHintShown(Context context) {
        return prefs(context).getBoolean(PREF_SWIPE_HINT_SHOWN, false);
    }

    public static void setSwipeHintShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean(PREF_SWIPE_HINT_SHOWN, shown).apply();
    }

    public static void copyToClipboard(String text, Context context) {
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip's label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    // Ads, consent and remote configuration

    /** True only when the pro app is installed. */
    public static boolean isPro(Context context) {
        return isInstalled(context, AppKeys.PRO_PACKAGE_NAME);
    }

    /** Ads are shown where the remote configuration allows the user's country. */
    public static boolean isAdsEnabled(Context context) {
        // Returns false until setCountryAllowed has stored true, so there are no ads before the
        // first configuration.
        return prefs(context).getBoolean(PREF_COUNTRY_ALLOWED, false);
    }

    /** The consent platform's answer. */
    public static boolean canRequestAds(Context context) {
        return ConsentPlatform.getConsentInfo(context).canRequestAds();
    }

    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager, no active network, or a network that is present but not connected all
        // count as offline.
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True, and the time noted, when AppKeys.AD_INTERVAL has passed since the last time noted. */
    public static boolean isShowIntervalElapsed(Context context, long now) {
        // With nothing stored, the last time is 0. For example, with last time 1,000,000 and now
        // 1,100,000, the gap of 100,000 is under 180,000, so the result is false and nothing is
        // stored.
        if (now - prefs(context).getLong(PREF_LAST_AD_TIME, 0) < AppKeys.AD_INTERVAL) {
            return false;
        }
        // The time is recorded here, so the next true comes a full interval later, whether or not
        // the caller shows an ad.
        prefs(context).edit().putLong(PREF_LAST_AD_TIME, now).apply();
        return true;
    }

    public static boolean isPlayServicesAvailable(Context context) {
        return isInstalled(context, PLAY_SERVICES_PACKAGE);
    }

    /** The remote configuration's consent code: 1 shows the wait dialog while consent is asked. */
    public static boolean isConsentCheckEnabled(Context context) {
        // Defaults to 1, so the wait dialog stays on until a configuration stores another code.
        return prefs(context).getInt(PREF_CONSENT_CODE, 1) == 1;
    }

    /** No consent string is stored. */
    public static boolean isConsentOutdated(Context context) {
        return !prefs(context).contains(PREF_CONSENT_STRING);
    }

    /** The remote configuration's EEV code: 0 turns the consent request dialog off. */
    public static boolean isRequestDismissed(Context context) {
        // Defaults to 0, so the request dialog stays off until a configuration stores another
        // code.
        return prefs(context).getInt(PREF_EEV_CODE, 0) == 0;
    }

    /** Turns the written "\n" of a message into line breaks. */
    public static String formatMessage(String message) {
        // Replaces each two-character sequence of backslash and n with a real newline.
        return message.replace("\\n", "\n");
    }

    /** True, and the next time set, when the stored time of the next download has come. */
    public static boolean isConfigRefreshDue(Context context, long now) {
        // With nothing stored, the next time is 0, so the first call is always due.
        if (now < prefs(context).getLong(PREF_NEXT_CONFIG_TIME, 0)) {
            return false;
        }
        // The next time is moved on here, before the caller does anything, so the caller gets only
        // one true result per interval.
        prefs(context).edit().putLong(PREF_NEXT_CONFIG_TIME, now + AppKeys.CONFIG_REFRESH_INTERVAL).apply();
        return true;
    }

    public static void setCountryAllowed(Context context, boolean allowed) {
        prefs(context).edit().putBoolean(PREF_COUNTRY_ALLOWED, allowed).apply();
    }

    public static void setConsentCode(Context context, int code) {
        prefs(context).edit().putInt(PREF_CONSENT_CODE, code).apply();
    }

    public static void setEevCode(Context context, int code) {
        prefs(context).edit().putInt(PREF_EEV_CODE, code).apply();
    }

    public static Locale getLocale() {
        // search uses this locale to lower-case both the query and the verse text.
        return Locale.getDefault();
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is turned into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
