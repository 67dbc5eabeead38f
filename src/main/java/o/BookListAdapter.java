/*
 * Shows each book as one row through RowAdapter, labelled with its full title rather than its key.
 */
package o;

import android.content.Context;

import java.util.ArrayList;

/** The books of a testament, by title. */
public class BookListAdapter extends RowAdapter<Book> {
    public BookListAdapter(Context context, ArrayList<Book> books) {
        super(context, books);
    }

    @Override
    CharSequence text(Book book) {
        return book.getFullName();
    }
}
