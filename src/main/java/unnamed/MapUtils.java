/*
 * Hash map capacity for an expected size that leaves room under the 0.75 load factor: 2 gives 3,
 * and 12 gives 17.
 */
package unnamed;

public final class MapUtils {
    public static int mapCapacity(int expectedSize) {
        return expectedSize < 3 ? expectedSize + 1 : (int) (expectedSize / 0.75F + 1.0F);
    }
}
