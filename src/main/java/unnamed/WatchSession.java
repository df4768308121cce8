/*
 * Static state tracks one channel at a time, and start closes any previous session. Both the
 * main-thread tick and stop call record. record adds the time since the last mark and moves the
 * mark forward, so no span is counted twice.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** Adds the time each channel is watched to its total in WATCH_PREFS, every minute and at the end. */
public final class WatchSession {
    static final Handler handler = new Handler(Looper.getMainLooper());
    static Context context;
    static String channelName;
    static long since;
    static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            record();
            handler.postDelayed(this, 60000L);
        }
    };

    public static void start(Context context, String channelName) {
        stop(context);
        // The application context is kept so the static field never holds on to an activity.
        WatchSession.context = context.getApplicationContext();
        WatchSession.channelName = channelName;
        // elapsedRealtime is monotonic, so wall-clock changes do not distort totals. For example,
        // starting at 0, a tick at 60000 adds 60000 and a stop at 90000 adds 30000, for a total of
        // 90000.
        since = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, 60000L);
    }

    public static void stop(Context context) {
        handler.removeCallbacks(tick);
        record();
        // Clearing the name makes later record calls do nothing until the next start.
        channelName = null;
    }

    static void record() {
        if (channelName == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        SharedPreferences prefs = context.getSharedPreferences("WATCH_PREFS", Context.MODE_PRIVATE);
        // Totals are keyed by channel name, so channels that share a name share one total.
        prefs.edit().putLong(channelName, prefs.getLong(channelName, 0L) + now - since).apply();
        since = now;
    }
}
