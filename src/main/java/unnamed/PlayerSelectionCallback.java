/*
 * Routes a clicked side-menu item by kind. Kind 0 treats it as a category string, remembers it and
 * filters the channel list. Any other kind treats it as a Channel, plays it and closes the menu.
 */
package unnamed;

import android.view.View;

import com.valvira.app.PlayerActivity;
import com.valvira.iptv.models.Channel;

public final class PlayerSelectionCallback {
    public final PlayerActivity activity;
    public final int kind;

    public PlayerSelectionCallback(PlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public void invoke(Object item) {
        switch (kind) {
            case 0:
                activity.selectedCategory = (String) item;
                activity.filterChannels((String) item);
                break;
            default:
                activity.selectChannel((Channel) item);
                activity.sideMenuContainer.setVisibility(View.GONE);
        }
    }
}
