/*
 * Shows one row per plan day, labelled with the day's title, through RowAdapter.
 */
package o;

import android.content.Context;

import java.util.List;

/** The days of a reading plan, by title. */
public class DayAdapter extends RowAdapter<Chapter> {
    public DayAdapter(Context context, List<Chapter> days) {
        super(context, days);
    }

    @Override
    CharSequence text(Chapter day) {
        return day.getTitle();
    }
}
