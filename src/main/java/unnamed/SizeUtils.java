/*
 * Returns the size of a Collection, or the given fallback for any other Iterable, whose size is
 * not known without walking it.
 */
package unnamed;

import java.util.Collection;

public final class SizeUtils {
    public static int sizeOrDefault(Iterable items, int defaultSize) {
        return items instanceof Collection ? ((Collection) items).size() : defaultSize;
    }
}
