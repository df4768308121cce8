/*
 * Connects the on-demand seek bar to the player, whose positions are in milliseconds to match the
 * bar's maximum.
 */
package unnamed;

import android.widget.SeekBar;

import com.valvira.app.PlayerActivity;

public final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayerActivity activity;

    public SeekListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, so progress updates made by code do not loop back into seekTo.
        if (fromUser && activity.player != null) {
            activity.player.seekTo(progress);
            activity.currentTimeText.setText(PlayerActivity.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Holding the bar cancels the pending seek-overlay hide, and letting go schedules it again
        // five seconds later.
        activity.overlayHandler.removeCallbacks(activity.seekOverlayRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.overlayHandler.postDelayed(activity.seekOverlayRunnable, 5000L);
    }
}
