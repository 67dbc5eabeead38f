/*
 * Feeds an expandable list with groups built by the caller. Each header shows the book title and
 * its verse count, and each child shows a verse's text with its reference, both drawn by
 * Rows.bind. The adapter keeps the caller's list and reads it on every call, so changes to that
 * list appear after notifyDataSetChanged.
 */
package o;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

/** Verses grouped by book: each group is a Chapter2 holding the verses of one book. */
public class FavoritesAdapter extends BaseExpandableListAdapter {
    protected final Context context;
    private final ArrayList<Chapter2> groups;

    public FavoritesAdapter(Context context, ArrayList<Chapter2> groups) {
        this.context = context;
        this.groups = groups;
    }

    /** The verse's text, as its row shows it. */
    CharSequence childText(Verse verse) {
        return verse.getText();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getVerses().size();
    }

    @Override
    public Chapter2 getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Verse getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getVerses().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list does not rely on ids
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final Chapter2 group = getGroup(groupPosition);
        // Reads the first verse, so every group must hold at least one. If no loaded book matches
        // the key, the raw book key is shown instead.
        final Book book = BibleLoader.findBook(group.getVerses().get(0).getBookKey());
        // For example, a group of three verses shows as "Title (3)".
        return Rows.bind(context, convertView, parent,
                (book == null ? group.getVerses().get(0).getBookKey() : book.getFullName())
                        + " (" + group.getVerses().size() + ")", null);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        final Verse verse = getChild(groupPosition, childPosition);
        return Rows.bind(context, convertView, parent, childText(verse), Rows.reference(verse));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable, or the list delivers no child clicks.
        return true;
    }
}
