/*
 * Click handler that closes its dialog and then finishes the activity behind it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public final class ExitClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Activity activity;

    public ExitClickListener(int kind, Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first so it does not outlive the window of the finishing
        // activity.
        dialog.dismiss();
        activity.finish();
    }
}
