/*
 * Pairs an element with its zero-based position, in the form IndexedIterator yields it.
 */
package unnamed;

public final class IndexedItem {
    public final Integer index;
    public final Object value;

    public IndexedItem(Integer index, Object value) {
        this.index = index;
        this.value = value;
    }
}
