/*
 * Shows the playlist setup layout and gives each of its two buttons its own PlaylistClickListener
 * instance.
 */
package com.valvira.app;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import mohon.iptvbd.com.tv.R;

import unnamed.PlaylistClickListener;

public final class PlaylistSetupActivity extends AppCompatActivity {
    public static final int $stable = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or both lookups return null.
        setContentView(R.layout.activity_playlist_setup);
        TextView newM3U = findViewById(R.id.btnNewM3U);
        newM3U.setOnClickListener(new PlaylistClickListener());
        TextView xtream = findViewById(R.id.btnNewXtream);
        xtream.setOnClickListener(new PlaylistClickListener());
    }
}
