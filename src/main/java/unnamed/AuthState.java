/*
 * Keeps login state in the private AUTH_PREFS preferences. A user counts as logged in when a
 * non-empty USER is stored, and refreshAuthorization asks AccountServer about that user, stores
 * the answer and passes it on.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class AuthState {
    /** 1 is the limited plan. */
    public static final String KEY_PLAN = "PLAN";
    public static final String KEY_STATUS = "STATUS";
    public static final String KEY_USER = "USER";

    public static boolean isLoggedIn(Context context) {
        return prefs(context).getString(KEY_USER, "").length() > 0;
    }

    public static void refreshAuthorization(Context context, AuthCallback callback) {
        // The result stays false and IS_AUTHORIZED is left untouched when nobody is logged in. The
        // callback runs in both cases, on the calling thread.
        boolean authorized = false;
        if (isLoggedIn(context)) {
            authorized = AccountServer.isAuthorized(prefs(context).getString(KEY_USER, ""));
            prefs(context).edit().putBoolean("IS_AUTHORIZED", authorized).apply();
        }
        callback.invoke(authorized);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("AUTH_PREFS", Context.MODE_PRIVATE);
    }
}
