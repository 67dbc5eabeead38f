/*
 * Orders verses by book number, then chapter, then verse, so book 1 chapter 2 verse 1 comes before
 * book 1 chapter 2 verse 2, and both come before book 2 chapter 1 verse 1.
 */
package o;

import java.util.Comparator;

/** Bible order: book, then chapter, then verse. */
public class VerseComparator implements Comparator<Verse> {
    @Override
    public int compare(Verse first, Verse second) {
        if (first.getBookNumber() != second.getBookNumber()) {
            return Integer.compare(first.getBookNumber(), second.getBookNumber());
        }
        if (first.getChapterNumber() != second.getChapterNumber()) {
            return Integer.compare(first.getChapterNumber(), second.getChapterNumber());
        }
        return Integer.compare(first.getVerseNumber(), second.getVerseNumber());
    }
}
