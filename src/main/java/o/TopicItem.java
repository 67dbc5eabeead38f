/*
 * Immutable pair of a topic name and its packed verse references, both fixed at construction.
 */
package o;

/** A topic and the references of its verses. A topic without references is locked in the free version. */
public class TopicItem {
    private final String name;
    /**
     * Kept as one joined string; splitting it into verses is left to the code that reads it.
     */
    private final String references;

    public TopicItem(String name, String references) {
        this.name = name;
        this.references = references;
    }

    public String getName() {
        return name;
    }

    /** Verse references separated by ";", each book key, chapter and verse joined by AppKeys.KEY_SEPARATOR. */
    public String getReferences() {
        return references;
    }
}
