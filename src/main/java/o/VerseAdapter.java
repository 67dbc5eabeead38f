/*
 * Shows verses as rows, choosing per adapter whether the main line starts with the verse number
 * and whether a second line holds the reference built by Rows.reference.
 */
package o;

import android.content.Context;

import java.util.ArrayList;

/** Verses with their number, their reference, or both. */
public class VerseAdapter extends RowAdapter<Verse> {
    private final boolean showNumber;
    private final boolean showReference;

    /** Verses of one chapter, each after its number. */
    public VerseAdapter(Context context, ArrayList<Verse> verses) {
        this(context, verses, true, false);
    }

    public VerseAdapter(Context context, ArrayList<Verse> verses, boolean showReference) {
        // The number is always shown; only the reference line is optional.
        this(context, verses, true, showReference);
    }

    public VerseAdapter(Context context, ArrayList<Verse> verses, boolean showNumber, boolean showReference) {
        super(context, verses);
        this.showNumber = showNumber;
        this.showReference = showReference;
    }

    @Override
    CharSequence text(Verse verse) {
        // With numbers on, verse 16 with text "Texto" shows as "16 Texto".
        return showNumber ? verse.getVerseNumber() + " " + verse.getText() : verse.getText();
    }

    @Override
    CharSequence detail(Verse verse) {
        // Null makes Rows.bind hide the second line.
        return showReference ? Rows.reference(verse) : null;
    }
}
