/*
 * Null-tolerant equality, where two nulls are equal, and a fixed-size list view over an array
 * whose writes go through to the array.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class LangUtils {
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static List listOf(Object[] items) {
        return Arrays.asList(items);
    }
}
