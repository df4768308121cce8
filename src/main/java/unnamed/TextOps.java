/*
 * String search helpers. indexOf tries each position in turn with regionMatches and honours
 * ignoreCase unless the defaults bits override it.
 */
package unnamed;

public final class TextOps {
    public static boolean contains(CharSequence text, String part, boolean ignoreCase) {
        return indexOf(text, part, 0, ignoreCase, 0) >= 0;
    }

    public static CharSequence trim(String text) {
        return text.trim();
    }

    /** defaults: bit 2 takes startIndex 0, bit 4 takes ignoreCase false. */
    public static int indexOf(CharSequence text, String part, int startIndex, boolean ignoreCase, int defaults) {
        int start = (defaults & 2) != 0 ? 0 : Math.max(startIndex, 0);
        boolean ignore = (defaults & 4) == 0 && ignoreCase;
        String string = text.toString();
        // The loop stops where part would run past the end, so a start beyond that point gives -1.
        // A case-blind search for "ORT" in "Sports" gives 2.
        for (int i = start; i <= string.length() - part.length(); i++) {
            if (string.regionMatches(ignore, i, part, 0, part.length())) {
                return i;
            }
        }
        return -1;
    }

    public static String substringAfter(String text, String delimiter) {
        int index = text.indexOf(delimiter);
        // When the delimiter is absent, the whole text is returned.
        return index == -1 ? text : text.substring(index + delimiter.length());
    }
}
