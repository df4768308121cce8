/*
 * Delayed UI jobs for PlayerActivity, chosen by kind. Kind 0 commits the typed channel digits,
 * kind 1 hides the play/pause icon, and any other kind hides the seek overlay.
 */
package unnamed;

import android.view.View;

import com.valvira.app.PlayerActivity;
import com.valvira.iptv.models.Channel;

import java.util.ArrayList;

public final class PlayerRunnable implements Runnable {
    public final PlayerActivity activity;
    public final int kind;

    public PlayerRunnable(PlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                String input = activity.channelNumberInput;
                // The buffer is cleared before parsing, so the next digit starts a new number even
                // when this one is out of range.
                activity.channelNumberInput = "";
                // Numbers are one-based, and input longer than nine digits goes straight to -1 so
                // parseInt cannot overflow int. For example, "2" gives index 1, the second
                // channel, while "9" with three channels fails the range check and only hides the
                // overlay.
                int index = input.length() > 9 ? -1 : Integer.parseInt(input) - 1;
                ArrayList list = activity.channelList;
                if (list != null && index >= 0 && index < list.size()) {
                    activity.selectChannel((Channel) list.get(index));
                } else {
                    activity.channelOverlay.setVisibility(View.GONE);
                }
                break;
            }
            case 1:
                activity.playPauseIcon.setVisibility(View.GONE);
                break;
            default:
                activity.seekOverlay.setVisibility(View.GONE);
        }
    }
}
