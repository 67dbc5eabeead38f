/*
 * Reuses FavoritesAdapter's verse groups and changes only the child row text, which marks each
 * case-insensitive match of the search query in bold.
 */
package o;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.util.ArrayList;

/** Search results grouped by book, with the query shown in bold in each verse. */
public class ResultsAdapter extends FavoritesAdapter {
    private final String query;

    public ResultsAdapter(Context context, ArrayList<Chapter2> groups, String query) {
        super(context, groups);
        // Lower-cased with the locale the verses use below.
        this.query = query.toLowerCase(FontSizeHelper.getLocale());
    }

    @Override
    CharSequence childText(Verse verse) {
        final SpannableString text = new SpannableString(verse.getText());
        final String lower = verse.getText().toLowerCase(FontSizeHelper.getLocale());
        // After a match the search resumes past its end, so hits never overlap; for "amor" in
        // "amor y amor" it bolds 0 to 4 and 7 to 11, and an empty query marks nothing.
        for (int at = lower.indexOf(query); at >= 0 && query.length() > 0; at = lower.indexOf(query, at + query.length())) {
            text.setSpan(new StyleSpan(Typeface.BOLD), at, at + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
