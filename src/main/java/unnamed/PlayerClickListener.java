/*
 * Shared click handler for PlayerActivity. Kind 1 shows the premium notice toast, and any other
 * kind toggles the side menu open or closed.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.valvira.app.PlayerActivity;

public final class PlayerClickListener implements View.OnClickListener {
    public final PlayerActivity activity;
    public final int kind;

    public PlayerClickListener(PlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            Toast.makeText(activity, "Premium Access Required! Contact Admin.", Toast.LENGTH_LONG).show();
        } else if (activity.sideMenuContainer.getVisibility() == View.VISIBLE) {
            activity.sideMenuContainer.setVisibility(View.GONE);
        } else {
            activity.sideMenuContainer.setVisibility(View.VISIBLE);
            // Focus moves to the category list when the menu opens, so a remote's D-pad starts
            // there.
            activity.topCategoriesRecycler.requestFocus();
        }
    }
}
