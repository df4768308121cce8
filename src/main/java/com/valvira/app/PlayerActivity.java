/*
 * Plays one channel at a time from a list handed over in the launching intent, and gives a TV
 * remote control over channel choice and playback. onCreate builds a channel-to-position map and a
 * category list, then shows all channels in the side list through filterChannels before it calls
 * selectChannel. selectChannel records the index, shows the number overlay and calls
 * startPlayback. startPlayback runs environment, status and plan checks before it replaces the
 * ExoPlayer with one built from an OkHttp data source, tuned buffering and optional DRM. Key
 * presses lead to number entry, stepChannel, play/pause and 10-second seeks, and every handler
 * posts on the main looper and is cleared in onDestroy.
 */
package com.valvira.app;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvira.iptv.models.Channel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import mohon.iptvbd.com.tv.R;

import okhttp3.OkHttpClient;

import unnamed.AuthCallback;
import unnamed.AuthState;
import unnamed.DismissClickListener;
import unnamed.EmptyListValue;
import unnamed.EmptyMapValue;
import unnamed.EmptySetValue;
import unnamed.ExitClickListener;
import unnamed.HeaderInterceptor;
import unnamed.IndexedItem;
import unnamed.IndexedIterable;
import unnamed.IndexedIterator;
import unnamed.IteratorFactory;
import unnamed.LangUtils;
import unnamed.ListUtils;
import unnamed.MapUtils;
import unnamed.PlaybackListener;
import unnamed.PlayerAdapter;
import unnamed.PlayerClickListener;
import unnamed.PlayerListAdapter;
import unnamed.PlayerRunnable;
import unnamed.PlayerSelectionCallback;
import unnamed.PlayerTask;
import unnamed.SecurityUtils;
import unnamed.SeekListener;
import unnamed.SizeUtils;
import unnamed.TextOps;
import unnamed.TextPrefix;
import unnamed.WatchSession;

@StabilityInferred(parameters = 0)
@UnstableApi
public final class PlayerActivity extends AppCompatActivity {
    public ExoPlayer player;
    public PlayerView playerView;
    public ProgressBar progressBar;
    public View sideMenuContainer;
    public RecyclerView topCategoriesRecycler;
    public RecyclerView sideChannelsRecycler;
    public View channelOverlay;
    public TextView channelNumberText;
    public TextView channelNameText;
    public View offlineContainer;
    public View premiumBlockOverlay;
    public Button subscribeButton;
    public View seekOverlay;
    public SeekBar seekBar;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public ImageView playPauseIcon;
    /**
     * Null when the intent has no CHANNEL_LIST extra, so every reader checks it for null first.
     */
    public ArrayList channelList;
    /**
     * Starts as the empty-map constant and is replaced once in onCreate by a map from each channel
     * to its position in channelList.
     */
    public Object channelIndexMap = EmptyMapValue.INSTANCE;
    /**
     * After onCreate this holds "ALL", then the favourites label, then every other distinct
     * channel category.
     */
    public Object categories = EmptyListValue.INSTANCE;
    /**
     * The list most recently chosen by filterChannels, which is the same instance the side adapter
     * shows.
     */
    public Object displayedChannels;
    public String selectedCategory = "ALL";
    /**
     * Position in the full channelList, not in the filtered side list, because selectChannel
     * recomputes it with indexOf on channelList.
     */
    public int currentIndex = 0;
    /**
     * Reset to 0 on every selectChannel call.
     */
    public int switchCount;
    public Channel currentChannel;
    public long savedPosition = -1L;
    /**
     * All of these handlers use the main looper, so anything they post runs on the UI thread
     * alongside the view updates in this class.
     */
    public final Handler overlayHandler = new Handler(Looper.getMainLooper());
    public final Handler auxHandler = new Handler(Looper.getMainLooper());
    public final Handler selectionHandler = new Handler(Looper.getMainLooper());
    /**
     * showChannelOverlay posts this on the channelOverlay view, 5 seconds after each channel
     * change.
     */
    public final PlayerTask channelOverlayTask = new PlayerTask(this, 0);
    /**
     * selectChannel removes any pending copy of this task and posts it again at once, so at most
     * one copy waits in the queue.
     */
    public final PlayerTask selectionTask = new PlayerTask(this, 1);
    public long lastUpdateTime = 0L;
    public PlayerListAdapter sideAdapter;
    public PlayerAdapter adapter;
    /**
     * Used both as a filter key and as a fixed second entry in categories, which is why onCreate
     * drops it from the categories read off the channels.
     */
    public final String favouritesLabel = "FAVOURITES";
    public final Handler pendingHandler = new Handler(Looper.getMainLooper());
    /**
     * Digits typed on the remote build up here as text, and each digit restarts the 1.5-second
     * delay on numberEntryRunnable.
     */
    public String channelNumberInput = "";
    public final Handler numberEntryHandler = new Handler(Looper.getMainLooper());
    
    /**
     * নম্বর এন্ট্রি কনফার্ম করার রানেবল
     */
    public final PlayerRunnable numberEntryRunnable = new PlayerRunnable(this, 0);
    
    /**
     * ওভারলে হাইড করার রানেবলগুলো (ওভারলে দেরিতে বা সাথে সাথে নিভিয়ে ফেলার জন্য)
     */
    public final PlayerRunnable playPauseRunnable = new PlayerRunnable(this, 1);
    /**
     * showSeekOverlay posts this 5 seconds later and pushes the delay back on every call.
     */
    public final PlayerRunnable seekOverlayRunnable = new PlayerRunnable(this, 2);
    public static final int $stable = 0;
    
    public PlayerActivity() {
        super();
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and keeps the window off displays that are not secure.
        // FLAG_KEEP_SCREEN_ON stops the display from sleeping while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player);
        playerView = findViewById(R.id.playerView);
        playerView.setOnClickListener(new PlayerClickListener(this, 0));
        progressBar = findViewById(R.id.progressBar);
        sideMenuContainer = findViewById(R.id.sideMenuContainer);
        topCategoriesRecycler = findViewById(R.id.rvTopCategories);
        sideChannelsRecycler = findViewById(R.id.rvSideChannels);
        channelOverlay = findViewById(R.id.llChannelOverlay);
        channelNumberText = findViewById(R.id.tvChannelNumber);
        channelNameText = findViewById(R.id.tvChannelNameBottom);
        offlineContainer = findViewById(R.id.offlineContainer);
        premiumBlockOverlay = findViewById(R.id.premiumBlockOverlay);
        subscribeButton = findViewById(R.id.btnSubscribeInPlayer);
        seekOverlay = findViewById(R.id.llSeekOverlay);
        seekBar = findViewById(R.id.seekBar);
        currentTimeText = findViewById(R.id.tvCurrentTime);
        totalTimeText = findViewById(R.id.tvTotalTime);
        playPauseIcon = findViewById(R.id.ivPlayPauseIcon);
        seekBar.setOnSeekBarChangeListener(new SeekListener(this));
        subscribeButton.setOnClickListener(new PlayerClickListener(this, 1));
        // If the extra is missing, nothing from here to the end of onCreate builds lists or
        // selects a channel.
        channelList = getIntent().getParcelableArrayListExtra("CHANNEL_LIST");
        currentIndex = getIntent().getIntExtra("CURRENT_INDEX", 0);
        Iterable channels = channelList;
        if (channels != null) {
            // channel -> position in the list
            IndexedIterable indexed = new IndexedIterable(new IteratorFactory(channels, 4), 5);
            // Sizes the map from the collection size, or from 10 when no size is known, and the
            // next line raises any capacity below 16 to 16.
            int capacity = MapUtils.mapCapacity(SizeUtils.sizeOrDefault(indexed, 10));
            Map indexMap = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
            IndexedIterator iterator = (IndexedIterator) indexed.iterator();
            while (iterator.source.hasNext()) {
                IndexedItem item = (IndexedItem) iterator.next();
                // When two channels are equal, the later index overwrites the earlier one, but the
                // entry keeps its first place in insertion order.
                indexMap.put(item.value, item.index);
            }
            channelIndexMap = indexMap;
            ArrayList categoryNames = new ArrayList<>(SizeUtils.sizeOrDefault(channels, 10));
            for (Channel channel : (Iterable<Channel>) channels) {
                categoryNames.add(channel.getCategory());
            }
            Iterable uniqueCategories = ListUtils.ordered(ListUtils.unique(categoryNames));
            ArrayList otherCategories = new ArrayList<>();
            for (Object name : uniqueCategories) {
                // The favourites label is skipped here because the next step always puts it
                // second, so it never shows up twice.
                if (!LangUtils.areEqual(name, favouritesLabel)) {
                    otherCategories.add(name);
                }
            }
            // For example, channels in categories News, FAVOURITES and Sports give ALL,
            // FAVOURITES, then News and Sports in the order ListUtils.ordered returns.
            categories = ListUtils.plus(LangUtils.listOf(new String[]{"ALL", favouritesLabel}), otherCategories);
            topCategoriesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            topCategoriesRecycler.setAdapter(new PlayerListAdapter(this, (List) categories, new PlayerSelectionCallback(this, 0)));
            sideAdapter = new PlayerListAdapter(this, new PlayerSelectionCallback(this, 1));
            sideChannelsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            sideChannelsRecycler.setAdapter(sideAdapter);
            // The side list shows every channel at first, before the user picks a category.
            filterChannels("ALL");
        }
        ArrayList list = channelList;
        // CURRENT_INDEX is used without a bounds check, so it must lie within the list or get
        // throws.
        if (list != null && !list.isEmpty()) {
            selectChannel((Channel) list.get(currentIndex));
        }
    }
    
    /**
     * Picks the side list's contents for a category label. "ALL" reuses channelList itself, the
     * favourites label matches stored channel URLs, and any other label keeps the channels whose
     * category equals it. A null channelList gives the shared empty list in every case.
     */
    public final void filterChannels(String category) {
        boolean showAll = LangUtils.areEqual(category, "ALL");
        List filtered = EmptyListValue.INSTANCE;
        if (showAll) {
            ArrayList list = channelList;
            if (list != null) {
                filtered = list;
            }
        } else if (LangUtils.areEqual(category, favouritesLabel)) {
            SharedPreferences prefs = getSharedPreferences("FAV_PREFS", MODE_PRIVATE);
            Set favourites = EmptySetValue.INSTANCE;
            // Favourites are kept as a set of channel URLs in FAV_PREFS, so a channel counts as a
            // favourite by its URL and not by its name.
            Set<String> stored = prefs.getStringSet("FAV_CHANNELS", favourites);
            if (stored != null) {
                favourites = stored;
            }
            Iterable channels = channelList;
            if (channels != null) {
                ArrayList list = new ArrayList<>();
                filtered = list;
                for (Object item : channels) {
                    if (favourites.contains(((Channel) item).getUrl())) {
                        list.add(item);
                    }
                }
            }
        } else {
            Iterable channels = channelList;
            if (channels != null) {
                ArrayList list = new ArrayList<>();
                filtered = list;
                for (Object item : channels) {
                    if (LangUtils.areEqual(((Channel) item).getCategory(), category)) {
                        list.add(item);
                    }
                }
            }
        }
        // The adapter gets this same list rather than a copy, and notifyDataSetChanged then
        // rebinds every row.
        displayedChannels = filtered;
        PlayerListAdapter side = sideAdapter;
        if (side != null) {
            side.items = filtered;
            side.notifyDataSetChanged();
        }
    }
    
    public final void selectChannel(Channel channel) {
        currentChannel = channel;
        ArrayList list = channelList;
        // The index comes from the full list even when the channel was picked from a filtered
        // list, so stepChannel moves on in full-list order afterwards.
        currentIndex = list != null ? list.indexOf(channel) : 0;
        switchCount = 0;
        selectionHandler.removeCallbacks(selectionTask);
        selectionHandler.post(selectionTask);
        // This must follow the index update, because the overlay number is worked out from
        // currentIndex.
        showChannelOverlay(channel);
        startPlayback(channel, false);
    }
    
    /**
     * Runs each gate in turn and returns at the first one that fails, before it touches the
     * existing player. If all gates pass, it builds a new player for the channel. isQuickZap only
     * hides the loading spinner and is passed on to the playback listener.
     */
    public final void startPlayback(Channel channel, boolean isQuickZap) {
        String securityMessage = SecurityUtils.checkEnvironment(this);
        // A non-empty message means the environment check failed. The message is shown and
        // finishAffinity closes every activity in this task.
        if (securityMessage.length() > 0) {
            Toast.makeText(this, securityMessage, Toast.LENGTH_LONG).show();
            finishAffinity();
            return;
        }
        // The plan counts as limited when no one is logged in or when the stored plan is 1, and 1
        // is also the default when nothing is stored.
        boolean limitedPlan = !AuthState.isLoggedIn(this)
                || getSharedPreferences("AUTH_PREFS", MODE_PRIVATE).getInt(AuthState.KEY_PLAN, 1) == 1;
        String storedStatus = getSharedPreferences("AUTH_PREFS", MODE_PRIVATE).getString(AuthState.KEY_STATUS, "");
        if (storedStatus == null) {
            storedStatus = "";
        }
        // When nothing is stored the status becomes "N/A", which passes the length check below but
        // is not "active".
        String status = storedStatus.length() > 0 ? SecurityUtils.decodeStatus(storedStatus) : "N/A";
        boolean isActive = status.equalsIgnoreCase("active");
        // A decoded status that is empty or longer than 20 characters closes the task instead of
        // playing.
        if (status.length() > 20 || status.length() == 0) {
            finishAffinity();
            return;
        }
        // A channel is free only when it is not marked paid, its category contains neither
        // "Premium" nor "Paid", and its name does not contain "Premium".
        boolean freeChannel = !channel.isPaid()
                && !TextOps.contains(channel.getCategory(), "Premium", true)
                && !TextOps.contains(channel.getCategory(), "Paid", true)
                && !TextOps.contains(channel.getName(), "Premium", true);
        // Playback goes ahead for a free channel, or for any channel when the plan is not limited
        // and the status is active. For example, plan 2 with status "active" plays a premium
        // channel, while plan 1 shows the block overlay.
        if (!(freeChannel || !limitedPlan && isActive)) {
            // premium channel without an active subscription
            if (player != null) {
                player.stop();
            }
            if (player != null) {
                player.release();
            }
            // The reference is cleared after release, so the key handlers see no player while the
            // block overlay is up.
            player = null;
            progressBar.setVisibility(View.GONE);
            premiumBlockOverlay.setVisibility(View.VISIBLE);
            // Focus moves to the subscribe button so the remote can reach it straight away.
            subscribeButton.requestFocus();
            return;
        }
        premiumBlockOverlay.setVisibility(View.GONE);
        if (SecurityUtils.checkEnvironment(this).length() > 0) {
            finishAffinity();
            return;
        }
        AuthState.refreshAuthorization(this, new AuthCallback(21));
        // This reads whatever IS_AUTHORIZED value is stored when the call above returns, and
        // treats a missing value as authorized.
        if (!getSharedPreferences("AUTH_PREFS", MODE_PRIVATE).getBoolean("IS_AUTHORIZED", true)) {
            // The spinner stays visible and no new player is built.
            progressBar.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Premium Access Required! Contact Admin.", Toast.LENGTH_LONG).show();
            return;
        }
        // The old instance is released here, but the field keeps pointing at it until the new
        // player is assigned further down.
        if (player != null) {
            player.release();
        }
        offlineContainer.setVisibility(View.GONE);
        // Quick zaps skip the spinner, while normal selections show it until the playback listener
        // responds.
        if (!isQuickZap) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The resolved and trimmed URL is used both for the media request and by the header
        // interceptor.
        String url = TextOps.trim(SecurityUtils.resolveUrl(channel.getUrl())).toString();
        String userAgent = channel.getUserAgent();
        if (userAgent == null) {
            userAgent = "Sample-IPTV-TV-Player";
        }
        HeaderInterceptor interceptor = new HeaderInterceptor(userAgent, url, channel);
        // Connect and read timeouts are 60 seconds each, and redirects are followed even when they
        // switch between http and https.
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(interceptor)
                .connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).followRedirects(true)
                .followSslRedirects(true).build();
        OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(client);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        // Lets adaptive playback switch between video tracks of different MIME types, or in ways
        // that are not seamless, instead of locking to one track.
        trackSelector.setParameters(trackSelector.buildUponParameters().setAllowVideoMixedMimeTypeAdaptiveness(true)
                .setAllowVideoNonSeamlessAdaptiveness(true));
        // Buffers at least 40 s and at most 90 s, needs 15 s to start and 20 s to resume after a
        // rebuffer, and keeps 30 s behind the playhead, kept from a keyframe.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(40000, 90000, 15000, 20000).setBackBuffer(30000, true)
                .setPrioritizeTimeOverSizeThresholds(true).build();
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this)
                .setDataSourceFactory(dataSourceFactory)
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(5));
        // Passing true with these attributes lets the player handle audio focus itself.
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build();
        // EXTENSION_RENDERER_MODE_ON adds extension decoders when they are present, with lower
        // priority than the platform ones.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        ExoPlayer newPlayer = new ExoPlayer.Builder(this, renderersFactory).setMediaSourceFactory(mediaSourceFactory)
                .setTrackSelector(trackSelector).setLoadControl(loadControl).setAudioAttributes(audioAttributes, true)
                .setWakeMode(C.WAKE_MODE_NETWORK).build();
        playerView.setPlayer(newPlayer);
        MediaItem.Builder itemBuilder = new MediaItem.Builder().setUri(Uri.parse(url))
                .setLiveConfiguration(new MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(30000L).build());
        // The MIME type comes from substrings in the URL and the first match wins. A URL
        // containing ".mpd" is DASH even if it also contains ".m3u8", and one holding both ".m3u8"
        // and ".ts" is treated as HLS. A URL with none of these substrings gets no MIME type here.
        if (TextOps.contains(url, ".mpd", true)) {
            itemBuilder.setMimeType("application/dash+xml");
        } else if (TextOps.contains(url, ".m3u8", true) || TextOps.contains(url, ".php", false)
                || TextOps.contains(url, "stream-host.example", false)) {
            itemBuilder.setMimeType("application/x-mpegURL");
        } else if (TextOps.contains(url, ".ts", true)) {
            itemBuilder.setMimeType("video/mp2t");
        }
        MediaItem.DrmConfiguration drmConfiguration = null;
        String drmKey = channel.getDrmKey();
        if (drmKey != null && drmKey.length() > 0) {
            // A key that starts with "http" is treated as a Widevine license server address.
            if (TextPrefix.startsWith(drmKey, "http", false)) {
                drmConfiguration = new MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                        .setLicenseUri(Uri.parse(drmKey)).build();
            } else if (TextOps.contains(drmKey, ":", false)) {
                // ClearKey pair given as kid:key
                int separator = TextOps.indexOf(drmKey, ":", 0, false, 6);
                // The key id is the text before the first colon and the key is the text after it.
                // For example, "abc:def" gives kid "abc" and k "def".
                String keyId = separator == -1 ? drmKey : drmKey.substring(0, separator);
                String key = TextOps.substringAfter(drmKey, ":");
                // The ClearKey license is inlined as a data URI holding a JSON key set, so no
                // license request goes over the network.
                drmConfiguration = new MediaItem.DrmConfiguration.Builder(C.CLEARKEY_UUID)
                        .setLicenseUri("data:text/plain,{\"keys\":[{\"kty\":\"oct\",\"k\":\"" + key
                        + "\",\"kid\":\"" + keyId + "\"}],\"type\":\"temporary\"}").build();
            }
            // A non-empty key that neither starts with "http" nor contains a colon leaves the item
            // without DRM.
            if (drmConfiguration != null) {
                itemBuilder.setDrmConfiguration(drmConfiguration);
            }
        }
        newPlayer.setMediaItem(itemBuilder.build());
        // The listener gets the channel and the quick-zap flag for this player instance only.
        newPlayer.addListener(new PlaybackListener(this, channel, isQuickZap));
        newPlayer.prepare();
        newPlayer.setPlayWhenReady(true);
        // The field is set only after the player is fully prepared, and WatchSession then starts
        // with the channel name.
        player = newPlayer;
        WatchSession.start(this, channel.getName());
    }
    
    public final void showChannelOverlay(Channel channel) {
        // Shows the 1-based position padded to two digits, so index 4 shows "05" and index 120
        // shows "121".
        channelNumberText.setText(String.format("%02d", currentIndex + 1));
        channelNameText.setText(channel.getName());
        channelOverlay.setVisibility(View.VISIBLE);
        // Removing the task before posting it restarts the 5-second window on every channel
        // change.
        channelOverlay.removeCallbacks(channelOverlayTask);
        channelOverlay.postDelayed(channelOverlayTask, 5000L);
    }
    
    public static String formatTime(long millis) {
        // Integer division truncates. For example, 3,725,000 ms gives 3725 s, which is 1 h, 2 min
        // and 5 s, so "01:02:05". 65,000 ms gives "01:05", with no hours field.
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        return hours > 0L
                ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        WatchSession.stop(this);
        // Clears pending runnables so none of them runs after the activity is gone. The player is
        // then released, if one exists.
        overlayHandler.removeCallbacksAndMessages(null);
        selectionHandler.removeCallbacksAndMessages(null);
        pendingHandler.removeCallbacksAndMessages(null);
        numberEntryHandler.removeCallbacksAndMessages(null);
        ExoPlayer current = player;
        if (current != null) {
            current.release();
        }
    }
    
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // number keys build up a channel number
        if (KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9) {
            // Digits are appended as text, so pressing 1 then 2 gives "12" and only the runnable
            // posted after the last digit sees the full number.
            channelNumberInput = channelNumberInput + (keyCode - KeyEvent.KEYCODE_0);
            channelNumberText.setText(channelNumberInput);
            channelNameText.setText("Channel Change");
            channelOverlay.setVisibility(View.VISIBLE);
            numberEntryHandler.removeCallbacks(numberEntryRunnable);
            numberEntryHandler.postDelayed(numberEntryRunnable, 1500L);
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back closes the side menu if it is open. Otherwise it shows the exit dialog and
                // never falls through to the default back handling.
                if (sideMenuContainer.getVisibility() == View.VISIBLE) {
                    sideMenuContainer.setVisibility(View.GONE);
                } else {
                    Dialog dialog = new Dialog(this);
                    dialog.setContentView(R.layout.dialog_exit_tv);
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                        // The dialog fills the screen over a transparent background.
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    Button goBackButton = dialog.findViewById(R.id.btnGoBack);
                    Button yesButton = dialog.findViewById(R.id.btnYes);
                    goBackButton.setOnClickListener(new DismissClickListener(dialog, 1));
                    yesButton.setOnClickListener(new ExitClickListener(1, dialog, this));
                    dialog.show();
                    // Focus starts on btnGoBack, so an immediate center press triggers that button
                    // rather than btnYes.
                    goBackButton.requestFocus();
                }
                return true;
            }
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                // Enter or center opens the side menu only while it is hidden. When the menu is
                // open, the key goes to the default handling.
                if (sideMenuContainer.getVisibility() == View.GONE) {
                    sideMenuContainer.setVisibility(View.VISIBLE);
                    topCategoriesRecycler.requestFocus();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                Player current = player;
                if (current != null) {
                    // Toggles on the current state, and showPlayPauseIcon gets true after pausing
                    // so it shows the play icon.
                    if (current.isPlaying()) {
                        current.pause();
                        showPlayPauseIcon(true);
                    } else {
                        current.play();
                        showPlayPauseIcon(false);
                    }
                }
                return true;
            }
            case KeyEvent.KEYCODE_MEDIA_STOP: {
                Player current = player;
                if (current != null) {
                    // Stop ends playback and closes this activity, even when there is no player.
                    current.stop();
                }
                finish();
                return true;
            }
            case KeyEvent.KEYCODE_MEDIA_PLAY: {
                Player current = player;
                if (current != null) {
                    current.play();
                }
                showPlayPauseIcon(false);
                return true;
            }
            case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                Player current = player;
                if (current != null) {
                    current.pause();
                }
                showPlayPauseIcon(true);
                return true;
            }
            case KeyEvent.KEYCODE_CHANNEL_UP:
            case KeyEvent.KEYCODE_DPAD_UP: {
                // Up and down change channel only while the side menu is hidden. Otherwise they go
                // to the default handling.
                if (sideMenuContainer.getVisibility() == View.GONE) {
                    stepChannel(true);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (sideMenuContainer.getVisibility() == View.GONE) {
                    stepChannel(false);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if (sideMenuContainer.getVisibility() == View.GONE) {
                    Player current = player;
                    // Seeking only applies to content that is not live. With a live item, no
                    // player or an open menu, the key goes to the default handling.
                    if (current != null && !current.isCurrentMediaItemLive()) {
                        long target = current.getCurrentPosition() - 10000;
                        // Clamped at zero, so a position of 4 s gives a target of -6 s, and the
                        // player seeks to 0.
                        current.seekTo(target <= 0L ? 0L : target);
                        showSeekOverlay();
                        return true;
                    }
                }
                return super.onKeyDown(keyCode, event);
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (sideMenuContainer.getVisibility() == View.GONE) {
                    Player current = player;
                    if (current != null && !current.isCurrentMediaItemLive()) {
                        long target = current.getCurrentPosition() + 10000;
                        // Clamped to the reported duration, so the seek never goes past the end.
                        current.seekTo(target >= current.getDuration() ? current.getDuration() : target);
                        showSeekOverlay();
                        return true;
                    }
                }
                return super.onKeyDown(keyCode, event);
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Moves through the full channelList with wraparound, whatever category the side list shows.
     * With 5 channels, going forward from index 4 lands on 0 and going back from index 0 lands on
     * 4.
     */
    public final void stepChannel(boolean forward) {
        ArrayList list = channelList;
        if (list != null) {
            if (forward) {
                currentIndex = currentIndex < list.size() - 1 ? currentIndex + 1 : 0;
            } else {
                int index = currentIndex;
                if (index <= 0) {
                    index = list.size();
                }
                currentIndex = index - 1;
            }
            selectChannel((Channel) list.get(currentIndex));
        }
    }
    
    /**
     * প্লে/পজের সময় আইকন দেখানোর ফাংশন
     */
    public final void showPlayPauseIcon(boolean isPause) {
        // The icon shows the action the next press would take, so pausing shows the play icon.
        playPauseIcon.setImageResource(isPause ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause);
        playPauseIcon.setVisibility(View.VISIBLE);
        // Every press restarts the 2-second delay on playPauseRunnable.
        overlayHandler.removeCallbacks(playPauseRunnable);
        overlayHandler.postDelayed(playPauseRunnable, 2000L);
        Player current = player;
        // For content that is not live, the seek overlay is also shown so the position is visible
        // after the toggle.
        if (current != null && !current.isCurrentMediaItemLive()) {
            showSeekOverlay();
        }
    }
    
    /**
     * সিক বার ওভারলে দেখানোর ফাংশন (৫ সেকেন্ড পর অটো হাইড হবে)
     */
    public final void showSeekOverlay() {
        Player current = player;
        // Only a live item stops this early, so with no player the overlay is still shown.
        if (current != null && current.isCurrentMediaItemLive()) {
            return;
        }
        seekOverlay.setVisibility(View.VISIBLE);
        // Filled once when shown, and then refreshed only when updateSeekBar is called again.
        updateSeekBar();
        overlayHandler.removeCallbacks(seekOverlayRunnable);
        overlayHandler.postDelayed(seekOverlayRunnable, 5000L);
    }
    
    /**
     * সিক বার ও টাইম আপডেট করার ফাংশন
     */
    public final void updateSeekBar() {
        Player current = player;
        if (current != null && !current.isCurrentMediaItemLive()) {
            // Progress is set to the position in milliseconds, truncated to int. Only the progress
            // and the current-time text change here.
            seekBar.setProgress((int) current.getCurrentPosition());
            currentTimeText.setText(formatTime(current.getCurrentPosition()));
        }
    }
}
