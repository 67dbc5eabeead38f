/*
 * Labels each chapter row with the localized capitulo string followed by the chapter number,
 * through RowAdapter and Chapter2.getTitle.
 */
package o;

import android.content.Context;

import com.dalbevex.android.holybible.R;

import java.util.ArrayList;

/** The chapters of a book, as "Capítulo N". */
public class ChapterListAdapter extends RowAdapter<Chapter2> {
    public ChapterListAdapter(Context context, ArrayList<Chapter2> chapters) {
        super(context, chapters);
    }

    @Override
    CharSequence text(Chapter2 chapter) {
        return chapter.getTitle(context.getString(R.string.capitulo));
    }
}
