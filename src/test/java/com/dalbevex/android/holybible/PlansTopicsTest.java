/*
 * Robolectric tests that drive the start screen, reading plans, topics, the continue-reading
 * button and the verse screens' popup through clicks, touch events and dialogs. After each action
 * the main looper is drained. Started activities are then taken from the application's queue and
 * built from their intent, so a test walks from screen to screen much as a user would. Rows are
 * read back by rendering each adapter position, which checks both the row text and whether
 * RowAdapter's second line is visible. Saved state, such as the last reading and the swipe hint,
 * is read through FontSizeHelper.
 */
package com.dalbevex.android.holybible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import o.AppKeys;
import o.FontSizeHelper;

/** Reading plans, topics, "continue reading" and the verse screens' contrast item. */
@RunWith(RobolectricTestRunner.class)
public class PlansTopicsTest {

    /**
     * Clicks post their effects, so dialogs and started activities only exist after this runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the next queued started-activity intent, or null when there is none.
     */
    private static Intent next() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static HolyBibleActivity home() {
        HolyBibleActivity home = Robolectric.buildActivity(HolyBibleActivity.class).setup().get();
        idle();
        while (next() != null) { } // whatever the start screen started itself
        return home;
    }

    /** Clicks a start-screen button and builds the screen it opens. */
    private static <T extends Activity> ActivityController<T> press(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        // next() drains the looper before reading the started intent, so the click's effect is
        // already queued.
        return open(next(), screen);
    }

    private static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> screen) {
        // Fails early when the intent targets a different screen than expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows a list shows: "text | detail" when the row has a second line. */
    private static String rows(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh row for each position and never a recycled one, so no state carries
            // over between rows.
            View row = list.getAdapter().getView(i, null, list);
            TextView detail = row.findViewById(R.id.detalleFila);
            out.append(i == 0 ? "" : "\n").append(((TextView) row.findViewById(R.id.textoFila)).getText())
                    .append(detail.getVisibility() == View.VISIBLE ? " | " + detail.getText() : "");
        }
        return out.toString();
    }

    private static String references(Activity activity, int id) {
        // Removes everything up to " | " on each line, so "1 text | Génesis 2:1" becomes "Génesis
        // 2:1".
        return rows(activity, id).replaceAll("(?m)^.* \\| ", "");
    }

    private static void clickRow(Activity activity, int id, int position) {
        ListView list = activity.findViewById(id);
        // Passes the built row, the position, and the position again as the id, matching the ids
        // RowAdapter reports.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static AlertDialog dialogSaying(Activity activity, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** A horizontal fling of dx pixels across the view, in 40 ms. */
    private static void fling(View view, float dx) {
        // Advances the clock by a second first, so each fling's timestamps come after those of the
        // previous fling.
        SystemClock.sleep(1000);
        long t = SystemClock.uptimeMillis();
        // Leftward flings start at x 290 and rightward ones at 30; for dx -250 the events are at x
        // 290, 102.5 and 40, at 0, 20 and 40 ms.
        float x = dx < 0 ? 290 : 30;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx * 3 / 4, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, 200, 0));
        idle();
    }

    private static final int HEADER = R.id.textoArribaListaVersiculosPlan;
    private static final int PLAN_VERSES = R.id.listViewVersiculosPlan;

    @Test
    public void plansOpenTheirDaysAndVersesAndALockedPlanLeadsToTheStore() {
        HolyBibleActivity home = home();
        PlanesLecturaActivity plans = press(home, R.id.botonPlanesLectura, PlanesLecturaActivity.class).get();
        assertEquals("Los comienzos | Tres días por los primeros relatos\n"
                + "Buenas noticias | Dos días con los evangelios\n"
                + "Un año con la Biblia | Solo en la versión Pro", rows(plans, R.id.listViewListaPlanes));

        // Clicking the locked plan shows the limit dialog, then a second dialog, then the store
        // page, and never opens the days screen.
        clickRow(plans, R.id.listViewListaPlanes, 2);
        click(dialogSaying(plans, R.string.limitacionplanes), AlertDialog.BUTTON_POSITIVE);
        click(dialogSaying(plans, R.string.vaaserpro), AlertDialog.BUTTON_POSITIVE);
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + AppKeys.PRO_PACKAGE_NAME, store.getDataString());
        assertNull(next()); // no days opened

        clickRow(plans, R.id.listViewListaPlanes, 0);
        DiasPlanActivity days = open(next(), DiasPlanActivity.class).get();
        assertEquals("Los comienzos", text(days, R.id.textoArribaListaDias));
        assertEquals("Día 1: La creación\nDía 2: El descanso\nDía 3: El jardín", rows(days, R.id.listViewListaDias));

        // Row 1 is day 2.
        clickRow(days, R.id.listViewListaDias, 1);
        ActivityController<VersiculosPlanActivity> controller = open(next(), VersiculosPlanActivity.class);
        VersiculosPlanActivity verses = controller.get();
        // The header shows the day title and the number of verses listed.
        assertEquals("Día 2: El descanso (3 versículos)", text(verses, HEADER));
        assertEquals("Los comienzos", text(verses, R.id.textoNombreLibro));
        assertEquals("Libro del Génesis 2:1\nLibro del Génesis 2:2\nLibro de los Salmos 1:1",
                references(verses, PLAN_VERSES));
        // Verse rows start with their number.
        assertTrue(rows(verses, PLAN_VERSES).startsWith("1 "));

        // Pausing stores the last reading as four fields joined by ";": a reading type, the plan
        // name, the day and the verse.
        controller.pause();
        assertEquals("2;Los comienzos;2;1", FontSizeHelper.getLastReading(verses));

        // Started without extras, a plan screen goes home and closes.
        for (Class<? extends Activity> screen : Arrays.asList(DiasPlanActivity.class, VersiculosPlanActivity.class)) {
            Activity bare = Robolectric.buildActivity(screen, new Intent(home, screen)).setup().get();
            assertEquals(HolyBibleActivity.class.getName(), next().getComponent().getClassName());
            assertTrue(bare.isFinishing());
        }
    }

    @Test
    public void planDaysChangeByButtonsAndFlingsWithinThePlan() {
        // Opens day 1 of "Los comienzos" directly, skipping the start and plans screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VersiculosPlanActivity.class)
                .putExtra(AppKeys.KEY_PLAN, "Los comienzos").putExtra(AppKeys.KEY_DAY_NUMBER, 1)
                .putExtra(AppKeys.KEY_DAY_TITLE, "Día 1: La creación").putExtra(AppKeys.KEY_VERSE, 1);
        ActivityController<VersiculosPlanActivity> controller = open(intent, VersiculosPlanActivity.class);
        VersiculosPlanActivity verses = controller.get();
        View list = verses.findViewById(PLAN_VERSES);

        verses.findViewById(R.id.botonCapAnterior).performClick(); // no day before the first
        assertEquals("Día 1: La creación (3 versículos)", text(verses, HEADER));

        fling(list, -250); // the first fling only explains swiping
        dialogSaying(verses, R.string.firstswipe);
        // The hint is now recorded as shown, so later flings change the day.
        assertTrue(FontSizeHelper.isSwipeHintShown(verses));
        assertEquals("Día 1: La creación (3 versículos)", text(verses, HEADER));

        fling(list, -10); // shorter than the swipe threshold
        assertEquals("Día 1: La creación (3 versículos)", text(verses, HEADER));
        fling(list, -250);
        // 250 pixels crosses the threshold and moves forward one day.
        assertEquals("Día 2: El descanso (3 versículos)", text(verses, HEADER));
        verses.findViewById(R.id.botonCapSiguiente).performClick();
        assertEquals("Día 3: El jardín (2 versículos)", text(verses, HEADER));
        assertEquals("Libro del Génesis 3:1\nLibro del Génesis 3:2", references(verses, PLAN_VERSES));
        verses.findViewById(R.id.botonCapSiguiente).performClick(); // no day after the last
        fling(list, -250);
        assertEquals("Día 3: El jardín (2 versículos)", text(verses, HEADER));
        fling(list, 250);
        assertEquals("Día 2: El descanso (3 versículos)", text(verses, HEADER));

        // After moving from day 1 to 2, to 3 and back to 2, pausing stores day 2.
        controller.pause();
        assertEquals("2;Los comienzos;2;1", FontSizeHelper.getLastReading(verses));

        // The swipe threshold follows the swipe-sensitivity setting, not the letter size.
        assertTrue(FontSizeHelper.increaseFontSize(verses, 9));
        // At sensitivity "2" a 48-pixel fling stays on day 1 while 96 pixels moves on, and at
        // "0.5" 24 pixels already moves on, so the threshold grows with this value.
        assertEquals("Día 1: La creación (3 versículos)", swipeFromDayOne(intent, "2", -48)); // Baja
        assertEquals("Día 2: El descanso (3 versículos)", swipeFromDayOne(intent, "2", -96));
        assertEquals("Día 2: El descanso (3 versículos)", swipeFromDayOne(intent, "0.5", -24)); // Alta
    }

    /** Opens day 1 with the given swipe sensitivity, flings dx pixels and returns the header shown. */
    private static String swipeFromDayOne(Intent intent, String sensitivity, float dx) {
        // commit() writes at once, so the screen opened next reads the new value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(FontSizeHelper.PREF_SWIPE_SENSITIVITY, sensitivity).commit();
        // Each call builds a fresh screen on day 1 from the same intent.
        VersiculosPlanActivity verses = open(intent, VersiculosPlanActivity.class).get();
        fling(verses.findViewById(PLAN_VERSES), dx);
        return text(verses, HEADER);
    }

    @Test
    public void topicsOpenTheVersesTheirReferencesName() {
        HolyBibleActivity home = home();
        TemasActivity topics = press(home, R.id.botonTemas, TemasActivity.class).get();
        assertEquals("Amor\nLuz\nEsperanza", rows(topics, R.id.listViewListaTemas));

        // The third topic only shows the limit dialog and starts no screen.
        clickRow(topics, R.id.listViewListaTemas, 2);
        dialogSaying(topics, R.string.limitacionplanes);
        assertNull(next());

        clickRow(topics, R.id.listViewListaTemas, 1);
        ActivityController<VersiculosTemaActivity> controller = open(next(), VersiculosTemaActivity.class);
        VersiculosTemaActivity verses = controller.get();
        assertEquals("Luz", text(verses, R.id.textoNombreLibro));
        assertEquals("Libro del Génesis 1:2\nLibro de los Salmos 3:2\nEvangelio según Juan 1:2",
                references(verses, R.id.listViewVersiculosTema));

        controller.pause();
        // A topic reading has no day, so its third field is 0.
        assertEquals("3;Luz;0;1", FontSizeHelper.getLastReading(verses));
    }

    @Test
    public void continueReadingReopensWhateverWasReadLast() {
        HolyBibleActivity home = home();
        // With nothing stored, the button shows a toast and opens no screen.
        home.findViewById(R.id.botonContinuarLectura).performClick();
        idle();
        assertEquals(home.getString(R.string.noleido), ShadowToast.getTextOfLatestToast());
        assertNull(next());

        // Each stored reading reopens its own kind of screen, and the saved verse is passed as
        // KEY_VERSE.
        FontSizeHelper.saveLastReading(home, AppKeys.LAST_READING_BOOK, "Juan", 3, 2);
        VersiculosLibroActivity book = press(home, R.id.botonContinuarLectura, VersiculosLibroActivity.class).get();
        assertEquals(2, book.getIntent().getIntExtra(AppKeys.KEY_VERSE, 0));
        assertEquals("Juan", text(book, R.id.textoNombreLibro));
        // The whole chapter is listed from verse 1, even though verse 2 is the one passed.
        assertTrue(rows(book, R.id.listViewVersiculosLibro).startsWith("1 "));

        FontSizeHelper.saveLastReading(home, AppKeys.LAST_READING_PLAN, "Buenas noticias", 2, 3);
        VersiculosPlanActivity plan = press(home, R.id.botonContinuarLectura, VersiculosPlanActivity.class).get();
        assertEquals(3, plan.getIntent().getIntExtra(AppKeys.KEY_VERSE, 0));
        // The day title and the verse count come from the stored plan name and day.
        assertEquals("Día 2: El amor (3 versículos)", text(plan, HEADER));
        assertEquals("Buenas noticias", text(plan, R.id.textoNombreLibro));

        FontSizeHelper.saveLastReading(home, AppKeys.LAST_READING_TOPIC, "Amor", 0, 2);
        VersiculosTemaActivity topic = press(home, R.id.botonContinuarLectura, VersiculosTemaActivity.class).get();
        assertEquals(2, topic.getIntent().getIntExtra(AppKeys.KEY_VERSE, 0));
        assertEquals("Evangelio según Juan 3:2\nCarta a los Romanos 2:1\nCarta a los Romanos 2:2",
                references(topic, R.id.listViewVersiculosTema));

        // A stored plan or topic that no longer exists opens nothing and is cleared, so the last
        // reading reads back as an empty string.
        for (int type : new int[] { AppKeys.LAST_READING_PLAN, AppKeys.LAST_READING_TOPIC }) {
            FontSizeHelper.saveLastReading(home, type, "Ya no existe", 1, 1);
            home.findViewById(R.id.botonContinuarLectura).performClick();
            assertNull(next());
            assertEquals("", FontSizeHelper.getLastReading(home));
        }
    }

    @Test
    public void contrastItemOfEveryVerseScreenShowsTheFreeLimit() {
        Intent book = new Intent(RuntimeEnvironment.getApplication(), VersiculosLibroActivity.class)
                .putExtra(AppKeys.KEY_BOOK, "Juan").putExtra(AppKeys.KEY_CHAPTER, 1);
        Intent plan = new Intent(RuntimeEnvironment.getApplication(), VersiculosPlanActivity.class)
                .putExtra(AppKeys.KEY_PLAN, "Los comienzos").putExtra(AppKeys.KEY_DAY_NUMBER, 1);
        Intent topic = new Intent(RuntimeEnvironment.getApplication(), VersiculosTemaActivity.class)
                .putExtra(AppKeys.KEY_TOPIC, "Amor");
        // The contrast entry is at popup position 4 on the book and plan screens and at 3 on the
        // topic screen; choosing it shows the free-version limit dialog.
        contrast(open(book, VersiculosLibroActivity.class).get(), R.id.botonPuntosListaVersiculos, 4);
        contrast(open(plan, VersiculosPlanActivity.class).get(), R.id.botonPuntosListaVersiculosPlan, 4);
        contrast(open(topic, VersiculosTemaActivity.class).get(), R.id.botonPuntosListaVersiculosTema, 3);
    }

    private static void contrast(Activity screen, int popupButton, int item) {
        screen.findViewById(popupButton).performClick();
        idle();
        ListView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView1);
        // Checks the label first, so a shifted popup position fails here instead of running
        // another item.
        assertEquals(screen.getString(R.string.cambiarcontraste),
                ((TextView) popup.getAdapter().getView(item, null, popup).findViewById(R.id.texto1)).getText());
        popup.performItemClick(null, item, item);
        idle();
        dialogSaying(screen, R.string.limitacionfav);
    }
}
