/*
 * One shared, immutable empty set; adding to it throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class EmptySetValue {
    public static final Set INSTANCE = Collections.EMPTY_SET;
}
