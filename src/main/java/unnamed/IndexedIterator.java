/*
 * Wraps a source iterator and yields each element as an IndexedItem with a running count. For
 * example, a then b gives (0, a) and then (1, b).
 */
package unnamed;

import java.util.Iterator;

public final class IndexedIterator implements Iterator {
    public final Iterator source;
    public int index;

    public IndexedIterator(Iterator source) {
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public Object next() {
        return new IndexedItem(index++, source.next());
    }
}
