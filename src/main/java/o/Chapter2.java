/*
 * Holds a book number, a chapter number and that chapter's verses in order.
 */
package o;

import java.util.ArrayList;

/**
 * A chapter of a book. Results and favourites also use it as a group of verses of one book, made
 * with the book number alone.
 */
public class Chapter2 {
    private final int bookNumber;
    private final int number;
    private final ArrayList<Verse> verses = new ArrayList<Verse>();

    public Chapter2(int bookNumber) {
        // Number 0 marks a group that is not a real chapter.
        this(bookNumber, 0);
    }

    public Chapter2(int bookNumber, int number) {
        this.bookNumber = bookNumber;
        this.number = number;
    }

    public int getBookNumber() {
        return bookNumber;
    }

    public int getNumber() {
        return number;
    }

    /** Title such as "Capítulo 3", from the given prefix and the chapter number. */
    public String getTitle(String prefix) {
        // A group made with the book number alone gets the number 0, which gives a title such as
        // "Capítulo 0".
        return prefix + " " + number;
    }

    public ArrayList<Verse> getVerses() {
        return verses;
    }
}
