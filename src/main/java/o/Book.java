/*
 * Holds one book as read from the data, with a mutable chapter list that BibleLoader fills in
 * order after construction.
 */
package o;

import java.util.ArrayList;

/** A book of the Bible with its chapters. */
public class Book {
    private final int number;
    private final String name;
    private final String fullName;
    private final boolean oldTestament;
    /**
     * getChapters returns this live list, with chapter N at index N-1. Nothing here guards against
     * changes made through it.
     */
    private final ArrayList<Chapter2> chapters = new ArrayList<Chapter2>();

    public Book(int number, String name, String fullName, boolean oldTestament) {
        this.number = number;
        this.name = name;
        this.fullName = fullName;
        this.oldTestament = oldTestament;
    }

    /** The book's key: passed between screens, stored in favourites and the last reading. */
    public String getName() {
        return name;
    }

    /** The title shown in headers and references. */
    public String getFullName() {
        return fullName;
    }

    /** Order in the Bible, from 1. */
    public int getNumber() {
        return number;
    }

    public boolean isOldTestament() {
        return oldTestament;
    }

    public ArrayList<Chapter2> getChapters() {
        return chapters;
    }
}
