/*
 * Shared row code for the list adapters: bind fills a recycled or newly inflated row, and
 * reference formats a verse's citation for use as a row's detail line.
 */
package o;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbevex.android.holybible.R;

/** Builds the list rows of every adapter: a text and an optional second line, at the stored font size. */
final class Rows {
    private Rows() {
    }

    static View bind(Context context, View convertView, ViewGroup parent, CharSequence text,
            CharSequence detail) {
        // A recycled row keeps whatever the last bind set, so every field below, visibility
        // included, is set again on each call.
        final View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.fila_lista, parent, false);
        ((TextView) row.findViewById(R.id.textoFila)).setText(text);
        final TextView detailView = row.findViewById(R.id.detalleFila);
        detailView.setText(detail);
        detailView.setVisibility(detail == null ? View.GONE : View.VISIBLE);
        FontSizeHelper.applyFontSize(context, row);
        return row;
    }

    /** "Title 3:16" for a verse. */
    static String reference(Verse verse) {
        // Falls back to the raw book key when no book matches, so key "X", chapter 3, verse 2
        // gives "X 3:2".
        final Book book = BibleLoader.findBook(verse.getBookKey());
        return (book == null ? verse.getBookKey() : book.getFullName()) + " "
                + verse.getChapterNumber() + ":" + verse.getVerseNumber();
    }
}
