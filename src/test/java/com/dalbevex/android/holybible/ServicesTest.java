/*
 * Exercises the start screen's service side: the consent wait dialog and form, the remote
 * configuration download from a local ConfigServer, interstitials that gate navigation, footer
 * banners, store links, start-screen menu and popup items, and the settings screen. All state is
 * shared through the default SharedPreferences, read and written with FontSizeHelper and
 * ConsentInfo keys. Tests reset it with adsOn() or download() before each scenario. Private fields
 * such as adsInitialized and configTask are read by reflection. Dialogs are found by title among
 * those Robolectric recorded as shown.
 */
package com.dalbevex.android.holybible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import configserver.ConfigServer;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import o.AppKeys;
import o.ConsentInfo;
import o.ConsentPlatform;
import o.FontSizeHelper;

/** Consent, remote configuration, ads, store dialogs, start screen menus, settings. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Title of the wait dialog shown while consent is gathered, looked up once per test instance.
     */
    private final String wait = app.getString(R.string.gathconsent);

    /** No configuration download unless asked for (another run's server may be up). */
    @Before
    public void configRefreshed() {
        FontSizeHelper.isConfigRefreshDue(app, System.currentTimeMillis());
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void consent(int status) {
        prefs().edit().putInt(ConsentInfo.PREF_CONSENT_STATUS, status).commit();
    }

    /** Fresh settings: ads allowed by the configuration, consent obtained. */
    private void adsOn() {
        prefs().edit().clear().commit();
        // Repeated after clear(), which erases whatever the @Before call stored.
        configRefreshed();
        FontSizeHelper.setCountryAllowed(app, true);
        consent(ConsentInfo.STATUS_OBTAINED);
        // Together with the obtained status, this stored consent string is what the consent checks
        // read.
        prefs().edit().putString(ConsentInfo.PREF_CONSENT_STRING, ConsentInfo.CONSENT_STRING_MARKER).commit();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Makes the package manager report the package as installed; used for Google Play services
        // and the pro package.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog showing(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf keeps a dialog with no title from throwing; it simply never matches.
            if (d.isShowing() && title.equals(String.valueOf(((ShadowDialog) Shadow.extract(d)).getTitle()))) {
                return d;
            }
        }
        return null;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Unlike the other test files, no idle here; callers idle where posted work matters.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private HolyBibleActivity start() {
        return open(HolyBibleActivity.class, new Intent(app, HolyBibleActivity.class));
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Taps an item of the "..." popup. */
    private void popup(Activity activity, int button, int position) {
        activity.findViewById(button).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView1))
                .performItemClick(null, position, position);
        idle();
    }

    private static void tap(Activity activity, int list, int position) {
        ((ListView) activity.findViewById(list)).performItemClick(null, position, position);
    }

    /** Taps the latest dialog's positive button; the activity started then, if any. */
    private static Intent accept(Activity activity) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return next(activity);
    }

    @Test
    public void consentIsAskedUntilGivenAndAdsStartOnceAllowed() {
        // With no stored consent, the first start shows both the wait dialog and the form.
        HolyBibleActivity first = start();
        assertNotNull("wait dialog while the form is open", showing(wait));
        // Ads are not started before consent is obtained.
        assertFalse(ReflectionHelpers.<AtomicBoolean>getField(first, "adsInitialized").get());
        ((AlertDialog) showing(ConsentPlatform.FORM_TITLE)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull("closed by the form's dismissal", showing(wait));
        assertEquals(ConsentInfo.STATUS_OBTAINED, prefs().getInt(ConsentInfo.PREF_CONSENT_STATUS, 0));

        HolyBibleActivity second = start();
        assertNull("no wait dialog once consent is obtained", showing(wait));
        assertNull("not asked again on this start", showing(ConsentPlatform.FORM_TITLE));
        assertTrue("ads started", ReflectionHelpers.<AtomicBoolean>getField(second, "adsInitialized").get());

        // With Google Play services installed, the privacy item (popup row 4) reopens the form
        // instead of showing a toast.
        install("com.google.android.gms");
        popup(second, R.id.botonPuntosInicio, 4);
        assertNotNull("privacy shows the given consent for review", showing(ConsentPlatform.FORM_TITLE));
        accept(second);

        String request = app.getString(R.string.tituloPeticion);
        // With this code set, opening a testament first shows the request dialog titled
        // tituloPeticion.
        FontSizeHelper.setEevCode(app, 1);
        second.findViewById(R.id.botonAT).performClick();
        ((AlertDialog) showing(request)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull("\"No\" only closes the request", showing(ConsentPlatform.FORM_TITLE));
        assertFalse(FontSizeHelper.isConsentOutdated(app));

        // The last-ad time is stored in real time, so removing it lets the next tap behave as if
        // the interval had passed.
        prefs().edit().remove("ultimo_anuncio").commit(); // the interval has passed (it is in real time)
        second.findViewById(R.id.botonNT).performClick();
        ((AlertDialog) showing(request)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull("\"Sí\" asks for consent again", showing(ConsentPlatform.FORM_TITLE));
        accept(second);
        assertEquals(ConsentInfo.STATUS_OBTAINED, prefs().getInt(ConsentInfo.PREF_CONSENT_STATUS, 0));
        assertFalse("Aceptar stores the string again", FontSizeHelper.isConsentOutdated(app));
        start();
        assertNull("not asked on a later start", showing(ConsentPlatform.FORM_TITLE));
    }

    @Test
    public void waitDialogClosesOnTimeoutAndOnFailureAndFollowsTheConsentCode() {
        consent(ConsentInfo.STATUS_REQUIRED);
        start();
        // One second before DIALOG_TIMEOUT the wait dialog is still up; after that second it is
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(AppKeys.DIALOG_TIMEOUT - 1000, TimeUnit.MILLISECONDS);
        assertNotNull(showing(wait));
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertNull(showing(wait));

        // Only created, not started; finishing it closes the wait dialog.
        HolyBibleActivity finishing = Robolectric.buildActivity(HolyBibleActivity.class).create().get();
        assertNotNull(showing(wait));
        finishing.finish();
        idle();
        assertNull("closed by the update failure", showing(wait));

        // With consent code 0 and an unknown status no wait dialog is shown.
        FontSizeHelper.setConsentCode(app, 0);
        consent(ConsentInfo.STATUS_UNKNOWN);
        start();
        assertNull(showing(wait));
    }

    private File documents;

    private void write(String name, String json) throws Exception {
        // A null json only deletes the file, so the server has no such document to return.
        File file = new File(documents, name + ".json");
        file.delete();
        if (json != null) {
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The stand-in server on AppKeys' port (waiting while another run holds it). */
    private ConfigServer serve(String geo, String config) throws Exception {
        documents = tmp.newFolder();
        write("geo", geo);
        write("config", config);
        // Always present with consent 1, so a test can show that its values are not the ones
        // applied.
        write("config_legacy", "{\"paises\":\"XX\",\"consent\":1,\"eev\":0}");
        // Retries every 200 ms while the port is taken, giving up after about 300 tries (roughly a
        // minute) by rethrowing.
        for (int tries = 0; ; tries++) {
            try {
                return ConfigServer.start(ConfigServer.DEFAULT_PORT, documents);
            } catch (BindException e) {
                if (tries > 300) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** Fresh settings but these, then the start screen's ConfigTask, waited for. */
    private void download(boolean allowed, int consentCode, int eevCode) throws Exception {
        // Stored values are set first so each download shows which of them it overwrote and which
        // it kept.
        prefs().edit().clear().commit();
        FontSizeHelper.setCountryAllowed(app, allowed);
        FontSizeHelper.setConsentCode(app, consentCode);
        FontSizeHelper.setEevCode(app, eevCode);
        // configTask is read from the start screen by reflection; get() waits up to 10 s and idle
        // then delivers its result on the main looper.
        AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(start(), "configTask");
        if (task != null) { // else already applied during setup
            task.get(10, TimeUnit.SECONDS);
            idle();
        }
    }

    @Test
    public void configurationIsStoredAndFailedDownloadsOrMissingKeysKeepStoredCodes() throws Exception {
        ConfigServer server = serve("{\"countryCode\":\"MX\"}", "{\"paises\":\"ES,MX\",\"consent\":0,\"eev\":1}");
        try {
            download(false, 1, 0);
            // The geo answer MX is in the list ES,MX, so ads are enabled even though false was
            // stored.
            assertTrue(FontSizeHelper.isAdsEnabled(app));
            assertFalse("consent code 0 (not the legacy document's)", FontSizeHelper.isConsentCheckEnabled(app));
            assertFalse("eev code 1", FontSizeHelper.isRequestDismissed(app));

            write("geo", null);
            // This document has no "eev" key, so the stored eev code must survive.
            write("config", "{\"paises\":\"ES\",\"consent\":0}");
            download(true, 1, 1);
            assertFalse("no geo answer, no network country", FontSizeHelper.isAdsEnabled(app));
            assertFalse(FontSizeHelper.isConsentCheckEnabled(app));
            assertFalse("eev kept", FontSizeHelper.isRequestDismissed(app));

            // The network country "es" is used instead of the geo answer US and matched
            // upper-cased against the list.
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("es");
            write("geo", "{\"countryCode\":\"US\"}");
            download(false, 1, 1);
            assertTrue("network country, upper-cased", FontSizeHelper.isAdsEnabled(app));

            write("config", null);
            download(true, 0, 1);
            // With no configuration document there is no country list, so ads are off while the
            // stored codes stay.
            assertFalse("no country list", FontSizeHelper.isAdsEnabled(app));
            assertFalse("consent kept", FontSizeHelper.isConsentCheckEnabled(app));
            assertFalse("eev kept", FontSizeHelper.isRequestDismissed(app));
        } finally {
            // Stopped in finally so the port is free for later runs.
            server.stop();
        }
    }

    private CapitulosLibroActivity chapters() {
        return open(CapitulosLibroActivity.class, new Intent(app, CapitulosLibroActivity.class)
                .putExtra(AppKeys.KEY_BOOK, "Juan").putExtra(AppKeys.KEY_BOOK_TITLE, "Evangelio según Juan"));
    }

    private DiasPlanActivity days() {
        return open(DiasPlanActivity.class, new Intent(app, DiasPlanActivity.class).putExtra(AppKeys.KEY_PLAN, "Los comienzos"));
    }

    private static boolean banner(Activity activity, int footer) {
        ViewGroup group = activity.findViewById(footer);
        // A footer counts as holding a banner only when its single child is an AdView.
        return group.getChildCount() == 1 && group.getChildAt(0) instanceof AdView;
    }

    @Test
    public void interstitialsComeBeforeNavigationAndBannersFillTheFooters() {
        install("com.google.android.gms");
        adsOn();
        HolyBibleActivity home = start();
        home.findViewById(R.id.botonAT).performClick();
        // The tap starts nothing yet; the interstitial runs first and navigation happens once the
        // looper is idled.
        assertNull("waits for the ad", next(home));
        idle();
        Intent books = next(home);
        assertEquals(LibrosTestamentoActivity.class.getName(), target(books));
        assertEquals(AppKeys.OLD_TESTAMENT, books.getIntExtra(AppKeys.KEY_TESTAMENT, 0));

        // Clearing the settings again also clears the last-ad time, so the next screen's tap shows
        // an interstitial too.
        adsOn();
        CapitulosLibroActivity chapters = chapters();
        assertTrue(banner(chapters, R.id.layoutFooterListaCapitulos));
        tap(chapters, R.id.listViewListaCapitulos, 1);
        assertNull(next(chapters));
        idle();
        Intent verses = next(chapters);
        assertEquals(2, verses.getIntExtra(AppKeys.KEY_CHAPTER, 0));
        assertTrue(banner(open(VersiculosLibroActivity.class, verses), R.id.layoutFooterListaVersiculos));

        adsOn();
        DiasPlanActivity days = days();
        tap(days, R.id.listViewListaDias, 0);
        assertNull(next(days));
        idle();
        Intent day = next(days);
        assertEquals(VersiculosPlanActivity.class.getName(), target(day));
        assertTrue(banner(open(VersiculosPlanActivity.class, day), R.id.layoutFooterListaVersiculosPlan));
    }

    /** An interstitial is not shown in a closing screen: the tap still navigates. */
    @Test
    public void navigationGoesOnWhenTheInterstitialFailsToShow() {
        install("com.google.android.gms");
        adsOn();
        HolyBibleActivity home = start();
        // The screen is already finishing, so the interstitial cannot show and the tap navigates
        // at once without idling.
        home.finish();
        home.findViewById(R.id.botonAT).performClick();
        assertEquals(LibrosTestamentoActivity.class.getName(), target(next(home)));

        adsOn();
        CapitulosLibroActivity chapters = chapters();
        chapters.finish();
        tap(chapters, R.id.listViewListaCapitulos, 1);
        assertEquals(2, next(chapters).getIntExtra(AppKeys.KEY_CHAPTER, 0));

        adsOn();
        DiasPlanActivity days = days();
        days.finish();
        tap(days, R.id.listViewListaDias, 0);
        assertEquals(VersiculosPlanActivity.class.getName(), target(next(days)));
    }

    @Test
    public void navigationIsImmediateWithinTheIntervalWithoutAdsAndWhenPro() {
        install("com.google.android.gms");
        adsOn();
        ActivityController<HolyBibleActivity> controller = Robolectric.buildActivity(HolyBibleActivity.class).setup();
        HolyBibleActivity home = controller.get();
        home.findViewById(R.id.botonNT).performClick();
        idle();
        assertNotNull(next(home));
        // The second tap comes inside the interval since the first ad, so it navigates with no ad
        // and no idle.
        controller.pause().resume();
        idle();
        home.findViewById(R.id.botonTemas).performClick();
        assertEquals("interval not elapsed", TemasActivity.class.getName(), target(next(home)));

        adsOn();
        // With the country not allowed there is no banner and navigation is immediate.
        FontSizeHelper.setCountryAllowed(app, false);
        CapitulosLibroActivity chapters = chapters();
        assertFalse("country not allowed", banner(chapters, R.id.layoutFooterListaCapitulos));
        tap(chapters, R.id.listViewListaCapitulos, 0);
        assertNotNull(next(chapters));

        // With the pro package installed there are no banners or interstitials.
        install(AppKeys.PRO_PACKAGE_NAME);
        adsOn();
        chapters = chapters();
        assertFalse("pro", banner(chapters, R.id.layoutFooterListaCapitulos));
        tap(chapters, R.id.listViewListaCapitulos, 0);
        assertNotNull(next(chapters));
    }

    private void resolvable(String uri, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.vending";
        info.activityInfo.name = "Store";
        // Registers a resolver entry for a VIEW intent on this URI, limited to the given package
        // or, with null, to any package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packageName), info);
    }

    @Test
    public void storeOpensByMarketLinkElseWebPageInTheStoreAppElseToast() {
        String page = "https://play.google.com/store/apps/details?id=" + AppKeys.APP_PACKAGE_ID;
        HolyBibleActivity home = start();
        // Starting an activity that nothing resolves now throws instead of being recorded.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.botonRecomendar).performClick();
        // Nothing resolves, so no activity starts and the error toast is shown.
        assertNull(accept(home));
        assertEquals(app.getString(R.string.errorBusqueda), ShadowToast.getTextOfLatestToast());

        resolvable(page, "com.android.vending");
        home.findViewById(R.id.botonRecomendar).performClick();
        // Only the web page resolves, and only in the store app, so the intent targets that
        // package.
        Intent web = accept(home);
        assertEquals(page, web.getDataString());
        assertEquals("com.android.vending", web.getPackage());

        resolvable("market://details?id=" + AppKeys.APP_PACKAGE_ID, null);
        resolvable("market://details?id=" + AppKeys.PRO_PACKAGE_NAME, null);
        home.findViewById(R.id.botonRecomendar).performClick();
        // Once the market link resolves it is preferred over the web page; buying pro uses the pro
        // package's market link.
        assertEquals("market://details?id=" + AppKeys.APP_PACKAGE_ID, accept(home).getDataString());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_comprar_pro));
        assertEquals("market://details?id=" + AppKeys.PRO_PACKAGE_NAME, accept(home).getDataString());
    }

    /** The start screen, counting search requests (Robolectric's SearchManager shows no search UI). */
    public static class SearchCounted extends HolyBibleActivity {
        int searches;

        @Override
        public boolean onSearchRequested() {
            // Counts before delegating, so the count holds however the platform call behaves.
            searches++;
            return super.onSearchRequested();
        }
    }

    private void assertWelcomeWithLinks() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.bienvenido), shadowOf(dialog).getTitle().toString());
        TextView message = dialog.findViewById(android.R.id.message);
        // The message is clickable only with LinkMovementMethod; the first link is the privacy
        // page.
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals("https://www.example.org/privacidad", links[0].getURL());
        dialog.dismiss();
    }

    @Test
    public void startScreenMenuAndPopupItemsDoWhatTheySay() {
        SearchCounted home = Robolectric.buildActivity(SearchCounted.class).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_informacion));
        assertWelcomeWithLinks();
        // Popup rows on the start screen: 0 welcome, 1 search, 2 settings, 3 pro, 4 privacy.
        popup(home, R.id.botonPuntosInicio, 0);
        assertWelcomeWithLinks();
        popup(home, R.id.botonPuntosInicio, 1);
        assertEquals(1, home.searches);
        popup(home, R.id.botonPuntosInicio, 2);
        assertEquals(AjustesActivity.class.getName(), target(next(home)));
        popup(home, R.id.botonPuntosInicio, 3);
        assertEquals(app.getString(R.string.vaaserpro),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The consent form from this first start is dismissed so the next check can tell whether
        // privacy reopened it.
        showing(ConsentPlatform.FORM_TITLE).dismiss();
        popup(home, R.id.botonPuntosInicio, 4);
        assertNull(showing(ConsentPlatform.FORM_TITLE));
        // Without Google Play services the privacy item shows a toast instead of the form.
        assertEquals(app.getString(R.string.soloEuropa), ShadowToast.getTextOfLatestToast());

        install("com.google.android.gms");
        home = Robolectric.buildActivity(SearchCounted.class).setup().get();
        showing(ConsentPlatform.FORM_TITLE).dismiss();
        ShadowToast.reset();
        popup(home, R.id.botonPuntosInicio, 4);
        assertNotNull("privacy reopens the form", showing(ConsentPlatform.FORM_TITLE));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The list's fast-scroll flag (isFastScrollEnabled() also wants a list several screens long). */
    private static boolean fastScroll(Activity verses) {
        // Reads the private flag on the list itself.
        return ReflectionHelpers.<Boolean>getField(verses.findViewById(R.id.listViewVersiculosLibro), "mFastScrollEnabled");
    }

    @Test
    public void settingsScreenEditsWhatTheVerseScreensRead() {
        Intent chapter = new Intent(app, VersiculosLibroActivity.class).putExtra(AppKeys.KEY_BOOK, "Juan")
                .putExtra(AppKeys.KEY_CHAPTER, 1).putExtra(AppKeys.KEY_VERSE, 1);
        VersiculosLibroActivity verses = open(VersiculosLibroActivity.class, chapter);
        assertFalse(fastScroll(verses));
        popup(verses, R.id.botonPuntosListaVersiculos, 6);
        // The settings item sends the verse screen to the start screen, which then starts the
        // settings screen.
        Intent settings = next(open(HolyBibleActivity.class, next(verses)));
        assertEquals(AjustesActivity.class.getName(), target(settings));

        ListView list = open(AjustesActivity.class, settings).getListView();
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 0, 0);
        idle();
        // The taps and this dialog choice leave fast scroll on and a swipe multiplier of 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        assertTrue(FontSizeHelper.isFastScrollEnabled(app));
        assertEquals(2f, FontSizeHelper.getSwipeMultiplier(app), 0f);
        // A freshly opened verse screen reads the new settings.
        assertTrue(fastScroll(open(VersiculosLibroActivity.class, chapter)));
    }
}
