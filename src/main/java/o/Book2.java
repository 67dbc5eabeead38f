/*
 * Holds a named plan with its subtitle and a day list that BibleLoader appends to after
 * construction.
 */
package o;

import java.util.ArrayList;

/** A reading plan and its days. A plan with no days is locked in the free version. */
public class Book2 {
    private final String name;
    private final String subtitle;
    /**
     * Day N sits at index N-1, and getDays returns this list itself.
     */
    private final ArrayList<Chapter> chapters = new ArrayList<Chapter>();

    public Book2(String name, String subtitle) {
        this.name = name;
        this.subtitle = subtitle;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /** The plan's days. */
    public ArrayList<Chapter> getDays() {
        return chapters;
    }
}
