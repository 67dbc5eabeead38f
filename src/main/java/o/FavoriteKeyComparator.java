/*
 * Sorts favourite keys by book number, then chapter, then verse, and falls back to plain string
 * order to break ties.
 */
package o;

import java.util.Comparator;

/**
 * Bible order of favourite keys (book key, separator, chapter, separator, verse). Books are
 * ordered by their number among the loaded books; keys of unknown books come last.
 */
public class FavoriteKeyComparator implements Comparator<String> {
    @Override
    public int compare(String first, String second) {
        final int[] a = order(first);
        final int[] b = order(second);
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return Integer.compare(a[i], b[i]);
            }
        }
        // When all numbers are equal, as for two malformed keys, string order decides, so distinct
        // keys never compare as equal.
        return first.compareTo(second);
    }

    private static int[] order(String key) {
        final String[] parts = key.split(AppKeys.KEY_SEPARATOR);
        // findBook needs the books to be loaded; until then, every key sorts as an unknown book.
        final Book book = BibleLoader.findBook(parts[0]);
        try {
            return new int[] { book == null ? Integer.MAX_VALUE : book.getNumber(),
                    Integer.parseInt(parts[1]), Integer.parseInt(parts[2]) };
        } catch (RuntimeException e) {
            // A key with missing or non-numeric parts sorts after all the others.
            return new int[] { Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE };
        }
    }
}
