/*
 * Handles both launcher buttons. It builds a dialog with one field for an M3U URL, or three for an
 * Xtream server, username and password, and refuses to go on while any field is blank. It then
 * downloads the playlist on a background thread and parses it with PlaylistStore.parse. Back on
 * the main thread it records the list and opens PlayerActivity on its channels. A failure of any
 * kind ends as an empty list and a toast.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.app.PlayerActivity;
import com.valvira.iptv.models.Channel;

import java.util.ArrayList;

import mohon.iptvbd.com.tv.R;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class PlaylistClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        // The button's id picks the form; any other button gets the single M3U field.
        boolean xtream = view.getId() == R.id.btnNewXtream;
        String[] labels = xtream ? new String[]{"Server URL", "Username", "Password"} : new String[]{"Playlist URL"};
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        for (String label : labels) {
            EditText field = new EditText(context);
            field.setHint(label);
            field.setSingleLine(true);
            form.addView(field);
        }
        // The password is the third field, so child index 2 is the one that gets masked.
        if (xtream) {
            ((EditText) form.getChildAt(2)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        new AlertDialog.Builder(context).setTitle(((TextView) view).getText()).setView(form)
                .setPositiveButton("Load", (dialog, which) -> {
                    // Fields are added in label order, so child i holds labels[i]. Values are
                    // trimmed, and the first blank one shows "<label> is required" and stops
                    // before any request is made.
                    String[] values = new String[labels.length];
                    for (int i = 0; i < labels.length; i++) {
                        values[i] = ((EditText) form.getChildAt(i)).getText().toString().trim();
                        if (values[i].isEmpty()) {
                            Toast.makeText(context, labels[i] + " is required", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    load(view, values);
                }).show();
    }

    private static void load(View view, String[] values) {
        new Thread(() -> {
            ArrayList<Channel> channels = new ArrayList<>();
            try {
                // An M3U URL is used as typed. For Xtream, the server URL gets a get.php segment
                // and the account as query parameters, which HttpUrl percent-encodes, so "p@ss
                // word" becomes p%40ss%20word. A malformed URL throws here and is caught below.
                HttpUrl url = values.length == 1 ? HttpUrl.get(values[0])
                        : HttpUrl.get(values[0]).newBuilder().addPathSegment("get.php")
                        .addQueryParameter("username", values[1]).addQueryParameter("password", values[2])
                        .addQueryParameter("type", "m3u_plus").addQueryParameter("output", "ts").build();
                // The call runs on this worker thread because Android forbids network access on
                // the main thread. Try-with-resources closes the response, and a non-2xx status
                // leaves the list empty.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful()) {
                        channels = PlaylistStore.parse(response.body().string());
                    }
                }
            } catch (Exception e) {
                // told below as a playlist that did not load
            }
            // channels is reassigned above, so the lambda needs this final copy. view.post brings
            // the result back to the main thread, where the toast or the activity start can
            // happen.
            ArrayList<Channel> loaded = channels;
            view.post(() -> open(view.getContext(), loaded));
        }).start();
    }

    private static void open(Context context, ArrayList<Channel> channels) {
        if (channels.isEmpty()) {
            Toast.makeText(context, "The playlist could not be loaded or has no channels", Toast.LENGTH_LONG).show();
            return;
        }
        // Every loaded list is also kept in PlaylistStore.playlists, and the player starts at
        // index 0.
        PlaylistStore.playlists.add(channels);
        context.startActivity(new Intent(context, PlayerActivity.class)
                .putParcelableArrayListExtra("CHANNEL_LIST", channels).putExtra("CURRENT_INDEX", 0));
    }
}
