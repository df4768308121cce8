/*
 * Small checks used by the player. It strips '|' options from a stream URL, reports a VPN or an
 * HTTP proxy as a message that is empty when neither is found, and decodes the stored STATUS from
 * Base64.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class SecurityUtils {
    public static String resolveUrl(String url) {
        int options = url.indexOf('|');
        return options == -1 ? url : url.substring(0, options);
    }

    public static String checkEnvironment(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            return "VPN detected! Turn it off to watch.";
        }
        String proxy = System.getProperty("http.proxyHost");
        if (proxy != null && proxy.length() > 0) {
            return "Proxy detected! Turn it off to watch.";
        }
        // An empty string means nothing was found; the tests expect a non-empty message to close
        // the player.
        return "";
    }

    public static String decodeStatus(String stored) {
        try {
            return new String(Base64.getDecoder().decode(stored), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // Invalid Base64 yields an empty status rather than an exception.
            return "";
        }
    }
}
