/*
 * Runs the main screen of a Bible reader. On creation it shows a random verse and starts a consent
 * request that can start the ad SDKs. When FontSizeHelper says a refresh is due, it also runs
 * ConfigTask, which loads country and remote settings in the background. It then forwards intent
 * extras to the verses or settings screen. Most buttons store an AppKeys.ACTION_* value in
 * pendingAction and call showAdThenNavigate. That method either shows a loaded interstitial, whose
 * close or show-failure callback calls navigatePending, or calls navigatePending at once. The
 * dialog and handler fields are shared between lifecycle methods and asynchronous callbacks, and
 * onStop closes whatever is still open.
 */
package com.dalbevex.android.holybible;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import o.Chapter;
import o.Book;
import o.Book2;
import o.TopicItem;
import o.Verse;
import o.AppKeys;
import o.FontSizeHelper;
import o.ConsentDialogForm;
import o.ConsentInfo;
import o.ConsentRequestParams;
import o.ConsentError;
import o.ConsentPlatform;
import o.BibleLoader;
import o.Chapter2;

public class HolyBibleActivity extends Activity {
    /**
     * Guard for startAds: getAndSet(true) returns false only on the first call. initializeAds
     * therefore runs at most once per activity instance, even though requestConsent can call
     * startAds both directly and from its success callback, and runs again when the request dialog
     * answers yes.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    /**
     * Set at the start of requestConsent and read again inside its success callback to check
     * canRequestAds after the form is shown.
     */
    private ConsentInfo consentInformation;
    private ProgressDialog consentDialog;
    /**
     * Holds the consent wait timeout. The wait dialog's cancel listener and both consent callbacks
     * clear it, so a late timeout does not cancel a dialog that is already closed.
     */
    private Handler consentHandler;
    /**
     * The single prompt built by showRequestDialogIfNeeded. It is dismissed before a new one
     * replaces it, when the consent update succeeds, when the consent form is dismissed, and in
     * onStop.
     */
    private Dialog requestDialog;
    /**
     * Null whenever no ad is ready. onAdReady sets it; a load failure, a dismissal or a failed
     * show clear it. onResume loads a new ad only while it is null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Navigation waiting to run, held as one of the AppKeys.ACTION_* values. Button handlers set
     * it before showAdThenNavigate, because the move may happen later inside an ad callback.
     * navigatePending resets it to ACTION_NONE.
     */
    private int pendingAction;
    /**
     * Progress dialog shown by ConfigTask.onPreExecute. It is closed by applyConfig, by the
     * dialogHandler timeout message, or by onStop.
     */
    private ProgressDialog configDialog;
    /**
     * Handler whose message 0 dismisses configDialog after DIALOG_TIMEOUT. startConfigTask must
     * create it before execute, because onPreExecute posts the message through it.
     */
    private Handler dialogHandler;
    /**
     * Most recently started task. The config dialog's cancel listener sets it to null, and
     * applyConfig returns early while it is null or cancelled.
     */
    private ConfigTask configTask;
    /**
     * Set in onCreate from the intent extras. Opening verses wins over opening settings when both
     * are requested.
     */
    boolean launchVerses;
    boolean showSettings;
    /**
     * Target chapter and verse from the intent extras, forwarded when launchVerses is true.
     */
    int startChapter;
    int startVerse;
    /**
     * chapterTitle and bookName describe the random verse shown on screen; the intent* fields come
     * from the launching intent.
     */
    String intentChapterTitle, chapterTitle;
    String intentBookName, bookName;
    /**
     * Chapter and verse numbers of the random verse, taken from getNumber and getVerseNumber
     * rather than from list indexes, and passed on by funcionIrAVersiculo.
     */
    int randomChapter, randomVerse;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biblia_en_espanol);

        // The consent status is read only after requestConsent has started the update. That status
        // decides whether the wait dialog is shown.
        requestConsent();

        final int consentStatus = ConsentPlatform.getConsentInfo(this).getConsentStatus();

        // The wait dialog only appears when FontSizeHelper allows the check and the status is
        // unknown or required. It is closed by the consent callbacks or after DIALOG_TIMEOUT.
        if (FontSizeHelper.isConsentCheckEnabled(getApplicationContext())) {
            if (consentStatus == ConsentInfo.STATUS_UNKNOWN
                    || consentStatus == ConsentInfo.STATUS_REQUIRED) {
                showConsentDialog();
            }
        }

        // The current time in milliseconds lets FontSizeHelper decide whether a remote config
        // refresh is due; onRestart runs the same check.
        final Calendar today = Calendar.getInstance();

        if (FontSizeHelper.isConfigRefreshDue(getApplicationContext(), today.getTimeInMillis())) {
            startConfigTask();
        }

        // The book list must not be empty, because Random.nextInt needs a positive bound. With 66
        // books the index falls in 0..65.
        final ArrayList<Book> listaLibros = BibleLoader
                .loadBooks(getResources(), getApplicationContext(), false, true, true);
        final Random generador = new Random();
        final Book libroAleatorio = listaLibros.get(generador.nextInt(listaLibros.size()));
        // The chosen book's chapters are loaded by name before getChapters() is indexed below.
        BibleLoader.loadBookChapters(libroAleatorio.getName(),
                getApplicationContext(), getResources());
        bookName = libroAleatorio.getName();
        // Index drawn from 0 to size-1. For a book with 50 chapters capitulo is 0..49, while
        // randomChapter takes the chapter's own number from getNumber.
        final int capitulo = generador.nextInt(libroAleatorio.getChapters().size());
        final Chapter2 capituloAleatorio = libroAleatorio.getChapters().get(capitulo);
        chapterTitle = capituloAleatorio.getTitle(getString(R.string.capitulo));
        randomChapter = capituloAleatorio.getNumber();
        // Same drawing for the verse. Its getVerseNumber value is stored, and its getChapterNumber
        // is used in the reference text.
        final int versiculo = generador.nextInt(capituloAleatorio.getVerses().size());
        final Verse versiculoAleatorio = capituloAleatorio.getVerses().get(versiculo);
        randomVerse = versiculoAleatorio.getVerseNumber();

        // Failures while finding or filling the two text views are swallowed, so the screen keeps
        // whatever the layout held.
        try {
            final TextView textoAleatorio = findViewById(R.id.textoVersiculo);
            final TextView referenciaAleatoria = findViewById(R.id.textoVersiculoLibro);

            textoAleatorio.setText(versiculoAleatorio.getText());
            // Builds the reference as "<full name>, <chapter>:<verse>", for example chapter 3,
            // verse 16 gives "<full name>, 3:16".
            referenciaAleatoria
                    .setText((libroAleatorio.getFullName())
                            + ", "
                            + versiculoAleatorio.getChapterNumber()
                            + ":"
                            + versiculoAleatorio.getVerseNumber());
        } catch (Exception e) {
        }

        // Applied to the content root after the verse text is set, so the new text views are
        // included.
        FontSizeHelper.applyFontSize(getApplicationContext(), findViewById(android.R.id.content));

        setupPopupMenu();

        pendingAction = AppKeys.ACTION_NONE;

        launchVerses = false;
        showSettings = false;

        // getExtras() returns null when the intent has no extras. The resulting
        // NullPointerException is caught and launchVerses stays false. A missing int key reads as
        // 0, so the flag is set only when the value equals VALUE_OPEN_VERSES.
        try {
            if (((getIntent().getExtras().getInt(AppKeys.KEY_OPEN_VERSES)) == (AppKeys.VALUE_OPEN_VERSES))) {
                launchVerses = true;
            }
            startChapter = getIntent().getExtras().getInt(AppKeys.KEY_CHAPTER);
            startVerse = getIntent().getExtras().getInt(AppKeys.KEY_VERSE);
            intentChapterTitle = getIntent().getExtras().getString(AppKeys.KEY_CHAPTER_TITLE);
            intentBookName = getIntent().getExtras().getString(AppKeys.KEY_BOOK);
        } catch (Exception e) {
            launchVerses = false;
        }

        // Kept in its own try block, so a failure while reading the verse extras does not stop the
        // settings flag from being read.
        try {            
            if (((getIntent().getExtras().getInt(AppKeys.KEY_OPEN_SETTINGS)) == (AppKeys.VALUE_OPEN_SETTINGS))) {
                showSettings = true;
            }
        } catch (Exception e) {
            showSettings = false;
        }

        // The chapter title is rebuilt from the capitulo string and startChapter;
        // intentChapterTitle is not used. For example, startChapter 5 gives "<capitulo> 5".
        if (launchVerses) {
            final Bundle params = new Bundle();
            params.putInt(AppKeys.KEY_CHAPTER, startChapter);
            params.putString(AppKeys.KEY_BOOK, intentBookName);
            params.putInt(AppKeys.KEY_VERSE, startVerse);
            params.putString(AppKeys.KEY_CHAPTER_TITLE, getString(R.string.capitulo)
                    + " " + startChapter);

            final Intent intent = new Intent(this,
                    VersiculosLibroActivity.class);
            intent.putExtras(params);
            startActivity(intent);
        } else if (showSettings) {
            openSettings();
        }
    }
    
    /**
     * Non-cancelable indeterminate wait dialog. Only code closes it: the timeout, the consent
     * callbacks or onStop.
     */
    private void showConsentDialog() {      
        consentDialog = new ProgressDialog(this);
        consentDialog.setTitle(getString(R.string.gathconsent));
        consentDialog.setMessage(getString(R.string.pleasewait));
        consentDialog.setCanceledOnTouchOutside(false);
        consentDialog.setIndeterminate(true);
        consentDialog.setCancelable(false);
        // Runs only on cancel(), which the timeout uses, and removes any pending callbacks.
        consentDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (consentHandler != null) {
                            consentHandler.removeCallbacksAndMessages(null);
                        }
                    }
                });
        
        // A new main-looper handler is created on each call. Any earlier reference is dropped, not
        // cleared.
        consentHandler = new Handler(Looper.getMainLooper());
        // After DIALOG_TIMEOUT the dialog is cancelled rather than dismissed, so the cancel
        // listener above also runs.
        consentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (consentDialog != null) {
                    consentDialog.cancel();
                }
            }
        }, AppKeys.DIALOG_TIMEOUT);

        // When the activity is finishing the dialog is not shown, but the timeout stays posted.
        if (!(isFinishing())) {
            consentDialog.show();
        }
    }

    private void requestConsent() {
        // Only logs. The request below runs whatever this check returns.
        if (FontSizeHelper.isPlayServicesAvailable(this)) {
            if (FontSizeHelper.isConsentOutdated(this)) {
                Log.v("CONSENT", "Consent outdated");
            }
        }

        // Set tag for under age of consent. false means users are not under
        // age.
        final ConsentRequestParams params = new ConsentRequestParams.Builder()
                .setUnderAgeOfConsent(false).build()
                        ;

        consentInformation = ConsentPlatform.getConsentInfo(this);

        // The update is asynchronous, and its two listeners close the dialogs opened for consent.
        consentInformation.requestConsentInfoUpdate(this, params,
                new ConsentInfo.UpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // A yes on the request dialog leads here, so the prompt is closed before
                        // the form appears.
                        if ((requestDialog != null) && requestDialog.isShowing()) {
                            requestDialog.dismiss();
                        }

                        // When the form is dismissed, the timeout and both dialogs are closed,
                        // whatever formError holds.
                        ConsentPlatform.showConsentForm(HolyBibleActivity.this,
                                new ConsentDialogForm.DismissListener() {
                                    @Override
                                    public void onDismissed(ConsentError formError) {
                                        if (consentHandler != null) {
                                            consentHandler.removeCallbacksAndMessages(null);
                                        }
                                        if (consentDialog != null && consentDialog.isShowing()) {
                                            consentDialog.dismiss();
                                        }
                                        if ((requestDialog != null) && requestDialog.isShowing()) {
                                            requestDialog.dismiss();
                                        }
                                    }
                                }
                                );
                        // Checked after showForm returns, so ads may start while the form is still
                        // on screen.
                        if (consentInformation.canRequestAds()) {
                            startAds();
                        }
                    }
                }, new ConsentInfo.UpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(
                            ConsentError formError) {
                        // On failure only the wait dialog and its timeout are cleared;
                        // requestDialog is left as it is.
                        if (consentHandler != null) {
                            consentHandler.removeCallbacksAndMessages(null);
                        }
                        if (consentDialog != null && consentDialog.isShowing()) {
                            consentDialog.dismiss();
                        }
                    }
                });

        // Also checked right away, without waiting for the update. If the success callback passes
        // too, the guard in startAds makes the second call do nothing.
        if (consentInformation.canRequestAds()) {
            startAds();
        }
    }

    private void startAds() {
        // The first caller sees false and sets true. Every later call returns here.
        if (adsInitialized.getAndSet(true)) {
            return;
        }

        initializeAds();
    }

    /**
     * Returns true only when the request dialog is actually shown; callers then skip their
     * navigation. All three FontSizeHelper checks must pass. When the activity is finishing, the
     * dialog is created but not shown and false is returned.
     */
    private boolean showRequestDialogIfNeeded(boolean force) {
        if (FontSizeHelper.isPlayServicesAvailable(this)) {
            if (!(FontSizeHelper.isRequestDismissed(this))) {
                final Calendar today = Calendar.getInstance();

                if (FontSizeHelper.isShowIntervalElapsed(this, today.getTimeInMillis())) {
                    // Dismisses a prompt that is still showing, so at most one is on screen.
                    if (((requestDialog != null) && requestDialog.isShowing())) {
                        requestDialog.dismiss();
                    }

                    // askQuestion true selects the tituloPeticion title and the formatted peticion
                    // message.
                    requestDialog = createRequestDialog(true);
                    requestDialog.setCanceledOnTouchOutside(false);
                    if (!(isFinishing())) {
                        requestDialog.show();
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // pendingAction is ACTION_NONE again once navigatePending has run, so the view reappears
        // only while a navigation is still waiting.
        if (pendingAction != (AppKeys.ACTION_NONE)) {
            try {
                // The view is brought back when an action is still waiting to run.
                findViewById(R.id.pantallablancoprincipal).setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        }

        final Calendar today = Calendar.getInstance();

        // Lets a config refresh happen when the user comes back to the activity, not only on first
        // creation.
        if (FontSizeHelper.isConfigRefreshDue(getApplicationContext(), today.getTimeInMillis())) {
            startConfigTask();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only warns; the screen still works without Google Play services.
        if (!(FontSizeHelper.isPlayServicesAvailable(this))) {
            showToast(getString(R.string.gpserror));
        }

        // Dismissal and failure callbacks null the field, so each return to the screen after an ad
        // was used or failed starts a new load.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void startConfigTask() {
        // A new task is created every time, because an AsyncTask can be executed only once.
        configTask = new ConfigTask();
        try {
            // Message 0 only dismisses the dialog. dismiss does not call the cancel listener, so
            // after a timeout the task keeps running and applyConfig still applies the results.
            dialogHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (configDialog != null) {
                        configDialog.dismiss();
                    }
                }
            };
            // execute runs onPreExecute on this thread before returning, which is why the handler
            // must already exist.
            configTask.execute();
        } catch (Exception e) {

        }
    }

    private void initializeAds() {
        // The completion callback is empty; no step waits for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(
                    final InitializationStatus initializationStatus) {
            }
        });
        try {
            // Audience Network is initialized only when it reports itself uninitialized, and its
            // failures are ignored.
            if (!AudienceNetworkAds.isInitialized(this)) {
                AudienceNetworkAds.buildInitSettings(this).initialize();
            }
        } catch (Exception e) {
            
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Undoes the keep-screen-on flag set by ConfigTask.onPreExecute in case the task had not
        // finished.
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            if (configDialog != null) {
                configDialog.dismiss();
            }
        } catch (Exception e) {

        }

        try {
            if (configTask != null) {
                // Cancelling makes AsyncTask skip onPostExecute, so applyConfig does not run for
                // this task. The field is not cleared; onRestart may start a new one.
                configTask.cancel(true);
            }
        } catch (Exception e) {

        }

        try {
            // Hides the overlay that showAdThenNavigate or onRestart made visible.
            findViewById(R.id.pantallablancoprincipal).setVisibility(View.INVISIBLE);
        } catch (Exception e) {

        }
        
        try {
            if (((requestDialog != null) && requestDialog.isShowing())) {
                requestDialog.dismiss();
            }
        } catch (Exception e) {
            
        }

        try {
            if ((consentDialog != null) && consentDialog.isShowing()) {
                consentDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /** CONFIGURACION */

    final class ConfigTask extends AsyncTask<Void, Void, Void> {
        /**
         * Country from the telephony network ISO code; countryDetected is true only when a
         * two-letter code was found.
         */
        private String countryCode;
        private boolean countryDetected;
        /**
         * Parsed geo lookup response, or null when the download or parse failed.
         */
        private JsonObject geoInfo;
        /**
         * Raw configuration text, set to an empty string on failure. remoteConfig holds the parsed
         * object, or null.
         */
        private String remoteConfigJson;
        private JsonObject remoteConfig;

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread. All results go into the task's fields, and the returned
            // value is always null.
            return loadConfig();
        }

        @Override
        protected void onPostExecute(final Void result) {
            // Runs on the main thread, so applyConfig may touch the window and the dialogs.
            applyConfig(result);
        }

        /**
         * Reads the whole response in 1024-character chunks. With no charset given, the reader
         * uses the platform default charset. The stream is closed in finally, and IOException goes
         * to the caller, which catches it.
         */
        private String downloadText(final String url) throws IOException {
            URL website = new URL(url);
            BufferedReader in = null;
            try {
                in = new BufferedReader(new InputStreamReader(
                        website.openStream()));

                final StringBuffer stringBuffer = new StringBuffer();
                final char[] buffer = new char[1024];
                int charsRead;

                while ((charsRead = in.read(buffer)) != -1) {
                    stringBuffer.append(buffer, 0, charsRead);
                }
                return stringBuffer.toString();
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Keeps the screen on while the download runs. applyConfig clears the flag, or onStop
            // if the activity stops first.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            
            try {
	            // Any failure while building or showing the dialog is swallowed, and the task
	            // still runs.
	            configDialog = new ProgressDialog(HolyBibleActivity.this);
	            configDialog.setTitle(getString(R.string.configurando));
	            configDialog.setMessage(getString(R.string.pleasewait));
	            configDialog.setCanceledOnTouchOutside(false);
	            configDialog.setIndeterminate(true);
	            configDialog.setCancelable(false);
	            // Runs when applyConfig calls cancel(). It cancels the task and sets configTask to
	            // null, so later onPostExecute calls return early. It also removes the pending
	            // timeout message.
	            configDialog
	                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
	                            @Override
	                            public void onCancel(DialogInterface dialog) {
	                                if (configTask != null) {
	                                    configTask.cancel(true);
	                                    configTask = null;
	                                }
	                                if (dialogHandler != null) {
	                                    dialogHandler.removeMessages(0);
	                                }
	                            }
	                        });
	
	            // Message 0 is the same what value that the cancel listener and applyConfig
	            // remove.
	            if ((configDialog != null) && (dialogHandler != null)) {
	                dialogHandler.sendEmptyMessageDelayed(0, AppKeys.DIALOG_TIMEOUT);
	                
	                if (!(isFinishing())) {
	                    configDialog.show();
	                }
	            }
            } catch(Exception e) {
                
            }

            super.onPreExecute();
        }

        /**
         * Three independent lookups. Each failure resets only its own fields, so one failed source
         * does not stop the others.
         */
        private Void loadConfig() {
            countryCode = null;
            countryDetected = false;

            try {
                final TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Upper-cased with FontSizeHelper's locale, for example "es" becomes "ES". An
                // empty ISO string fails the length check and leaves countryDetected false.
                String networkCountry = telephonyManager.getNetworkCountryIso()
                        .toUpperCase(FontSizeHelper.getLocale());
                if ((networkCountry != null) && (networkCountry.length() == 2)) {
                    countryCode = networkCountry;
                    countryDetected = true;
                }
            } catch (final Exception e) {
                countryCode = null;
                countryDetected = false;
            }

            try {
                final String geoInfoString = downloadText(AppKeys.GEO_INFO_URL);
                // The cast throws ClassCastException when the response is valid JSON but not an
                // object. That case is caught like any other, and geoInfo becomes null.
                geoInfo = (JsonObject) (new JsonParser().parse(geoInfoString));
            } catch (final Exception e) {
                geoInfo = null;
            }
            
            try {
            	String configUrl = AppKeys.CONFIG_URL;
                // Devices below Android 9 (API 28) fetch LEGACY_CONFIG_URL instead of CONFIG_URL.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.P)) {
                    configUrl = AppKeys.LEGACY_CONFIG_URL;
                } 
                
                remoteConfigJson = downloadText(configUrl);
                remoteConfig = (JsonObject) (new JsonParser().parse(remoteConfigJson));
            } catch (final Exception e) {
                remoteConfig = null;
                remoteConfigJson = "";
            }        

            return null;
        }

        private void applyConfig(final Void result) {
            // Returns when the cancel listener already set the field to null or the task was
            // cancelled. The results are then discarded and the dialog is left alone.
            if (configTask == null) {
                return;
            }
            if (configTask.isCancelled()) {
                return;
            }
            if (configDialog != null) {
                // cancel() triggers the dialog's cancel listener, which sets configTask to null
                // once this run finishes.
                configDialog.cancel();
            }
            if (dialogHandler != null) {
                dialogHandler.removeMessages(0);
            }
            // The download is finished, so the screen may sleep again.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            String[] countriesGooglePlay = null;
            try {
                // String.split treats COUNTRY_SEPARATOR as a regular expression. A missing key
                // makes get return null, and the NullPointerException leaves the array null. An
                // empty value splits into one empty string, so the array length is 1.
                countriesGooglePlay = remoteConfig
                        .get(AppKeys.CONFIG_KEY_COUNTRIES)
                        .getAsString()
                        .split(
                                AppKeys.COUNTRY_SEPARATOR);
            } catch (Exception e) {

            }
            boolean allow = false;
            try {
                // Needs both a country list and a network country. For example, network code "MX"
                // allows only if "MX" is one of the split entries.
                if ((countriesGooglePlay != null) && countryDetected
                		&& (countriesGooglePlay.length > 0)) {
                    allow = (Arrays.asList(countriesGooglePlay))
                            .contains(countryCode);
                }
            } catch (Exception e) {

            }            

            boolean allowByGeoInfo = false;
            try {
                // Same membership test on the geo response's countryCode field. A missing field
                // throws and leaves the flag false.
                if ((countriesGooglePlay != null) && (geoInfo != null)
                        && (countriesGooglePlay.length > 0)) {
                    String currentCountry = geoInfo.get("countryCode")
                            .getAsString();
                    allowByGeoInfo = (Arrays.asList(countriesGooglePlay))
                            .contains(currentCountry);

                }
            } catch (Exception e) {

            }
            
            try {
	            // Either source is enough. When both downloads fail, false is still written, which
	            // replaces any earlier stored value.
	            FontSizeHelper.setCountryAllowed(getApplicationContext(), allow || allowByGeoInfo);
            } catch (Exception e) {
            	
            }

            try {
                // Stored only when the key exists and reads as an int; otherwise the previous
                // stored code is kept.
                final int codeConsent = remoteConfig.get(
                        AppKeys.CONFIG_KEY_CONSENT).getAsInt();
                FontSizeHelper.setConsentCode(getApplicationContext(), codeConsent);
            } catch (Exception e) {

            }

            try {
                // Same rule for the eev code: a missing or non-numeric value leaves the stored one
                // as it was.
                final int codeEev = remoteConfig.get(
                        AppKeys.CONFIG_KEY_EEV).getAsInt();
                FontSizeHelper.setEevCode(getApplicationContext(), codeEev);
            } catch (final Exception e) {

            }

            super.onPostExecute(result);
        }
    }

    /** ACCIONES DE LOS BOTONES DE LA PANTALLA PRINCIPAL */

    public void funcionIrAVersiculo(final View v) {
    	
        // Opens the random verse chosen in onCreate without showing an ad. Nothing happens while
        // the request dialog is shown instead.
        if (!showRequestDialogIfNeeded(false)) {

            final Bundle params = new Bundle();
            params.putString(AppKeys.KEY_CHAPTER_TITLE,
            		chapterTitle);
            params.putString(AppKeys.KEY_BOOK, bookName);
            params.putInt(AppKeys.KEY_CHAPTER, randomChapter);
            params.putInt(AppKeys.KEY_VERSE, randomVerse);

            final Intent intent = new Intent(this,
                    VersiculosLibroActivity.class);
            intent.putExtras(params);
            startActivity(intent);
        }
    }

    public void funcionNT(final View v) {
        if (!showRequestDialogIfNeeded(false)) {
            // The action is stored first because the ad's close callback may be the one that
            // navigates.
            pendingAction = AppKeys.ACTION_NEW_TESTAMENT;
            showAdThenNavigate();
        }
    }

    public void funcionAT(final View v) {
        if (!showRequestDialogIfNeeded(false)) {
            pendingAction = AppKeys.ACTION_OLD_TESTAMENT;
            showAdThenNavigate();
        }
    }

    public void funcionRecomendar(final View v) {
        // Shows the store prompt without any request dialog or ad check.
        createStorePromptDialog().show();
    }

    public void funcionFavoritos(final View v) {
        if (!showRequestDialogIfNeeded(false)) {
            pendingAction = AppKeys.ACTION_FAVORITES;
            showAdThenNavigate();
        }
    }

    public void funcionContinuarLectura(final View v) {
        if (!showRequestDialogIfNeeded(false)) {
            pendingAction = AppKeys.ACTION_CONTINUE_READING;
            showAdThenNavigate();
        }
    }

    private void resumeLastReading() {
        // Expected as parts joined by LAST_READING_SEPARATOR: type, name, 1-based chapter or day
        // number, verse. For example, {type, name, "3", "7"} reads list index 2 and verse 7.
        // parseInt errors are not caught here.
        final String lastRead = FontSizeHelper.getLastReading(this);
        final String seleccion[] = lastRead.split(AppKeys.LAST_READING_SEPARATOR);

        if (seleccion.length == (AppKeys.LAST_READING_PARTS)) {

            final Bundle params = new Bundle();

            // A type that matches no case starts nothing, and the overlay is left as it was.
            switch (Integer.parseInt(seleccion[0])) {
                case AppKeys.LAST_READING_BOOK:
                    // Books are loaded before findBook, and the book's chapters before
                    // getChapters() is indexed.
                    BibleLoader
                            .loadBooks(getResources(), getApplicationContext(), false, true, true);
                    final Book libroSeleccionado = BibleLoader
                            .findBook(seleccion[1]);
                    BibleLoader.loadBookChapters(
                            libroSeleccionado.getName(),
                            getApplicationContext(), getResources());
                    // The stored number is 1-based and the list is 0-based, so chapter 1 is index
                    // 0.
                    final Chapter2 capituloSeleccionado = libroSeleccionado
                            .getChapters()
                            .get(Integer.parseInt(seleccion[2]) - 1);

                    params.putInt(AppKeys.KEY_CHAPTER,
                            Integer.parseInt(seleccion[2]));
                    params.putString(AppKeys.KEY_BOOK,
                            libroSeleccionado.getName());
                    params.putInt(AppKeys.KEY_VERSE, Integer.parseInt(seleccion[3]));
                    params.putString(AppKeys.KEY_CHAPTER_TITLE, capituloSeleccionado
                            .getTitle(getString(R.string.capitulo)));

                    final Intent intentLibros = new Intent(this,
                            VersiculosLibroActivity.class);
                    intentLibros.putExtras(params);
                    startActivity(intentLibros);
                    break;
                case AppKeys.LAST_READING_PLAN:
                    BibleLoader.loadPlans(getResources(),
                            getApplicationContext());
                    // A plan name that cannot be found hides the overlay and clears the stored
                    // reading, so no screen opens.
                    final Book2 planSeleccionado = BibleLoader.findPlan(
                            seleccion[1],
                            getResources(), getApplicationContext());

                    if (planSeleccionado == null) {
                        try {
                            findViewById(R.id.pantallablancoprincipal).setVisibility(View.INVISIBLE);
                        } catch (Exception e) {

                        }
                        FontSizeHelper.clearLastReading(getApplicationContext());
                    } else {
                        // The day's content is loaded before the day is read from getDays().
                        // The same 1-based to 0-based shift applies.
                        BibleLoader.loadPlanDay(planSeleccionado
                                .getName(), Integer.parseInt(seleccion[2]),
                                getApplicationContext(), getResources());
                        final Chapter diaSeleccionado = planSeleccionado
                                .getDays().get(
                                        Integer.parseInt(seleccion[2]) - 1);

                        params.putInt(AppKeys.KEY_DAY_NUMBER,
                                diaSeleccionado.getNumber());
                        params.putString(AppKeys.KEY_DAY_TITLE,
                                diaSeleccionado.getTitle());
                        params.putString(AppKeys.KEY_PLAN,
                                planSeleccionado.getName());
                        params.putInt(AppKeys.KEY_VERSE, Integer.parseInt(seleccion[3]));

                        final Intent intentPlanes = new Intent(this,
                                VersiculosPlanActivity.class);
                        intentPlanes.putExtras(params);
                        startActivity(intentPlanes);
                    }
                    break;
                case AppKeys.LAST_READING_TOPIC:
                    BibleLoader.loadTopics(getResources(),
                            getApplicationContext());
                    // A topic reading carries no chapter or day, only the topic name and the
                    // verse.
                    final TopicItem temaSeleccionado = BibleLoader
                            .findTopic(seleccion[1], getResources(),
                                    getApplicationContext());

                    if (temaSeleccionado == null) {
                        try {
                            findViewById(R.id.pantallablancoprincipal).setVisibility(View.INVISIBLE);
                        } catch (Exception e) {

                        }
                        FontSizeHelper.clearLastReading(getApplicationContext());
                    } else {
                        params.putString(AppKeys.KEY_TOPIC,
                                temaSeleccionado.getName());
                        params.putInt(AppKeys.KEY_VERSE, Integer.parseInt(seleccion[3]));

                        final Intent intentTemas = new Intent(this,
                                VersiculosTemaActivity.class);
                        intentTemas.putExtras(params);
                        startActivity(intentTemas);
                    }
                    break;
            }
        } else {
            try {
                // A wrongly formed or missing record hides the overlay and shows the noleido
                // toast.
                findViewById(R.id.pantallablancoprincipal).setVisibility(View.INVISIBLE);
            } catch (Exception e) {

            }
            showToast(getString(R.string.noleido));
        }
    }

    public void funcionPlanesLectura(final View v) {
        // Same pattern as the other buttons: nothing is stored when the request dialog takes over.
        if (!showRequestDialogIfNeeded(false)) {
            pendingAction = AppKeys.ACTION_READING_PLANS;
            showAdThenNavigate();
        }
    }

    public void funcionBusqueda(final View v) {
        // Starts search directly, with no request dialog or ad.
        onSearchRequested();
    }

    public void funcionTemas(final View v) {
        if (!showRequestDialogIfNeeded(false)) {
            pendingAction = AppKeys.ACTION_TOPICS;
            showAdThenNavigate();
        }
    }

    /** MENU DE OPCIONES */

    private void openSettings() {
        final Intent intent = new Intent(this, AjustesActivity.class);

        final Bundle params = new Bundle();
        // Tells the settings screen it was opened from here. The popup menu's settings entry
        // starts AjustesActivity without this extra.
        params.putBoolean(AppKeys.KEY_OPENED_FROM_MAIN, true);

        intent.putExtras(params);
        startActivity(intent);
    }

    @Override
    public boolean onSearchRequested() {
        // Search scope covers both testaments with no book, title or chapter filter and with day
        // mode off. Results go to this activity's component. Returns false when no SearchManager
        // is available.
        final SearchManager search = (SearchManager) (getSystemService(Context.SEARCH_SERVICE));

        if (search != null) {
            final Bundle appData = new Bundle();
            appData.putBoolean(AppKeys.KEY_OLD_TESTAMENT, true);
            appData.putBoolean(AppKeys.KEY_NEW_TESTAMENT, true);
            appData.putString(AppKeys.KEY_BOOK, "");
            appData.putString(AppKeys.KEY_SEARCH_TITLE, "");
            appData.putInt(AppKeys.KEY_CHAPTER, AppKeys.NO_CHAPTER);
            appData.putBoolean(AppKeys.KEY_DAY_MODE, false);
            search.startSearch(null, false, new ComponentName(this,
                    HolyBibleActivity.class), appData, false);
            return true;
        } else {
            return false;
        }
    }

    private AlertDialog createWelcomeDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.bienvenido));
        // Web URLs in the text become spans. Callers must set LinkMovementMethod on the message
        // view after show() for the links to respond to taps.
        final SpannableString welcomeMessage = new SpannableString(getApplicationContext().getString(
                R.string.primeravez));
        Linkify.addLinks(welcomeMessage, Linkify.WEB_URLS);
        builder.setMessage(welcomeMessage);
        builder.setIcon(R.drawable.biblia);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                            final int id) {
                        dialog.cancel();
                    }
                });

        return builder.create();
    }

    private AlertDialog createRequestDialog(final boolean askQuestion) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // askQuestion chooses between the first-time request wording and the repeat-confirmation
        // wording.
        if (askQuestion) {
            builder.setTitle(getString(R.string.tituloPeticion));
        } else {
            builder.setTitle(getString(R.string.confirmacionRepetirConsent));
        }
        SpannableString requestMessage = null;
        if (askQuestion) {
            requestMessage = new SpannableString(FontSizeHelper.formatMessage(getApplicationContext()
                    .getString(R.string.peticion)));
        } else {
            requestMessage = new SpannableString(getApplicationContext().getString(
                    R.string.deseaRepetir));
        }

        builder.setMessage(requestMessage);
        builder.setIcon(R.drawable.biblia);
        builder.setPositiveButton(getString(R.string.si),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                            final int id) {
                        // Removes the stored IABTCF_TCString from default preferences, then asks
                        // for consent again. commit() writes synchronously, so the removal is
                        // saved before requestConsent starts.
                        final SharedPreferences prefs = PreferenceManager
                                .getDefaultSharedPreferences(HolyBibleActivity.this);
                        prefs.edit()
                                .remove(
                                        "IABTCF_TCString")
                                .commit();

                        requestConsent();
                    }
                });
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                            final int id) {
                        // No just closes the dialog; consent is not touched.
                        dialog.cancel();
                    }
                });

        return builder.create();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_inicio, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final AlertDialog dialog;
        switch (item.getItemId()) {
            case R.id.menu_comprar_pro:
                dialog = createProStoreDialog();
                dialog.show();
                return true;
            case R.id.menu_informacion:
                dialog = createWelcomeDialog();
                // The message view exists only once the dialog is shown, so the movement method is
                // set after show().
                dialog.show();

                ((TextView) dialog.findViewById(android.R.id.message))
                        .setMovementMethod(LinkMovementMethod.getInstance());

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupPopupMenu() {

        // Array de los nombres de los iconos

        final String list[] = { getString(R.string.menuInformacion),
                getString(R.string.busqueda),
                getString(R.string.settings),
                getString(R.string.menuComprarPro),
                getString(R.string.privacy), };

        final int image[] = { R.drawable.infoemergente,
                R.drawable.buscaremergente, R.drawable.ajustesemergente,
                R.drawable.emergentepro,
                R.drawable.privemergente };

        // Cargamos en la lista ficheroEntrada los textos y los iconos

        final ArrayList<Map<String, String>> ficheroEntrada = new ArrayList<Map<String, String>>();
        Map<String, String> item;
        for (int i = 0; i < list.length; i++) {
            item = new HashMap<String, String>();
            item.put("texto1", list[i]);
            item.put("ign", "");
            // The resource id is stored as a string; SimpleAdapter parses such a string into an
            // image resource for an ImageView. The "ign" key is not in from, so it is never bound.
            item.put("icono1", Integer.toString(image[i]));
            ficheroEntrada.add(item);
        }

        // Claves y vistas que usa el adaptador
        final String[] from = { "icono1", "texto1" };
        final int[] to = { R.id.icono1, R.id.texto1 };

        final ImageButton menuButton = findViewById(R.id.botonPuntosInicio);
        menuButton.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
            @Override
            public void onClick(final View v) {

                // A new popup, adapter and listeners are built on every click. The true flag makes
                // the window focusable.
                final LayoutInflater inflater = (LayoutInflater) getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View layout = inflater.inflate(R.layout.emergente, null);
                final PopupWindow popupWindow = new PopupWindow(layout,
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, true);

                final ListView listview = layout
                        .findViewById(R.id.listView1);

                listview.setAdapter(new SimpleAdapter(getBaseContext(),
                        ficheroEntrada,
                                R.layout.elementopopup, from, to));

                // Les damos la funcionalidad a cada opción del menú

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(final AdapterView<?> parent,
                            final View view, final int position,
                            final long id) {
                        AlertDialog dialog;
                        switch (position) {
                            case 0:
                                dialog = createWelcomeDialog();
                                dialog.show();

                                ((TextView) dialog
                                        .findViewById(android.R.id.message))
                                        .setMovementMethod(LinkMovementMethod
                                                .getInstance());
                                break;
                            case 1:
                                onSearchRequested();
                                break;
                            case 2:
                                final Intent intent = new Intent(
                                        HolyBibleActivity.this,
                                        AjustesActivity.class);
                                startActivity(intent);
                                break;
                            case 3:
                                dialog = createProStoreDialog();
                                dialog.show();
                                break;
                            case 4:
                                // The privacy form is offered only when Play services are
                                // available. Its break skips the soloEuropa toast below.
                                if (FontSizeHelper.isPlayServicesAvailable(HolyBibleActivity.this)) {
                                    ConsentPlatform.showConsentForm(HolyBibleActivity.this,
                                            new ConsentDialogForm.DismissListener() {
                                                @Override
                                                public void onDismissed(
                                                        final ConsentError formError) {
                                                    // A null error means the form closed normally and
                                                    // nothing more is shown.
                                                    if (formError != null) {
                                                        // A form-not-required error shows the soloEuropa
                                                        // toast. Other errors are silent.
                                                        if (formError.getCode() == ConsentError.ERROR_FORM_NOT_REQUIRED) {
                                                            showToast(getString(R.string.soloEuropa));
                                                        }
                                                    }
                                                }
                                            }
                                            );
                                    break;
                                }

                                showToast(getString(R.string.soloEuropa));

                                break;

                            default:
                                break;
                        }
                        // Every position, including unhandled ones, closes the popup after its
                        // action.
                        popupWindow.dismiss();
                    }
                });

                // Con esta linea controlamos si podemos pinchar fuera del menú
                // y se cierre
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Cerramos el menú al pulsar fuera de él
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public boolean onTouch(final View v, final MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popupWindow.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                // Measured with an unspecified spec so the popup width comes from the list's own
                // widest content.
                listview.measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED);
                popupWindow.setWidth(listview.getMeasuredWidth());

                // Horizontal offset from AppKeys; vertical offset from the paddingpopout integer
                // resource.
                popupWindow.showAsDropDown(menuButton,
                        AppKeys.POPUP_OFFSET_X,
                        getBaseContext()
                                .getResources()
                                .getInteger(R.integer.paddingpopout));

            }
        });
    }
    
    public final void showToast(final String text) {
    	 // Posted to the UI thread so callbacks on other threads can call it as well.
    	 runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 Toast.makeText(HolyBibleActivity.this,
                         text, Toast.LENGTH_SHORT).show();
             }
         });
    }
    
    private void loadInterstitialAd() {
    	
		// Loads only for non-pro users with ads enabled and Play services available; otherwise
		// interstitialAd stays null and showAdThenNavigate navigates directly.
		if (!(FontSizeHelper
                .isPro(getApplicationContext()))) {
        
        if (FontSizeHelper.isAdsEnabled(getApplicationContext())) {
            final AdRequest adRequest;
            
            // With TEST_ADS the test device ids are set on the global MobileAds configuration
            // before the request. Both branches build the same plain request.
            if (AppKeys.TEST_ADS) {
                final List<String> testDeviceIds = Arrays.asList(AppKeys.TEST_DEVICE_ID);
                final RequestConfiguration configuration =
                        new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);  
                adRequest = new AdRequest.Builder().build();            
            } else {
                adRequest = new AdRequest.Builder().build();  
            }
            
            if (FontSizeHelper.isPlayServicesAvailable(this)) {
            
            InterstitialAd.load(this,
            		AppKeys.INTERSTITIAL_AD_UNIT_ID,
                    adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(
                                final InterstitialAd ad) {
                            onAdReady(ad);
                        }

                        @Override
                        public void onAdFailedToLoad(
                                final LoadAdError loadAdError) {
                            // Stays null, so the next onResume tries to load again.
                            interstitialAd = null;
                        }

                        private void onAdReady(final InterstitialAd ad) {
                            interstitialAd = ad;
                            interstitialAd
                                    .setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // The ad is single-use and is dropped first. The
                                            // pending navigation runs after the user closes the
                                            // ad.
                                            interstitialAd = null;
                                            navigatePending();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(
                                                final AdError adError) {
                                            // A failed show drops the ad and navigates at once.
                                            interstitialAd = null;
                                            navigatePending();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                        }

                                    });
                        }
                    });
        }}}
    }

    private void showAdThenNavigate() {
        if (interstitialAd != null) {
            final Calendar today = Calendar.getInstance();

            // An ad is shown only for non-pro users with ads enabled and the interval elapsed.
            // When the interval has not passed, the loaded ad is kept for a later tap and
            // navigation happens now.
            if (!(FontSizeHelper
                    .isPro(getApplicationContext())) && 
                    (FontSizeHelper
                    .isAdsEnabled(getApplicationContext())) && 
                    FontSizeHelper.isShowIntervalElapsed(getApplicationContext(),
                            today.getTimeInMillis())) {
                try {
                    // The overlay covers the screen while the ad runs; onStop hides it again.
                    findViewById(R.id.pantallablancoprincipal).setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }

                // Navigation is not done here; the ad's dismiss or show-failure callback calls
                // navigatePending.
                interstitialAd.show(HolyBibleActivity.this);
            } else {
                navigatePending();
            }
        } else {
            navigatePending();
        }
    }

    private void navigatePending() {
        // Each branch resets pendingAction before starting its activity, so a second callback
        // finds ACTION_NONE and does nothing. ACTION_NONE matches no branch.
        if (pendingAction == (AppKeys.ACTION_OLD_TESTAMENT)) {
            pendingAction = AppKeys.ACTION_NONE;

            final Bundle params = new Bundle();

            params.putInt(AppKeys.KEY_TESTAMENT, AppKeys.OLD_TESTAMENT);

            final Intent intent = new Intent(HolyBibleActivity.this,
                    LibrosTestamentoActivity.class);
            intent.putExtras(params);
            startActivity(intent);
        } else if (pendingAction == (AppKeys.ACTION_NEW_TESTAMENT)) {
            pendingAction = AppKeys.ACTION_NONE;

            final Bundle params = new Bundle();

            params.putInt(AppKeys.KEY_TESTAMENT, AppKeys.NEW_TESTAMENT);

            final Intent intent = new Intent(HolyBibleActivity.this,
                    LibrosTestamentoActivity.class);
            intent.putExtras(params);
            startActivity(intent);
        } else if (pendingAction == (AppKeys.ACTION_READING_PLANS)) {
            pendingAction = AppKeys.ACTION_NONE;

            final Intent intent = new Intent(HolyBibleActivity.this,
                    PlanesLecturaActivity.class);
            startActivity(intent);
        } else if (pendingAction == (AppKeys.ACTION_CONTINUE_READING)) {
            pendingAction = AppKeys.ACTION_NONE;
            // Continue reading goes through resumeLastReading, which may start no screen at all
            // and only hide the overlay.
            resumeLastReading();
        } else if (pendingAction == (AppKeys.ACTION_FAVORITES)) {
            pendingAction = AppKeys.ACTION_NONE;

            final Intent intent = new Intent(HolyBibleActivity.this,
                    FavoritosActivity.class);
            startActivity(intent);
        } else if (pendingAction == (AppKeys.ACTION_TOPICS)) {
            pendingAction = AppKeys.ACTION_NONE;

            final Intent intent = new Intent(HolyBibleActivity.this,
                    TemasActivity.class);
            startActivity(intent);
        }
    }

    private AlertDialog createStorePromptDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.googleplay));
        final SpannableString gotoStoreMessage = new SpannableString(getApplicationContext()
                .getString(R.string.vaaser));
        builder.setMessage(gotoStoreMessage);
        builder.setIcon(R.drawable.biblia);
        builder.setPositiveButton(getString(R.string.continuar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                            final int id) {
                        Intent marketIntent;
                        try {
                            // The market scheme is tried first. If startActivity throws, for
                            // example when no app handles the scheme, the web details address
                            // limited to the com.android.vending package is tried next, and then
                            // the errorBusqueda toast.
                            marketIntent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id="
                                            +
                                            AppKeys.APP_PACKAGE_ID));
                            startActivity(marketIntent);
                        } catch (final Exception e1) {
                            try {
                                marketIntent = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                +
                                                AppKeys.APP_PACKAGE_ID));
                                marketIntent.setPackage("com.android.vending");
                                startActivity(marketIntent);
                            } catch (final Exception e2) {
                                showToast(getString(R.string.errorBusqueda));
                            }

                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.cancelar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                            final int id) {
                        dialog.cancel();
                    }
                });

        return builder.create();
    }

    /**
     * Same flow as createStorePromptDialog, but pointing at PRO_PACKAGE_NAME.
     */
    private AlertDialog createProStoreDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.googleplay));
        final SpannableString gotoStoreMessage = new SpannableString(getApplicationContext()
                .getString(R.string.vaaserpro));
        builder.setMessage(gotoStoreMessage);
        builder.setIcon(R.drawable.biblia);
        builder.setPositiveButton(getString(R.string.continuar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                            final int id) {
                        Intent marketIntent;
                        try {
                            marketIntent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id="
                                            +
                                            AppKeys.PRO_PACKAGE_NAME));
                            // Same fallback chain as the store prompt, with PRO_PACKAGE_NAME as
                            // the details id.
                            startActivity(marketIntent);
                        } catch (final Exception e1) {
                            try {
                                marketIntent = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                +
                                                AppKeys.PRO_PACKAGE_NAME));
                                marketIntent.setPackage("com.android.vending");
                                startActivity(marketIntent);
                            } catch (final Exception e2) {
                                showToast(getString(R.string.errorBusqueda));
                            }

                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.cancelar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                            final int id) {
                        dialog.cancel();
                    }
                });

        return builder.create();
    }
}
