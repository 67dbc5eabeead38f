/*
 * Holds one plan day: its number, its title and its raw reference string. It also holds a verse
 * list that starts empty and is filled on first access.
 */
package o;

import java.util.ArrayList;

/** A day of a reading plan and the verses read on it. */
public class Chapter {
    private final int number;
    private final String title;
    private final String references;
    private final ArrayList<Verse> verses = new ArrayList<Verse>();

    public Chapter(int number, String title, String references) {
        this.number = number;
        this.title = title;
        this.references = references;
    }

    /** Day number, from 1. */
    public int getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    /** The references of the day's verses, as the plan data gives them. */
    String getReferences() {
        return references;
    }

    /** The day's verses; filled by BibleLoader.loadPlanDay. */
    public ArrayList<Verse> getVerses() {
        return verses;
    }

    /**
     * This is zero until the day has been loaded through loadPlanDay.
     */
    public int getVerseCount() {
        return verses.size();
    }
}
