/*
 * Posted jobs for PlayerActivity: kind 0 hides the channel overlay, and any other kind scrolls the
 * side channel list to the current channel.
 */
package unnamed;

import android.view.View;

import com.valvira.app.PlayerActivity;

import java.util.List;

public final class PlayerTask implements Runnable {
    public final PlayerActivity activity;
    public final int kind;

    public PlayerTask(PlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            activity.channelOverlay.setVisibility(View.GONE);
            return;
        }
        // indexOf matches by identity because Channel keeps Object.equals. A current channel that
        // is missing from the shown list gives -1, and the list does not scroll.
        int position = ((List) activity.displayedChannels).indexOf(activity.currentChannel);
        if (position >= 0) {
            activity.sideChannelsRecycler.scrollToPosition(position);
        }
    }
}
