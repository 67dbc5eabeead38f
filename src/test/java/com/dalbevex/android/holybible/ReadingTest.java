/*
 * Robolectric tests that drive the reading screens through their real activities: testaments,
 * books, chapters and verses, the random verse, chapter buttons and swipes, font size, and the
 * last reading. Each test follows the intents the app fires. A helper takes the next started
 * intent from the application shadow, checks its target class and builds that activity. The main
 * looper is idled after every action so posted work has run before anything is asserted. The
 * short-screen qualifier makes the first visible verse row the verse the screen scrolled to, which
 * is how scroll targets are checked. Font size, the swipe-hint flag and the last reading are
 * stored settings read back through FontSizeHelper, while toasts, dialogs and popups come from
 * Robolectric's records.
 */
package com.dalbevex.android.holybible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import o.AppKeys;
import o.BibleLoader;
import o.Book;
import o.FontSizeHelper;

/** A short screen: the verse list is lower than a row, so its first visible row is the verse shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h260dp")
public class ReadingTest {
    /**
     * Indexed by the font() action number (0 larger, 1 smaller, 2 reset), so this order must not
     * change.
     */
    private static final int[] FONT_MENU = {R.id.menu_aumentar_letra, R.id.menu_disminuir_letra,
        R.id.menu_reiniciar_letra};
    /**
     * Indexed by the screen number s (0 books, 1 chapters, 2 verses), in the same order as the
     * screen lists in the font test; POPUPS below follows it too.
     */
    private static final int[] LISTS = {R.id.listViewListaLibros, R.id.listViewListaCapitulos,
        R.id.listViewVersiculosLibro};
    private static final int[] POPUPS = {R.id.botonPuntosListaTestamento, R.id.botonPuntosListaCapitulos,
        R.id.botonPuntosListaVersiculos};

    /**
     * Runs every task queued on the main looper, so a click's posted work, dialogs and started
     * intents exist before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Class<?> type) {
        // getNextStartedActivity removes the intent from the queue, so consecutive calls walk
        // through starts in order. If nothing was started it returns null and the next line
        // throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create and resume and makes it
        // visible, like a real launch.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static <T extends Activity> T next(Class<T> type) {
        return open(type, started(type));
    }

    private static HolyBibleActivity home(Intent intent) {
        return open(HolyBibleActivity.class, intent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The rows' texts as the list's adapter builds them. */
    private static List<String> rows(ListView list) {
        // getView with a null convertView inflates a fresh row for every position, so all rows are
        // read, even those the short screen never lays out.
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textoFila))
                    .getText().toString());
        }
        return texts;
    }

    private static String header(Activity activity) {
        return text(activity, R.id.textoArribaListaVersiculos);
    }

    private static ListView verseList(Activity activity) {
        return activity.findViewById(R.id.listViewVersiculosLibro);
    }

    /** Opens a chapter the way the app does: the start screen with the "open verses" extras. */
    private static Intent openVerses(String book, int chapter, int verse) {
        // The start screen only forwards on these extras. The verse screen's intent is returned
        // unopened, so the caller chooses how to build it (plain open or a controller it can
        // pause).
        home(new Intent(RuntimeEnvironment.getApplication(), HolyBibleActivity.class)
                .putExtra(AppKeys.KEY_OPEN_VERSES, AppKeys.VALUE_OPEN_VERSES).putExtra(AppKeys.KEY_BOOK, book)
                .putExtra(AppKeys.KEY_CHAPTER, chapter).putExtra(AppKeys.KEY_VERSE, verse));
        return started(VersiculosLibroActivity.class);
    }

    /** A touch gesture on the list: down, move, up within 40 ms. */
    private static void fling(ListView list, float dx, float dy) {
        // Trace for dx=200, dy=0: down at x 60, move at x 160, up at x 260, all at y 100, 0, 20
        // and 40 ms after t. The whole gesture spans dx across and dy down, centred on x 160.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], 160 + dx * (i - 1) / 2, 100 + dy * i / 2, 0));
        }
        idle();
    }

    /** The text size, in sp, of the first row shown on screen s (books, chapters, verses). */
    private static float rowSize(Activity activity, int s) {
        ListView list = activity.findViewById(LISTS[s]);
        // getTextSize is in pixels, so dividing by scaledDensity gives sp; at a scaledDensity of
        // 2, a 36 px row reads as 18 sp. Row 0 is the first row laid out, so the list must have at
        // least one child.
        return ((TextView) list.getChildAt(0).findViewById(R.id.textoFila)).getTextSize()
                / list.getResources().getDisplayMetrics().scaledDensity;
    }

    /** action 0 larger, 1 smaller, 2 reset, from the options menu or the "..." popup of screen s. */
    private static void font(Activity activity, int s, boolean popup, int action, int size, String toast) {
        if (popup) {
            click(activity, POPUPS[s]);
            PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((ListView) window.getContentView().findViewById(R.id.listView1))
                    .performItemClick(null, action + 1, action + 1);
            // Choosing an item must also dismiss the popup.
            assertFalse(window.isShowing());
        } else {
            activity.onOptionsItemSelected(new RoboMenuItem(FONT_MENU[action]));
        }
        idle();
        // Three checks per action: the toast names the outcome, the stored size changed, and the
        // row on screen was redrawn at that size.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(size, FontSizeHelper.getFontSize(activity));
        assertEquals(size, rowSize(activity, s), 0.01f);
    }

    @Test
    public void testamentsListTheirBooksWhichListTheirChaptersWhichShowTheirVerses() {
        HolyBibleActivity home = home(null);
        // Home stays alive after each click, so it is clicked again below for the other testament
        // without being rebuilt.
        click(home, R.id.botonAT);
        LibrosTestamentoActivity old = next(LibrosTestamentoActivity.class);
        assertEquals("Antiguo Testamento", text(old, R.id.textoArribaListaLibros));
        assertEquals(Arrays.asList("Libro del Génesis", "Libro del Éxodo", "Libro de los Salmos"),
                rows((ListView) old.findViewById(R.id.listViewListaLibros)));
        click(home, R.id.botonNT);
        LibrosTestamentoActivity nt = next(LibrosTestamentoActivity.class);
        assertEquals("Nuevo Testamento", text(nt, R.id.textoArribaListaLibros));
        ListView books = nt.findViewById(R.id.listViewListaLibros);
        assertEquals(Arrays.asList("Evangelio según Mateo", "Evangelio según Juan", "Carta a los Romanos"), rows(books));

        // Position 1 is the second book; the chapter screen's title is the book's full title from
        // the row.
        books.performItemClick(null, 1, 1);
        CapitulosLibroActivity chapters = next(CapitulosLibroActivity.class);
        assertEquals("Evangelio según Juan", text(chapters, R.id.textoArribaListaCapitulos));
        ListView chapterList = chapters.findViewById(R.id.listViewListaCapitulos);
        assertEquals(Arrays.asList("Capítulo 1", "Capítulo 2", "Capítulo 3"), rows(chapterList));

        chapterList.performItemClick(null, 1, 1);
        VersiculosLibroActivity verses = next(VersiculosLibroActivity.class);
        // The header reads the chapter number over the book's chapter count.
        assertEquals("Capítulo 2/3", header(verses));
        assertEquals("Juan", text(verses, R.id.textoNombreLibro));
        assertEquals(Arrays.asList("1 Hay una boda en Caná.", "2 El agua se convierte en vino."),
                rows(verseList(verses)));
        // The chapter was opened at verse 1, so the first visible row is position 0.
        assertEquals(0, verseList(verses).getFirstVisiblePosition());

        // Without their extras the screens send the user home.
        for (Class<? extends Activity> screen : Arrays.<Class<? extends Activity>>asList(
                LibrosTestamentoActivity.class, CapitulosLibroActivity.class, VersiculosLibroActivity.class)) {
            // Built with no intent extras; the CLEAR_TOP bit is masked out because other flags may
            // be set with it.
            Robolectric.buildActivity(screen).setup();
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP,
                    started(HolyBibleActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    @Test
    public void randomVerseOpensItsChapterAtThatVerse() {
        HolyBibleActivity home = home(null);
        String verseText = text(home, R.id.textoVersiculo), reference = text(home, R.id.textoVersiculoLibro);
        // Reference format is "full book name, chapter:verse"; "Evangelio según Juan, 2:1" gives
        // colon at the last ':', verse 1 and chapter "2" taken between ", " and the colon.
        int colon = reference.lastIndexOf(':'), verse = Integer.parseInt(reference.substring(colon + 1));
        String chapter = reference.substring(reference.lastIndexOf(", ") + 2, colon);
        click(home, R.id.botonIrAVersiculo);
        VersiculosLibroActivity verses = next(VersiculosLibroActivity.class);
        // The verse screen shows the book's short name, which findBook resolves back to the Book
        // whose full name and chapter count the reference must match.
        Book book = BibleLoader.findBook(text(verses, R.id.textoNombreLibro));
        assertEquals(book.getFullName() + ", " + chapter + ":" + verse, reference);
        assertEquals("Capítulo " + chapter + "/" + book.getChapters().size(), header(verses));
        // Rows are "number text", so verse v sits at index v - 1 and is also the first visible
        // row.
        assertEquals(verse + " " + verseText, rows(verseList(verses)).get(verse - 1));
        assertEquals(verse - 1, verseList(verses).getFirstVisiblePosition());
    }

    @Test
    public void chapterButtonsAndFlingsMoveWithinTheBookAndTheFirstFlingOnlyExplains() {
        VersiculosLibroActivity verses = open(VersiculosLibroActivity.class, openVerses("Génesis", 1, 1));
        ListView list = verseList(verses);
        // Going back from chapter 1 stays on chapter 1; there is no wrap to the last chapter.
        click(verses, R.id.botonCapAnterior);
        assertEquals("Capítulo 1/3", header(verses));
        click(verses, R.id.botonCapSiguiente);
        assertEquals("Capítulo 2/3", header(verses));
        assertEquals(Arrays.asList("1 Dios descansa el séptimo día.", "2 Dios forma al hombre del polvo de la tierra."),
                rows(list));
        // Two presses from chapter 2: the first reaches 3, the second stays there.
        click(verses, R.id.botonCapSiguiente);
        click(verses, R.id.botonCapSiguiente);
        assertEquals("Capítulo 3/3", header(verses));

        assertFalse(FontSizeHelper.isSwipeHintShown(verses));
        // The very first horizontal fling only shows the explanation dialog and sets the stored
        // flag; the chapter does not change.
        fling(list, 200, 0);
        assertEquals("Capítulo 3/3", header(verses));
        assertTrue(FontSizeHelper.isSwipeHintShown(verses));
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(hint.isShowing());
        assertEquals("Sensibilidad del deslizamiento", shadowOf(hint).getTitle().toString());
        // The positive button sends the user to the settings by way of the start screen; both
        // starts are consumed here so they cannot be mistaken for later ones.
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        home(started(HolyBibleActivity.class));
        Robolectric.buildActivity(AjustesActivity.class, started(AjustesActivity.class)).setup();

        // A rightward fling (positive dx) goes back one chapter: 3 to 2, then 2 to 1, then stays
        // at 1.
        fling(list, 200, 0);
        assertEquals("Capítulo 2/3", header(verses));
        fling(list, 200, 0);
        fling(list, 200, 0);
        assertEquals("Capítulo 1/3", header(verses));
        // A leftward fling goes forward.
        fling(list, -200, 0);
        assertEquals("Capítulo 2/3", header(verses));
        // Too short or too far off the horizontal: no chapter change.
        fling(list, -12, 0);
        fling(list, -200, 120);
        assertEquals("Capítulo 2/3", header(verses));
        // From chapter 2 the first fling reaches 3 and the second stays at the last chapter.
        fling(list, -200, 0);
        fling(list, -200, 0);
        assertEquals("Capítulo 3/3", header(verses));
    }

    @Test
    public void fontSizeGrowsShrinksResetsWithinItsBoundsAndIsKeptOnEveryListScreen() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        List<Class<? extends Activity>> screens = Arrays.<Class<? extends Activity>>asList(
                LibrosTestamentoActivity.class, CapitulosLibroActivity.class, VersiculosLibroActivity.class);
        // One intent per screen, in the LISTS order, each carrying the extras its screen needs to
        // avoid sending the user home.
        Intent[] intents = {
            new Intent(app, LibrosTestamentoActivity.class).putExtra(AppKeys.KEY_TESTAMENT, AppKeys.NEW_TESTAMENT),
            new Intent(app, CapitulosLibroActivity.class).putExtra(AppKeys.KEY_BOOK, "Juan")
                    .putExtra(AppKeys.KEY_BOOK_TITLE, "Evangelio según Juan"),
            new Intent(app, VersiculosLibroActivity.class).putExtra(AppKeys.KEY_BOOK, "Juan")
                    .putExtra(AppKeys.KEY_CHAPTER, 1).putExtra(AppKeys.KEY_VERSE, 1)};
        for (int s = 0; s < 3; s++) {
            for (boolean popup : new boolean[] {false, true}) {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(screens.get(s), intents[s]).setup();
                idle();
                Activity a = screen.get();
                assertEquals(AppKeys.DEFAULT_FONT_SIZE, rowSize(a, s), 0.01f);
                // Jumps the stored size from DEFAULT straight to MAX - 1, so a single menu press
                // below reaches MAX without stepping through the whole range.
                FontSizeHelper.increaseFontSize(a, AppKeys.MAX_FONT_SIZE - 1 - AppKeys.DEFAULT_FONT_SIZE);
                font(a, s, popup, 0, AppKeys.MAX_FONT_SIZE, "Tamaño de letra aumentado");
                // At MAX another press keeps the size and only shows the limit toast.
                font(a, s, popup, 0, AppKeys.MAX_FONT_SIZE, "Tamaño máximo alcanzado");
                // From MAX, subtracting MAX - 1 - MIN leaves MIN + 1, one press above the minimum.
                FontSizeHelper.decreaseFontSize(a, AppKeys.MAX_FONT_SIZE - 1 - AppKeys.MIN_FONT_SIZE);
                font(a, s, popup, 1, AppKeys.MIN_FONT_SIZE, "Tamaño de letra reducido");
                font(a, s, popup, 1, AppKeys.MIN_FONT_SIZE, "Tamaño mínimo alcanzado");
                font(a, s, popup, 2, AppKeys.DEFAULT_FONT_SIZE, "Tamaño de letra restablecido");
                // Leaves DEFAULT + 1 stored so the reopened screen can prove the size persists.
                font(a, s, popup, 0, AppKeys.DEFAULT_FONT_SIZE + 1, "Tamaño de letra aumentado");
                screen.pause().stop().destroy();

                // Reopened, the screen shows the stored size.
                Activity again = open(screens.get(s), intents[s]);
                assertEquals(AppKeys.DEFAULT_FONT_SIZE + 1, rowSize(again, s), 0.01f);
                // Reset back to DEFAULT, so the next loop pass starts from the size asserted at
                // its first step.
                font(again, s, popup, 2, AppKeys.DEFAULT_FONT_SIZE, "Tamaño de letra restablecido");
            }
        }
    }

    @Test
    public void leavingAChapterStoresItAsTheLastReadingThatContinueReadingReopens() {
        ActivityController<VersiculosLibroActivity> reading = Robolectric.buildActivity(
                VersiculosLibroActivity.class, openVerses("Juan", 1, 2)).setup();
        idle();
        // Pausing is enough to store the reading; the fields end with book, chapter and verse,
        // here Juan, 1 and 2.
        reading.pause();
        assertEquals("1;Juan;1;2", FontSizeHelper.getLastReading(reading.get()));
        // Resumed before interacting, so the screen is back in its running state when its buttons
        // are used.
        reading.resume();
        click(reading.get(), R.id.botonCapSiguiente);
        verseList(reading.get()).setSelection(1); // the reader scrolls down to verse 2
        idle();
        // A full teardown; the stored reading now holds the new chapter and the scrolled-to verse,
        // not the verse the screen opened with.
        reading.pause().stop().destroy();
        assertEquals("1;Juan;2;2", FontSizeHelper.getLastReading(reading.get()));

        // Continue reading rebuilds the chapter and scroll position from the stored reading alone.
        click(home(null), R.id.botonContinuarLectura);
        VersiculosLibroActivity verses = next(VersiculosLibroActivity.class);
        assertEquals("Capítulo 2/3", header(verses));
        assertEquals("Juan", text(verses, R.id.textoNombreLibro));
        assertEquals(1, verseList(verses).getFirstVisiblePosition());
    }

    @Test
    public void startScreenWithTheOpenVersesExtrasGoesOnToThatChapterAtThatVerse() {
        VersiculosLibroActivity verses = open(VersiculosLibroActivity.class, openVerses("Salmos", 2, 2));
        assertEquals("Capítulo 2/3", header(verses));
        assertEquals("Salmos", text(verses, R.id.textoNombreLibro));
        assertEquals(Arrays.asList("1 Las naciones se agitan en vano.", "2 El Señor se ríe desde el cielo."),
                rows(verseList(verses)));
        // Verse 2 means position 1 is the first visible row.
        assertEquals(1, verseList(verses).getFirstVisiblePosition());
        // Only the chapter: the settings extras (opened from the swipe hint above) are not matched.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
