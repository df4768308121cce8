/*
 * Iterable whose every iterator() call asks the factory for a fresh source iterator and wraps it,
 * so each pass numbers from zero again.
 */
package unnamed;

import java.util.Iterator;

public final class IndexedIterable implements Iterable {
    public final IteratorFactory factory;

    public IndexedIterable(IteratorFactory factory, int kind) {
        this.factory = factory;
    }

    @Override
    public Iterator iterator() {
        return new IndexedIterator(factory.invoke());
    }
}
