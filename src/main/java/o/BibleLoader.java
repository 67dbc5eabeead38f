/*
 * Parses the bundled JSON for books, plans and topics on first use and caches them in static
 * fields, so later calls return the same objects. Books are read eagerly with all their verses.
 * Plan days get their verses only when loadPlanDay first resolves their "book#chapter[#verse]"
 * references against the book cache. search builds a scope of cached verses and filters it by
 * case-insensitive substring. Loading books, filling plan days and loading topics are synchronized
 * on the class. The returned lists are shared, so a change made to one is seen by every caller.
 */
package o;

import android.content.Context;
import android.content.res.Resources;

import com.dalbevex.android.holybible.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Reads the shipped data under res/raw (the books, the reading plans and the topics) once, and
 * keeps it in memory for every screen.
 */
public final class BibleLoader {
    /** Separates the references of a plan day or a topic. */
    private static final String REFERENCE_LIST_SEPARATOR = ";";

    /**
     * This is null until the first loadBooks. On reload it is replaced with a new list, not
     * cleared, so lists handed out earlier keep the old books.
     */
    private static ArrayList<Book> books;
    /**
     * This map is rebuilt together with books. If two books share a key, the later one wins here
     * while both stay in books.
     */
    private static final HashMap<String, Book> booksByKey = new HashMap<String, Book>();
    /**
     * Plans are loaded only once; unlike books, there is no reload for them.
     */
    private static ArrayList<Book2> plans;
    private static ArrayList<TopicItem> topics;

    private BibleLoader() {
    }

    /** The books of the testaments asked for, in Bible order. reload reads the data again. */
    public static synchronized ArrayList<Book> loadBooks(Resources resources, Context context,
            boolean reload, boolean oldTestament, boolean newTestament) {
        if (reload || books == null) {
            readBooks(resources);
        }
        final ArrayList<Book> result = new ArrayList<Book>();
        for (Book book : books) {
            // Picks the flag for the book's testament. With both flags false the result is empty;
            // with both true it holds every book.
            if (book.isOldTestament() ? oldTestament : newTestament) {
                result.add(book);
            }
        }
        return result;
    }

    /** The loaded book with that key, or null. */
    public static synchronized Book findBook(String key) {
        // Reads the map only, so it returns null until loadBooks has run at least once, even for a
        // valid key.
        return booksByKey.get(key);
    }

    /** The book with that key, with its chapters, or null. */
    public static Book loadBookChapters(String key, Context context, Resources resources) {
        // Makes sure the books are loaded before the lookup, which findBook alone does not do.
        loadBooks(resources, context, false, true, true);
        return findBook(key);
    }

    /** The chapters of a book; empty for an unknown book. */
    public static ArrayList<Chapter2> getChapters(String key, Context context, Resources resources) {
        final Book book = loadBookChapters(key, context, resources);
        return book == null ? new ArrayList<Chapter2>() : book.getChapters();
    }

    /** The verses of a chapter (from 1); empty for an unknown book or chapter. */
    public static ArrayList<Verse> getVerses(String key, int chapter, Context context, Resources resources) {
        final ArrayList<Chapter2> chapters = getChapters(key, context, resources);
        // Chapter numbers start at 1, so chapter 3 is index 2. A chapter of 0 or past the end
        // gives a new empty list instead of an exception.
        if (chapter < 1 || chapter > chapters.size()) {
            return new ArrayList<Verse>();
        }
        // Returns the cached verse list itself.
        return chapters.get(chapter - 1).getVerses();
    }

    public static synchronized ArrayList<Book2> loadPlans(Resources resources, Context context) {
        if (plans == null) {
            plans = new ArrayList<Book2>();
            // Day numbers come from each day's position in the "dias" array, starting at 1.
            for (JsonElement element : readJson(resources, R.raw.planes).getAsJsonArray()) {
                final JsonObject json = element.getAsJsonObject();
                final Book2 plan = new Book2(json.get("nombre").getAsString(),
                        json.get("subtitulo").getAsString());
                int number = 1;
                for (JsonElement day : json.getAsJsonArray("dias")) {
                    final JsonObject dayJson = day.getAsJsonObject();
                    plan.getDays().add(new Chapter(number++, dayJson.get("titulo").getAsString(),
                            dayJson.get("referencias").getAsString()));
                }
                plans.add(plan);
            }
        }
        return plans;
    }

    /** The plan with that name, or null. */
    public static Book2 findPlan(String name, Resources resources, Context context) {
        // Searches the list in order by exact, case-sensitive name; if two plans share a name, the
        // first one wins.
        for (Book2 plan : loadPlans(resources, context)) {
            if (plan.getName().equals(name)) {
                return plan;
            }
        }
        return null;
    }

    /** The plan with that name, or null. */
    public static Book2 loadPlan(String name, Resources resources, Context context) {
        return findPlan(name, resources, context);
    }

    /** Day number day (from 1) of a plan, with its verses, or null when there is no such day. */
    public static synchronized Chapter loadPlanDay(String name, int day, Context context, Resources resources) {
        final Book2 plan = findPlan(name, resources, context);
        if (plan == null || day < 1 || day > plan.getDays().size()) {
            return null;
        }
        final Chapter chapter = plan.getDays().get(day - 1);
        // Fills the day lazily and keeps its verses. A day whose references resolve to nothing
        // stays empty and is resolved again on every call.
        if (chapter.getVerses().isEmpty()) {
            chapter.getVerses().addAll(resolveReferences(chapter.getReferences(), context, resources));
        }
        return chapter;
    }

    public static synchronized ArrayList<TopicItem> loadTopics(Resources resources, Context context) {
        if (topics == null) {
            topics = new ArrayList<TopicItem>();
            for (JsonElement element : readJson(resources, R.raw.temas).getAsJsonArray()) {
                final JsonObject json = element.getAsJsonObject();
                topics.add(new TopicItem(json.get("nombre").getAsString(),
                        json.get("referencias").getAsString()));
            }
        }
        return topics;
    }

    /** The topic with that name, or null. */
    public static TopicItem findTopic(String name, Resources resources, Context context) {
        for (TopicItem topic : loadTopics(resources, context)) {
            if (topic.getName().equals(name)) {
                return topic;
            }
        }
        return null;
    }

    /** The topic with that name, or null. */
    public static TopicItem loadTopic(String name, Context context, Resources resources) {
        return findTopic(name, resources, context);
    }

    /** The verses a topic refers to, in the order of its references; empty for an unknown topic. */
    public static ArrayList<Verse> getVerses(String topic, Context context, Resources resources) {
        final TopicItem item = loadTopic(topic, context, resources);
        if (item == null) {
            return new ArrayList<Verse>();
        }
        // Unlike plan days, a topic's verses are resolved anew on every call and are not kept.
        return resolveReferences(item.getReferences(), context, resources);
    }

    /**
     * The verses whose text holds the query, whatever its case. Outside day mode a known book
     * limits the search to that book, and a chapter above 0 to that chapter; with no book, the
     * flagged testaments are searched. In day mode a known plan limits it to that plan, and a day
     * other than AppKeys.NO_CHAPTER to that day; with no plan the whole Bible is searched.
     */
    public static ArrayList<Verse> search(String query, Context context, Resources resources,
            boolean oldTestament, boolean newTestament, String book, int chapter, boolean dayMode) {
        final ArrayList<Verse> scope = new ArrayList<Verse>();
        final ArrayList<Book> allBooks = loadBooks(resources, context, false, true, true);
        if (dayMode) {
            // In day mode, book holds a plan name. An unknown or null name falls back to every
            // book and ignores the testament flags.
            final Book2 plan = findPlan(book, resources, context);
            if (plan == null) {
                addBooks(scope, allBooks);
            } else if (chapter != AppKeys.NO_CHAPTER) {
                final Chapter day = loadPlanDay(book, chapter, context, resources);
                if (day != null) {
                    scope.addAll(day.getVerses());
                }
            } else {
                // Loops over days 1 to size, so every loadPlanDay call is in range and never
                // returns null.
                for (int i = 1; i <= plan.getDays().size(); i++) {
                    scope.addAll(loadPlanDay(book, i, context, resources).getVerses());
                }
            }
        } else {
            // findBook works here because the loadBooks call above has already loaded the books.
            final Book found = findBook(book);
            if (found == null) {
                addBooks(scope, loadBooks(resources, context, false, oldTestament, newTestament));
            } else if (chapter > 0) {
                scope.addAll(getVerses(book, chapter, context, resources));
            } else {
                addBooks(scope, Collections.singletonList(found));
            }
        }
        // Query and text are lower-cased with the same default locale, so case is ignored; for
        // example, the query "Luz" matches the text "la luz". An empty query matches every verse
        // in the scope.
        final Locale locale = FontSizeHelper.getLocale();
        final String needle = query.toLowerCase(locale);
        final ArrayList<Verse> results = new ArrayList<Verse>();
        for (Verse verse : scope) {
            if (verse.getText().toLowerCase(locale).contains(needle)) {
                results.add(verse);
            }
        }
        return results;
    }

    /**
     * Appends every verse of each book in chapter order, so the results keep Bible order.
     */
    private static void addBooks(ArrayList<Verse> scope, List<Book> list) {
        for (Book each : list) {
            for (Chapter2 chapter : each.getChapters()) {
                scope.addAll(chapter.getVerses());
            }
        }
    }

    /** Resolves "book#chapter" (the whole chapter) and "book#chapter#verse" references. */
    private static ArrayList<Verse> resolveReferences(String references, Context context, Resources resources) {
        final ArrayList<Verse> verses = new ArrayList<Verse>();
        // For example, "x#3; x#4#2" gives all of chapter 3 followed by verse 2 of chapter 4, with
        // the spaces trimmed.
        for (String reference : references.split(REFERENCE_LIST_SEPARATOR)) {
            final String[] parts = reference.trim().split(AppKeys.KEY_SEPARATOR);
            // A piece with no chapter part, such as the empty piece between ";;", is skipped.
            if (parts.length < 2) {
                continue;
            }
            // A non-numeric chapter makes parseInt throw NumberFormatException up to the caller.
            final ArrayList<Verse> chapter = getVerses(parts[0], Integer.parseInt(parts[1]), context, resources);
            if (parts.length == 2) {
                verses.addAll(chapter);
            } else {
                final int number = Integer.parseInt(parts[2]);
                // A verse number outside the chapter is skipped without error.
                if (number >= 1 && number <= chapter.size()) {
                    verses.add(chapter.get(number - 1));
                }
            }
        }
        return verses;
    }

    private static void readBooks(Resources resources) {
        books = new ArrayList<Book>();
        booksByKey.clear();
        for (JsonElement element : readJson(resources, R.raw.biblia).getAsJsonArray()) {
            final JsonObject json = element.getAsJsonObject();
            final Book book = new Book(json.get("numero").getAsInt(), json.get("clave").getAsString(),
                    json.get("titulo").getAsString(), "AT".equals(json.get("testamento").getAsString()));
            int chapterNumber = 1;
            for (JsonElement chapterJson : json.getAsJsonArray("capitulos")) {
                // Chapter and verse numbers come from array positions, starting at 1. Each chapter
                // must be a plain array of verse strings, or the cast below fails.
                final Chapter2 chapter = new Chapter2(book.getNumber(), chapterNumber);
                int verseNumber = 1;
                for (JsonElement text : (JsonArray) chapterJson) {
                    chapter.getVerses().add(new Verse(book.getName(), book.getNumber(), chapterNumber,
                            verseNumber++, text.getAsString()));
                }
                book.getChapters().add(chapter);
                chapterNumber++;
            }
            books.add(book);
            booksByKey.put(book.getName(), book);
        }
    }

    private static JsonElement readJson(Resources resources, int id) {
        // try-with-resources closes the stream. A read failure is rethrown as an unchecked
        // IllegalStateException, so callers never handle IOException.
        try (InputStream in = resources.openRawResource(id)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read raw resource " + id, e);
        }
    }
}
