/*
 * Hands IndexedIterable a new iterator over its source on each invoke call.
 */
package unnamed;

import java.util.Iterator;

public final class IteratorFactory {
    public final Iterable source;

    public IteratorFactory(Iterable source, int kind) {
        this.source = source;
    }

    public Iterator invoke() {
        return source.iterator();
    }
}
