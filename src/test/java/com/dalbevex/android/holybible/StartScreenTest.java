package com.dalbevex.android.holybible;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import o.BibleLoader;
import o.Book;
import o.Chapter2;
import o.Verse;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void startScreenShowsAShippedVerseWithItsReference() {
        HolyBibleActivity activity = Robolectric.buildActivity(HolyBibleActivity.class).setup().get();
        String text = ((TextView) activity.findViewById(R.id.textoVersiculo)).getText().toString();
        String reference = ((TextView) activity.findViewById(R.id.textoVersiculoLibro)).getText().toString();
        boolean found = false;
        for (Book book : BibleLoader.loadBooks(activity.getResources(), activity, false, true, true)) {
            for (Chapter2 chapter : book.getChapters()) {
                for (Verse verse : chapter.getVerses()) {
                    // For a book whose full name is N, chapter 3, verse 16, the reference must
                    // read exactly "N, 3:16". The |= keeps found true once any verse matches,
                    // while the loops go on to the end.
                    found |= verse.getText().equals(text) && reference.equals(book.getFullName() + ", "
                            + verse.getChapterNumber() + ":" + verse.getVerseNumber());
                }
            }
        }
        assertTrue(text + " / " + reference, found);
    }
}
