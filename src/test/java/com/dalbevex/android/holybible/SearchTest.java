/*
 * Checks that every screen's search request carries a scope and that the results screen searches
 * only within it. RecordingSearchManager captures the app data a screen builds when search is
 * requested. search() passes that bundle, with a query, to the results screen in an ACTION_SEARCH
 * intent and polls until its background search sets the adapter. shown() flattens the expandable
 * list into one string so a whole result set is compared at once against the expected strings
 * below. Those list every verse the query "dios" finds, in Bible order, within each scope.
 */
package com.dalbevex.android.holybible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.shadows.ShadowToast;

import o.AppKeys;
import o.Verse;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.RecordingSearchManager.class)
public class SearchTest {

    /** Robolectric's SearchManager drops startSearch: this keeps the app data the screen built. */
    @Implements(SearchManager.class)
    public static class RecordingSearchManager extends ShadowSearchManager {
        /**
         * Static, because the shadow instance is not reachable from the test; appDataOf clears it
         * before each capture so a stale bundle cannot pass for a new one.
         */
        static Bundle appData;

        @Implementation
        protected void startSearch(String query, boolean select, ComponentName from, Bundle data, boolean global) {
            appData = data;
        }
    }

    /**
     * Expected "dios" matches: verses of one book are joined by a space, books by " | ", the same
     * layout shown() builds. ALL joins the old and new testament lists with a book separator.
     */
    private static final String GENESIS = "Génesis#1#1 Génesis#1#2 Génesis#1#3 Génesis#2#1 Génesis#2#2 Génesis#3#2";
    private static final String NEW = "Juan#3#2 | Romanos#1#2 Romanos#2#1";
    private static final String ALL = GENESIS + " | " + NEW;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass gives the intent its target, so callers can pass untargeted intents such as a
        // bare ACTION_SEARCH one.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        idle();
        return activity;
    }

    private static Bundle appDataOf(Activity screen) {
        RecordingSearchManager.appData = null;
        // onSearchRequested must report that it handled the request, or nothing was captured.
        assertTrue(screen.onSearchRequested());
        return RecordingSearchManager.appData;
    }

    /** Starts the results screen as the platform does; waits for the search task to end. */
    private static BusquedaVersiculosActivity search(String query, Bundle appData) throws InterruptedException {
        BusquedaVersiculosActivity activity = open(BusquedaVersiculosActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query).putExtra(SearchManager.APP_DATA, appData));
        ExpandableListView list = activity.findViewById(R.id.expandable_list);
        // Polls up to 300 times at 10 ms (about 3 s), idling each time so the task's result posted
        // to the main looper is delivered. The loop stops as soon as an adapter is set, which also
        // happens when nothing matches.
        for (int i = 0; i < 300 && list.getExpandableListAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return activity;
    }

    /** The expandable list as shown: books separated by " | ", verses as book#chapter#verse. */
    static String shown(Activity results) {
        ExpandableListAdapter adapter = ((ExpandableListView) results.findViewById(R.id.expandable_list))
                .getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Verse v = (Verse) adapter.getChild(g, c);
                // First child of the first group gets no prefix, the first child of any later
                // group gets " | ", and every other child gets " ". Groups Juan[3:2] and
                // Romanos[2:1, 2:2] give "Juan#3#2 | Romanos#2#1 Romanos#2#2".
                text.append(c > 0 ? " " : g > 0 ? " | " : "").append(v.getBookKey()).append('#')
                        .append(v.getChapterNumber()).append('#').append(v.getVerseNumber());
            }
        }
        return text.toString();
    }

    private static void assertScope(String expected, Bundle appData) throws InterruptedException {
        // Every scope check uses the query "dios", so the expected string is exactly that query's
        // matches inside the scope.
        assertEquals(expected, shown(search("dios", appData)));
    }

    private static Bundle buenasNoticias() {
        // The plan's days screen supplies the plan scope used by several tests.
        return appDataOf(open(DiasPlanActivity.class,
                new Intent().putExtra(AppKeys.KEY_PLAN, "Buenas noticias").putExtra(AppKeys.KEY_SUBTITLE, "")));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void bibleScreensSearchTheirOwnScope() throws InterruptedException {
        HolyBibleActivity home = open(HolyBibleActivity.class, new Intent());
        RecordingSearchManager.appData = null;
        // The home search button is captured through the shadow directly rather than through
        // appDataOf.
        home.findViewById(R.id.botonBusqueda).performClick();
        assertScope(ALL, RecordingSearchManager.appData);
        assertScope(GENESIS, appDataOf(open(LibrosTestamentoActivity.class,
                new Intent().putExtra(AppKeys.KEY_TESTAMENT, AppKeys.OLD_TESTAMENT))));
        LibrosTestamentoActivity books = open(LibrosTestamentoActivity.class,
                new Intent().putExtra(AppKeys.KEY_TESTAMENT, AppKeys.NEW_TESTAMENT));
        assertScope(NEW, appDataOf(books));
        ((ListView) books.findViewById(R.id.listViewListaLibros)).performItemClick(null, 2, 2); // Romanos
        assertScope("Romanos#1#2 Romanos#2#1",
                appDataOf(open(CapitulosLibroActivity.class, shadowOf(books).getNextStartedActivity())));
        assertScope("Génesis#1#1 Génesis#1#2 Génesis#1#3", appDataOf(open(VersiculosLibroActivity.class,
                new Intent().putExtra(AppKeys.KEY_BOOK, "Génesis").putExtra(AppKeys.KEY_CHAPTER, 1)
                        .putExtra(AppKeys.KEY_CHAPTER_TITLE, "Capítulo 1"))));
    }

    @Test
    public void planAndTopicScreensSearchTheirOwnScope() throws InterruptedException {
        assertScope(ALL, appDataOf(open(PlanesLecturaActivity.class, new Intent())));
        assertScope(ALL, appDataOf(open(TemasActivity.class, new Intent())));
        // A plan scope keeps only the verses the plan lists.
        assertScope("Juan#3#2 | Romanos#2#1", buenasNoticias());
        assertScope("Génesis#2#1 Génesis#2#2", appDataOf(open(VersiculosPlanActivity.class,
                new Intent().putExtra(AppKeys.KEY_DAY_NUMBER, 2).putExtra(AppKeys.KEY_DAY_TITLE, "Día 2: El descanso")
                        .putExtra(AppKeys.KEY_PLAN, "Los comienzos").putExtra(AppKeys.KEY_VERSE, 1))));
    }

    @Test
    public void resultsAreGroupedByBookCountedAndOpenTheVerse() throws InterruptedException {
        HolyBibleActivity home = open(HolyBibleActivity.class, new Intent());
        // The query is upper case yet matches, so matching ignores case; the header ends with the
        // quoted query, two spaces and the count.
        BusquedaVersiculosActivity results = search("AMOR", appDataOf(home));
        assertEquals("Juan#3#2 | Romanos#2#1 Romanos#2#2", shown(results));
        assertEquals(results.getString(R.string.resultadosBusqueda) + " \"AMOR\"  (3)",
                text(results, R.id.textoArribaListaVersiculosBusqueda));

        ExpandableListView list = results.findViewById(R.id.expandable_list);
        // Only the second group is expanded, so flat positions run over group rows and that
        // group's children.
        list.expandGroup(1);
        list.performItemClick(null, 3, 3); // Romanos 2:2 (Juan, Romanos, 2:1, 2:2)
        Intent opened = shadowOf(results).getNextStartedActivity();
        // The opened intent points at verse 2 of the tapped result.
        assertEquals(2, opened.getIntExtra(AppKeys.KEY_VERSE, 0));
        VersiculosLibroActivity verse = open(VersiculosLibroActivity.class, opened);
        assertEquals("Romanos Capítulo 2/2",
                text(verse, R.id.textoNombreLibro) + " " + text(verse, R.id.textoArribaListaVersiculos));
    }

    @Test
    public void resultsFollowBibleOrderAndNoMatchShowsTheNoResultsText() throws InterruptedException {
        // The plan's day 1 lists Juan 1 before Mateo 1:2: the results still come in Bible order.
        assertEquals("Mateo#1#2 | Juan#1#3 | Romanos#2#1", shown(search("os.", buenasNoticias())));

        BusquedaVersiculosActivity none = search("zzz", buenasNoticias());
        // With no match the adapter is set but empty, the header count is 0 and the no-results
        // text is visible.
        assertEquals("", shown(none));
        assertTrue(text(none, R.id.textoArribaListaVersiculosBusqueda).endsWith("\"zzz\"  (0)"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.textoNoResultadosFavoritosBusqueda).getVisibility());
    }

    @Test
    public void shortOrMissingQueryShowsToastAndSearchesNothing() {
        Bundle appData = appDataOf(open(HolyBibleActivity.class, new Intent()));
        // The query is read only from a search intent; any other start has none.
        for (Intent intent : new Intent[] { new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "di"),
                new Intent(Intent.ACTION_VIEW).putExtra(SearchManager.QUERY, "dios") }) {
            ShadowToast.reset();
            BusquedaVersiculosActivity results = open(BusquedaVersiculosActivity.class, intent.putExtra(SearchManager.APP_DATA, appData));
            assertEquals(results.getString(R.string.queryCorta), ShadowToast.getTextOfLatestToast());
            // No adapter is ever set, unlike a search that merely finds nothing.
            assertNull(((ExpandableListView) results.findViewById(R.id.expandable_list)).getExpandableListAdapter());
            assertEquals(View.VISIBLE, results.findViewById(R.id.textoNoResultadosFavoritosBusqueda).getVisibility());
        }
    }

    @Test
    public void fontSizeItemsRebuildTheResultsAtTheNewSize() throws InterruptedException {
        BusquedaVersiculosActivity results = search("amor", appDataOf(open(HolyBibleActivity.class, new Intent())));
        ExpandableListView list = results.findViewById(R.id.expandable_list);
        ExpandableListAdapter before = list.getExpandableListAdapter();
        results.onOptionsItemSelected(new RoboMenuItem(R.id.menu_aumentar_letra));
        assertEquals(results.getString(R.string.fuenteaumentada), ShadowToast.getTextOfLatestToast());
        // Changing the size builds a new adapter rather than updating the old one.
        assertTrue(before != list.getExpandableListAdapter());
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        // The row's pixel size equals DEFAULT + 1 sp converted with this screen's display metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, AppKeys.DEFAULT_FONT_SIZE + 1,
                results.getResources().getDisplayMetrics()),
                ((TextView) row.findViewById(R.id.textoFila)).getTextSize(), 0.01);

        before = list.getExpandableListAdapter();
        results.findViewById(R.id.botonPuntosBusqueda).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView1)).performItemClick(null, 2, 2); // reset
        idle();
        assertEquals(results.getString(R.string.fuentereiniciada), ShadowToast.getTextOfLatestToast());
        assertTrue(before != list.getExpandableListAdapter());
        // After the rebuild the same results are shown.
        assertEquals("Juan#3#2 | Romanos#2#1 Romanos#2#2", shown(results));
    }
}
