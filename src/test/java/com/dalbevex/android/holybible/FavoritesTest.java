/*
 * Robolectric tests of favourites. Long-pressing a verse on the book, plan and topic screens
 * toggles its key among the stored favourites, copies the verse or shares it. The favourites
 * screen lists the stored keys grouped by book, opens a verse, and deletes one or all of them.
 * Screens come from SearchTest's static helpers, and idle is called after each click before
 * dialogs, toasts or stored favourites are checked. Within a test, favourites stay stored across
 * screens through FontSizeHelper, so the order of the toggle calls matters.
 */
package com.dalbevex.android.holybible;

import static com.dalbevex.android.holybible.SearchTest.idle;
import static com.dalbevex.android.holybible.SearchTest.open;
import static com.dalbevex.android.holybible.SearchTest.shown;
import static com.dalbevex.android.holybible.SearchTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import o.AppKeys;
import o.FontSizeHelper;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Text that follows the book name in copied and shared verses; the book screen puts the book
     * key in front of it, while the plan and topic screens put the full book name.
     */
    private static final String JUAN_3_2 = ", 3:2 - Dios muestra su amor al mundo.";

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    // Juan 3:2 is row 1 of Juan 3, row 0 of day 2 of "Buenas noticias" and row 0 of topic "Amor".
    private static ListView libro() {
        return open(VersiculosLibroActivity.class, new Intent().putExtra(AppKeys.KEY_BOOK, "Juan")
                .putExtra(AppKeys.KEY_CHAPTER, 3).putExtra(AppKeys.KEY_CHAPTER_TITLE, "Capítulo 3"))
                .findViewById(R.id.listViewVersiculosLibro);
    }

    private static ListView plan() {
        return open(VersiculosPlanActivity.class, new Intent().putExtra(AppKeys.KEY_DAY_NUMBER, 2)
                .putExtra(AppKeys.KEY_DAY_TITLE, "Día 2: El amor").putExtra(AppKeys.KEY_PLAN, "Buenas noticias")
                .putExtra(AppKeys.KEY_VERSE, 1)).findViewById(R.id.listViewVersiculosPlan);
    }

    private static ListView tema() {
        return open(VersiculosTemaActivity.class, new Intent().putExtra(AppKeys.KEY_TOPIC, "Amor")
                .putExtra(AppKeys.KEY_VERSE, 1)).findViewById(R.id.listViewVersiculosTema);
    }

    /**
     * Calls the long-click listener directly with a freshly built row, passing the position also
     * as the id, and returns the dialog it opened last.
     */
    private static ShadowAlertDialog longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list,
                list.getAdapter().getView(position, null, list), position, position);
        idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Expects the four dialog items in this order, with the first labelled add or remove according
     * to the verse's current state. Clicking that item must show the given toast and leave exactly
     * the given keys stored, in that order.
     */
    private static void toggle(ListView list, int position, int label, int toast, String... keys) {
        ShadowAlertDialog dialog = longPress(list, position);
        assertEquals(Arrays.asList(app().getString(label), app().getString(R.string.copiarPortapapeles),
                app().getString(R.string.compartir), app().getString(R.string.cancelar)),
                Arrays.asList(dialog.getItems()));
        dialog.clickOnItem(0);
        idle();
        assertEquals(app().getString(toast), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(keys), FontSizeHelper.getFavorites(app()));
    }

    @Test
    public void longPressAddsOrRemovesTheVerseKeyOnEveryVerseScreen() {
        // The same verse is added on the book screen, removed from the plan screen, added again
        // from the topic screen and removed on the book screen, so each screen must see the state
        // the previous one left.
        toggle(libro(), 1, R.string.agregar, R.string.agregadofavoritos, "Juan#3#2");
        toggle(plan(), 0, R.string.eliminarFavorito, R.string.favoritoeliminado);
        toggle(tema(), 0, R.string.agregar, R.string.agregadofavoritos, "Juan#3#2");
        toggle(libro(), 1, R.string.eliminarFavorito, R.string.favoritoeliminado);
    }

    /**
     * Item 1 must put the text on the clipboard, and item 2 must start a chooser wrapping an
     * ACTION_SEND intent that carries the same text.
     */
    private static void copyAndShare(ListView list, int position, String expected) {
        longPress(list, position).clickOnItem(1);
        assertEquals(expected, ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        longPress(list, position).clickOnItem(2);
        Intent chooser = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(expected, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyAndShareSendTheReferenceAndText() {
        copyAndShare(libro(), 1, "Juan" + JUAN_3_2);
        copyAndShare(plan(), 0, "Evangelio según Juan" + JUAN_3_2);
        copyAndShare(tema(), 0, "Evangelio según Juan" + JUAN_3_2);
    }

    /**
     * Checks the rows shown, the count in the header, and that the empty-state text is visible
     * only when the count is zero.
     */
    private static void assertShown(FavoritosActivity screen, String verses, int count) {
        assertEquals(verses, shown(screen));
        assertEquals("Favoritos (" + count + ")", text(screen, R.id.textoArribaListaVersiculos));
        assertEquals(count == 0 ? View.VISIBLE : View.GONE,
                screen.findViewById(R.id.textoNoResultadosFavoritos).getVisibility());
    }

    private static void confirm() {
        // Presses the positive button of the latest dialog and runs the queued work, so the
        // deletion and the list refresh are done before the asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void store(String... keys) {
        FontSizeHelper.saveFavorites(app(), new ArrayList<String>(Arrays.asList(keys)));
    }

    @Test
    public void favoritesScreenListsOpensAndDeletes() {
        HolyBibleActivity home = open(HolyBibleActivity.class, new Intent());
        home.findViewById(R.id.botonFavoritos).performClick();
        idle();
        Intent favoritos = shadowOf(home).getNextStartedActivity();
        assertShown(open(FavoritosActivity.class, favoritos), "", 0);

        // Stored out of order: shown by book in Bible order, sorted within, one group per book.
        store("Romanos#2#2", "Juan#3#2", "Romanos#1#2");
        FavoritosActivity screen = open(FavoritosActivity.class, favoritos);
        assertShown(screen, "Juan#3#2 | Romanos#1#2 Romanos#2#2", 3);

        ExpandableListView list = screen.findViewById(R.id.expandable_list);
        // Only Romanos is expanded, so Juan's verse takes no row.
        list.expandGroup(1);
        list.performItemClick(null, 3, 3); // rows: Juan, Romanos, 1:2, 2:2
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(2, opened.getIntExtra(AppKeys.KEY_VERSE, 0));
        VersiculosLibroActivity verse = open(VersiculosLibroActivity.class, opened);
        assertEquals("Romanos Capítulo 2/2",
                text(verse, R.id.textoNombreLibro) + " " + text(verse, R.id.textoArribaListaVersiculos));

        // A long press on a verse row asks for confirmation before deleting. The remaining keys
        // keep their stored order, not the order on screen.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2); // Romanos 1:2
        idle();
        confirm();
        assertEquals(Arrays.asList("Romanos#2#2", "Juan#3#2"), FontSizeHelper.getFavorites(app()));
        assertShown(screen, "Juan#3#2 | Romanos#2#2", 2);

        // The menu item here and the dots popup below both clear every favourite once confirmed,
        // then show the empty state.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.eliminartodosfavoritos));
        confirm();
        assertEquals(app().getString(R.string.favoritoseliminados), ShadowToast.getTextOfLatestToast());
        assertShown(screen, "", 0);

        // Reopened with one favourite, so the popup path is tested on a list that is not empty.
        store("Juan#3#2");
        screen = open(FavoritosActivity.class, favoritos);
        screen.findViewById(R.id.botonPuntosListaFavoritos).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView1)).performItemClick(null, 3, 3); // delete all
        idle();
        confirm();
        assertShown(screen, "", 0);
        // After deleting all, the saved favourites read back as an empty list, not null.
        assertEquals(new ArrayList<String>(), FontSizeHelper.getFavorites(app()));
    }
}
