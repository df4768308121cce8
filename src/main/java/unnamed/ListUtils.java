/*
 * List helpers that each return a new ArrayList and leave their inputs unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public final class ListUtils {
    public static List unique(Collection items) {
        // LinkedHashSet drops repeats but keeps first-seen order, so [b, a, b] gives [b, a].
        return new ArrayList(new LinkedHashSet(items));
    }

    public static List ordered(Collection items) {
        List sorted = new ArrayList(items);
        // Sorts by natural order, so the elements must be mutually Comparable; sorting the copy
        // leaves the caller's collection as it was.
        Collections.sort(sorted);
        return sorted;
    }

    public static List plus(Collection first, Collection second) {
        List joined = new ArrayList(first);
        joined.addAll(second);
        return joined;
    }
}
