/*
 * Lists reading plans through RowAdapter, one row each, with the plan's name as the main line and
 * its subtitle as the second.
 */
package o;

import android.content.Context;

import java.util.ArrayList;

/** Reading plans with their subtitle. */
public class PlanAdapter extends RowAdapter<Book2> {
    public PlanAdapter(Context context, ArrayList<Book2> plans) {
        super(context, plans);
    }

    @Override
    CharSequence text(Book2 plan) {
        return plan.getName();
    }

    @Override
    CharSequence detail(Book2 plan) {
        return plan.getSubtitle();
    }
}
