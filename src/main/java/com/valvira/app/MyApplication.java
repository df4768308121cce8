/*
 * Application subclass whose constructor points its playlists field at the list held by
 * PlaylistStore.
 */
package com.valvira.app;

import android.app.Application;

import java.util.List;

import unnamed.PlaylistStore;

public final class MyApplication extends Application {
    public List playlists;
    public MyApplication() {
        this.playlists = PlaylistStore.playlists;
    }
}
