/*
 * Immutable verse record, set once in the constructor and read through getters by the adapters,
 * Rows.reference and VerseComparator.
 */
package o;

/** One verse: its text, number, chapter and the key and number of its book. */
public class Verse {
    private final String bookKey;
    /**
     * VerseComparator sorts books by this number, not by the key.
     */
    private final int bookNumber;
    private final int chapterNumber;
    private final int verseNumber;
    /**
     * Shown by the adapters and searched by ResultsAdapter.
     */
    private final String text;

    public Verse(String bookKey, int bookNumber, int chapterNumber, int verseNumber, String text) {
        this.bookKey = bookKey;
        this.bookNumber = bookNumber;
        this.chapterNumber = chapterNumber;
        this.verseNumber = verseNumber;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getVerseNumber() {
        return verseNumber;
    }

    public int getChapterNumber() {
        return chapterNumber;
    }

    /** Key of the book, as stored in favourites and passed between screens. */
    public String getBookKey() {
        return bookKey;
    }

    /** Order of the book in the Bible. */
    public int getBookNumber() {
        return bookNumber;
    }
}
