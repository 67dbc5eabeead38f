/*
 * Backs a list view with a List of items, turning each position into a row by passing the
 * subclass's text and optional detail to Rows.bind.
 */
package o;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over items shown as one row each. */
abstract class RowAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final List<T> items;

    RowAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    abstract CharSequence text(T item);

    /**
     * Default of no second line: Rows.bind hides the detail view when this is null.
     */
    CharSequence detail(T item) {
        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final T item = getItem(position);
        return Rows.bind(context, convertView, parent, text(item), detail(item));
    }
}
