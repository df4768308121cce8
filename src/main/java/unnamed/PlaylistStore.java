/*
 * Parses M3U text into Channels and keeps every loaded list in a static, process-wide list.
 * Parsing goes line by line: #EXTINF sets the next name and group, and option lines set the header
 * and DRM values. The next non-comment line becomes the URL of a channel built from what was
 * gathered, after which all of those values reset to null.
 */
package unnamed;

import com.valvira.iptv.models.Channel;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistStore {
    public static final List playlists = new ArrayList();

    public static ArrayList<Channel> parse(String m3u) {
        ArrayList<Channel> channels = new ArrayList<>();
        String name = null;
        String category = null;
        String userAgent = null;
        String referer = null;
        String drmKey = null;
        for (String raw : m3u.split("\n")) {
            // Trimming also drops a trailing \r left by CRLF line endings.
            String line = raw.trim();
            if (line.startsWith("#EXTINF")) {
                // In '#EXTINF:-1 tvg-id="a,b" group-title="News",News One' the comma inside quotes
                // is skipped, so the name is "News One". A missing group gives null, which Channel
                // turns into "Uncategorized".
                name = line.substring(nameStart(line)).trim();
                category = attribute(line, "group-title=\"");
            } else if (line.startsWith("#EXTVLCOPT:http-user-agent=")) {
                // Splitting at the first '=', which ends the prefix, lets the value itself contain
                // '='.
                userAgent = TextOps.substringAfter(line, "=");
            } else if (line.startsWith("#EXTVLCOPT:http-referrer=")) {
                referer = TextOps.substringAfter(line, "=");
            } else if (line.startsWith("#KODIPROP:inputstream.adaptive.license_key=")) {
                drmKey = TextOps.substringAfter(line, "=");
            } else if (name != null && line.length() > 0 && !line.startsWith("#")) {
                // A URL line that comes before any #EXTINF is dropped, and every parsed channel is
                // created with paid set to false.
                channels.add(new Channel(name, line, category, false, userAgent, drmKey, referer));
                name = category = userAgent = referer = drmKey = null;
            }
        }
        return channels;
    }

    /** After the first comma outside quotes, which ends the attributes. */
    private static int nameStart(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                return i + 1;
            }
        }
        // When there is no unquoted comma, this returns the line's length, so the name comes out
        // empty.
        return line.length();
    }

    private static String attribute(String line, String key) {
        int start = line.indexOf(key);
        if (start == -1) {
            return null;
        }
        start += key.length();
        return line.substring(start, line.indexOf('"', start));
    }
}
