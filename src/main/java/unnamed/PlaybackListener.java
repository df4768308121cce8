/*
 * Player listener that mirrors playback state onto PlayerActivity's views. It shows a spinner
 * while buffering and the offline panel on errors, and once on-demand media is ready it sets the
 * seek bar range and the total time. It reads the activity's fields directly, so those views must
 * exist before the player reports any state.
 */
package unnamed;

import android.view.View;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.valvira.app.PlayerActivity;
import com.valvira.iptv.models.Channel;

public final class PlaybackListener implements Player.Listener {
    public final PlayerActivity activity;
    public final boolean isQuickZap;

    public PlaybackListener(PlayerActivity activity, Channel channel, boolean isQuickZap) {
        this.activity = activity;
        this.isQuickZap = isQuickZap;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // A quick zap skips the spinner; its buffering state then falls to the READY check below
        // and changes nothing.
        if (state == Player.STATE_BUFFERING && !isQuickZap) {
            activity.progressBar.setVisibility(View.VISIBLE);
        } else if (state == Player.STATE_READY) {
            activity.progressBar.setVisibility(View.GONE);
            activity.offlineContainer.setVisibility(View.GONE);
            // Live streams have no fixed end, so only non-live items set the bar's maximum to the
            // duration in milliseconds. A 10-second item gives a max of 10000 and the text
            // "00:10".
            ExoPlayer player = activity.player;
            if (player != null && !player.isCurrentMediaItemLive()) {
                activity.seekBar.setMax((int) player.getDuration());
                activity.totalTimeText.setText(PlayerActivity.formatTime(player.getDuration()));
            }
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Any error hides the spinner and shows the offline panel; a later READY state hides the
        // panel again.
        activity.progressBar.setVisibility(View.GONE);
        activity.offlineContainer.setVisibility(View.VISIBLE);
    }
}
