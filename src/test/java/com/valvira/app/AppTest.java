/*
 * Drives PlayerActivity and the launcher as a user would, through key presses, clicks and dialogs,
 * against a MockWebServer. Robolectric's main looper runs on a paused clock, so delayed posts such
 * as overlay hides, channel-number commits and the watch tick fire only when a test calls idle.
 * waitFor mixes looper time with real sleeps so work on the player and playlist threads can
 * finish. The server is shut down after each test, and agents collects the User-Agent of every
 * request the dispatcher sees.
 */
package com.valvira.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import com.valvira.iptv.models.Channel;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import mohon.iptvbd.com.tv.R;
import okhttp3.mockwebserver.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import unnamed.AuthState;
import unnamed.PlaylistStore;

/** Each job run as a user runs it, through the program's own screens, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * An HLS master list with one variant at the relative path media.m3u8, so both files are
     * served by the same server.
     */
    static final String MASTER = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=100000,CODECS=\"mp4a.40.2\"\nmedia.m3u8\n";
    /**
     * One 10-second segment and no end tag, so the player treats it as live; the on-demand test
     * appends #EXT-X-ENDLIST to make it a 10-second item.
     */
    static final String MEDIA = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\na.ts\n";
    /**
     * A loopback address the tests never serve, used for channels whose playback outcome does not
     * matter.
     */
    static final String NOWHERE = "http://127.0.0.1:9/a.m3u8";
    final Channel one = channel("One", "Sports", NOWHERE);
    /**
     * The query suffixes give each channel a distinct URL, which is what favourites are keyed by.
     * Sports appears twice to check that categories are de-duplicated.
     */
    final Channel two = channel("Two", "News", NOWHERE + "?2");
    final Channel three = channel("Three", "Sports", NOWHERE + "?3");
    final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher runs on the server's thread while the tests read on the main thread, hence a
     * copy-on-write list.
     */
    final List<String> agents = new CopyOnWriteArrayList<>();
    PlayerActivity activity;

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Serves each path's body, 404 for the rest. */
    String serve(Map<String, String> files) {
        // Every request is recorded before the path lookup, so 404s count too; the returned base
        // ends with '/', so callers append a bare path.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                agents.add(request.getHeader("User-Agent"));
                String body = files.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        return server.url("/").toString();
    }

    static Channel channel(String name, String category, String url) {
        return new Channel(name, url, category, false, null, null, null);
    }

    /**
     * setup() carries the activity through create, start and resume; no CURRENT_INDEX is given.
     */
    static PlayerActivity open(Channel... channels) {
        Intent intent = new Intent().putParcelableArrayListExtra("CHANNEL_LIST", new ArrayList<>(Arrays.asList(channels)));
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs up to 200 rounds of 100 ms looper time plus a 20 ms real sleep, about 4 s of wall time.
     * It ends with one final assert, so a timeout fails with the condition still false.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    void press(int keyCode) {
        // Calls onKeyDown directly, skipping focus-based key dispatch.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    void click(RecyclerView list, int position) {
        // Idling first lets the RecyclerView lay out, because findViewHolderForAdapterPosition
        // gives null for a row that is not laid out yet.
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void freeChannelPlaysWithItsHeadersAndCountsWatchTime() throws Exception {
        String base = serve(Map.of("/live.m3u8", MASTER, "/media.m3u8", MEDIA));
        // The first URL carries "|x=y" options and its own agent, and the Referer expected below
        // is the bare URL. The second channel has no agent, so the default one is used for it.
        activity = open(new Channel("News", base + "live.m3u8|x=y", "News", false, "TestAgent/1", null, null),
                channel("Other", "News", base + "live.m3u8"));
        waitFor(() -> activity.player.getPlaybackState() == Player.STATE_READY);
        // takeRequest returns the first recorded request, which is the master playlist.
        RecordedRequest request = server.takeRequest();
        assertEquals("TestAgent/1", request.getHeader("User-Agent"));
        assertEquals(base + "live.m3u8", request.getHeader("Referer"));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // 61 s of looper time passes the first 60 s watch tick, so at least 60000 ms is stored
        // under "News".
        idle(61000);
        assertTrue(prefs("WATCH_PREFS").getLong("News", 0) >= 60000);
        activity.stepChannel(true);
        // Stepping to the second channel, which has no agent of its own, must produce a request
        // carrying the default agent.
        waitFor(() -> agents.contains("Sample-IPTV-TV-Player"));
    }

    @Test
    public void missingStreamShowsOffline() throws Exception {
        // An empty map makes the server answer 404 for every path, so the player reports an error
        // and the offline panel appears.
        activity = open(channel("Gone", "News", serve(Map.of()) + "gone.m3u8"));
        waitFor(() -> activity.offlineContainer.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void vodSeeksWithKeysAndSeekBar() throws Exception {
        // The added end tag makes the stream on-demand, so READY fills in the total time and the
        // seek bar range.
        activity = open(channel("Film", "Films", serve(Map.of("/f.m3u8", MASTER, "/media.m3u8", MEDIA + "#EXT-X-ENDLIST\n")) + "f.m3u8"));
        waitFor(() -> activity.player.getPlaybackState() == Player.STATE_READY);
        assertEquals("00:10", activity.totalTimeText.getText().toString());
        // Calls the listener as a user drag would, with fromUser true; 4000 ms shows as "00:04".
        shadowOf(activity.seekBar).getOnSeekBarChangeListener().onProgressChanged(activity.seekBar, 4000, true);
        assertEquals(4000, activity.player.getCurrentPosition());
        assertEquals("00:04", activity.currentTimeText.getText().toString());
        // Stepping back from 4 s is expected to stop at 0 and show the seek overlay, which its
        // 5-second hide then removes.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, activity.player.getCurrentPosition());
        assertEquals(View.VISIBLE, activity.seekOverlay.getVisibility());
        idle(5000);
        assertEquals(View.GONE, activity.seekOverlay.getVisibility());
    }

    @Test
    public void premiumChannelNeedsAnAuthorizedPlan() {
        // A "Premium Sports" category is expected to block playback: the overlay shows and no
        // player is created.
        activity = open(channel("Match", "Premium Sports", NOWHERE));
        assertEquals(View.VISIBLE, activity.premiumBlockOverlay.getVisibility());
        assertNull(activity.player);
        activity.subscribeButton.performClick();
        assertEquals("Premium Access Required! Contact Admin.", ShadowToast.getTextOfLatestToast());
        // Storing a logged-in user on plan 2 with this encoded status and then re-selecting the
        // channel is expected to lift the overlay. A second toast appears, and still no player is
        // built.
        prefs("AUTH_PREFS").edit().putString(AuthState.KEY_USER, "viewer").putInt(AuthState.KEY_PLAN, 2)
                .putString(AuthState.KEY_STATUS, "YWN0aXZl").commit();
        activity.selectChannel(activity.currentChannel);
        assertEquals(View.GONE, activity.premiumBlockOverlay.getVisibility());
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(activity.player);
    }

    @Test
    public void drmKeysConfigureTheMediaItem() {
        // A "kid:key" pair is expected to give ClearKey with both values in the licence JSON, and
        // a URL to give Widevine with that licence URI. Pressing up moves from the first channel
        // to the second.
        activity = open(new Channel("Clear", NOWHERE, "News", false, null, "0123:abcd", null),
                new Channel("Wide", NOWHERE, "News", false, null, "https://licence.test/wv", null));
        MediaItem.DrmConfiguration drm = activity.player.getCurrentMediaItem().localConfiguration.drmConfiguration;
        assertEquals(C.CLEARKEY_UUID, drm.scheme);
        assertTrue(drm.licenseUri.toString().contains("\"k\":\"abcd\",\"kid\":\"0123\""));
        press(KeyEvent.KEYCODE_DPAD_UP);
        drm = activity.player.getCurrentMediaItem().localConfiguration.drmConfiguration;
        assertEquals(C.WIDEVINE_UUID, drm.scheme);
        assertEquals("https://licence.test/wv", drm.licenseUri.toString());
    }

    @Test
    public void unsafeDeviceOrBadStatusClosesThePlayer() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Each open is checked with isFinishing. A VPN transport, then an HTTP proxy property,
        // then a STATUS that is not Base64 should each close the player, while a clean setup keeps
        // it open.
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), vpn);
        assertTrue(open(one).isFinishing());
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        System.setProperty("http.proxyHost", "proxy.test");
        // System properties are process-wide, so the proxy setting is cleared in finally even when
        // the assert fails.
        try {
            assertTrue(open(one).isFinishing());
        } finally {
            System.clearProperty("http.proxyHost");
        }
        assertFalse(open(one).isFinishing());
        prefs("AUTH_PREFS").edit().putString(AuthState.KEY_STATUS, "not base64!").commit();
        assertTrue(open(one).isFinishing());
    }

    @Test
    public void sideMenuFiltersCategoriesAndPlaysThePickedChannel() {
        activity = open(one, two, three);
        // ALL and FAVOURITES come first, followed by each category once, in sorted order.
        assertEquals(List.of("ALL", "FAVOURITES", "News", "Sports"), activity.categories);
        assertEquals(List.of(one, two, three), activity.sideAdapter.items);
        // Centre opens the side menu, and category row 2 is News, which leaves only the channel
        // two.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        click(activity.topCategoriesRecycler, 2);
        assertEquals(List.of(two), activity.sideAdapter.items);
        // Favourites are read from FAV_CHANNELS by URL, so row 1 then shows only the channel
        // three.
        prefs("FAV_PREFS").edit().putStringSet("FAV_CHANNELS", Set.of(three.getUrl())).commit();
        click(activity.topCategoriesRecycler, 1);
        assertEquals(List.of(three), activity.sideAdapter.items);
        // Picking a channel plays it and closes the menu; tapping the video reopens the menu, and
        // Back closes it.
        click(activity.sideChannelsRecycler, 0);
        assertEquals(three, activity.currentChannel);
        assertEquals(View.GONE, activity.sideMenuContainer.getVisibility());
        activity.playerView.performClick();
        assertEquals(View.VISIBLE, activity.sideMenuContainer.getVisibility());
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, activity.sideMenuContainer.getVisibility());
    }

    @Test
    public void zappingWrapsAndNumbersPickChannels() {
        activity = open(one, two, three);
        // Down from the first of three channels wraps to the last, and channel-up from the last
        // wraps back to the first.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(three, activity.currentChannel);
        press(KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals(one, activity.currentChannel);
        // A digit waits for its commit delay, which 1500 ms covers, and the number is shown
        // zero-padded as "02".
        press(KeyEvent.KEYCODE_2);
        idle(1500);
        assertEquals(two, activity.currentChannel);
        assertEquals("02", activity.channelNumberText.getText().toString());
        // 9 is out of range for three channels, so the channel stays the same and the overlay
        // hides.
        press(KeyEvent.KEYCODE_9);
        idle(1500);
        assertEquals(two, activity.currentChannel);
        assertEquals(View.GONE, activity.channelOverlay.getVisibility());
        // A digit still pending when the activity is destroyed must not switch channels
        // afterwards.
        press(KeyEvent.KEYCODE_3);
        activity.onDestroy();
        idle(1500);
        assertEquals(two, activity.currentChannel);
    }

    @Test
    public void mediaKeysAndExit() {
        activity = open(one);
        // Pause shows the icon and clears playWhenReady, and the icon hides again 2 s later.
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertEquals(View.VISIBLE, activity.playPauseIcon.getVisibility());
        assertFalse(activity.player.getPlayWhenReady());
        idle(2000);
        assertEquals(View.GONE, activity.playPauseIcon.getVisibility());
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(activity.player.getPlayWhenReady());
        // Back opens an exit dialog, where btnGoBack only closes it and btnYes finishes the
        // activity; media stop finishes without any dialog.
        press(KeyEvent.KEYCODE_BACK);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGoBack).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || activity.isFinishing());
        press(KeyEvent.KEYCODE_BACK);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(activity.isFinishing());
        activity = open(one);
        press(KeyEvent.KEYCODE_MEDIA_STOP);
        assertTrue(activity.isFinishing());
    }

    /** Starts the launcher activity that the manifest names, as Android does. */
    static Activity launch() throws Exception {
        // Asks the package manager for the manifest's launcher intent, so the test follows
        // whichever activity the manifest names.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("mohon.iptvbd.com.tv");
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the visible views, as the screen shows them. */
    static void collect(View view, List<String> texts) {
        // Walks the views depth-first, parents before children, and skips whole invisible
        // subtrees; Buttons count because they are TextViews.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void launcherShowsBothButtons() throws Exception {
        Activity activity = launch();
        assertTrue(activity.getApplication() instanceof MyApplication);
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + texts);
        // Exactly the two button labels, in layout order, must be visible.
        assertEquals(List.of("New M3U Playlist", "New Xtream Playlist"), texts);
    }

    /** Clicks the button, fills the dialog's fields and presses Load. */
    static Activity submit(int button, String... values) throws Exception {
        // Only the given values are typed, so any later fields stay empty; the idle lets the
        // dialog click and its post run.
        Activity activity = launch();
        activity.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.getChildAt(i)).setText(values[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1000);
        return activity;
    }

    static Intent opened(Activity activity) throws Exception {
        // The playlist loads on a worker thread, so the started intent appears only after that
        // thread posts back to the main thread.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newM3uPlaylistOpensThePlayerOnItsChannels() throws Exception {
        // The body covers a quoted comma in tvg-id, option lines, a stray comment, and a name that
        // itself contains a comma.
        server.enqueue(new MockResponse().setBody("#EXTM3U\n#EXTINF:-1 tvg-id=\"a,b\" group-title=\"News\",News One\n"
                + "#EXTVLCOPT:http-user-agent=Agent/2\n#KODIPROP:inputstream.adaptive.license_key=0123:abcd\n"
                + "http://tv.test/1.m3u8\n#EXTINF:-1 group-title=\"Sports\",Sport, Two\n#comment\nhttp://tv.test/2.ts\n"));
        Intent intent = opened(submit(R.id.btnNewM3U, server.url("/list.m3u").toString()));
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("CURRENT_INDEX", -1));
        List<Channel> channels = intent.getParcelableArrayListExtra("CHANNEL_LIST");
        assertTrue(PlaylistStore.playlists.contains(channels));
        String read = "";
        for (Channel c : channels) {
            read += c.getName() + "|" + c.getCategory() + "|" + c.getUrl() + "|" + c.getUserAgent() + "|" + c.getDrmKey() + "\n";
        }
        // The second channel has no option lines, so its agent and key read as null, showing that
        // options do not carry over between entries.
        assertEquals("News One|News|http://tv.test/1.m3u8|Agent/2|0123:abcd\nSport, Two|Sports|http://tv.test/2.ts|null|null\n", read);
    }

    @Test
    public void newXtreamPlaylistAsksTheServerForTheAccount() throws Exception {
        server.enqueue(new MockResponse().setBody("#EXTM3U\n#EXTINF:-1,One\nhttp://tv.test/1.ts\n"));
        opened(submit(R.id.btnNewXtream, server.url("/").toString(), "viewer", "p@ss word"));
        // HttpUrl percent-encodes the "@" and the space in the password.
        assertEquals("/get.php?username=viewer&password=p%40ss%20word&type=m3u_plus&output=ts",
                server.takeRequest().getPath());
    }

    @Test
    public void emptyFieldOpensNothing() throws Exception {
        // Only two values are typed, so the blank password stops the load with a toast and nothing
        // is started.
        Activity activity = submit(R.id.btnNewXtream, "http://tv.test", "viewer");
        assertEquals("Password is required", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
