// Stand-in for the Spotify App Remote SDK's com.spotify.android.appremote.api.SpotifyAppRemote (the
// SDK and the Spotify app are served by no registry here): a connection to the in-memory Spotify app
// com.spotify.standin.SpotifyApp.
package com.spotify.android.appremote.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.PendingResultBase;
import com.spotify.standin.SpotifyApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SpotifyAppRemote {
    private boolean mConnected = true;
    final List<PendingResultBase<?>> mSubscriptions = new ArrayList<>();
    private final PlayerApi mPlayerApi = new PlayerApi(this);
    private final ContentApi mContentApi = new ContentApi(this);
    private final ImagesApi mImagesApi = new ImagesApi(this);
    private final UserApi mUserApi = new UserApi(this);

    private SpotifyAppRemote() {
    }

    /** Connects when an account is signed in to the Spotify app; the listener hears on the main thread. */
    public static void connect(Context context, ConnectionParams params, Connector.ConnectionListener connectionListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (SpotifyApp.accessToken == null) {
                connectionListener.onFailure(new IllegalStateException("No Spotify account is signed in"));
            } else {
                connectionListener.onConnected(new SpotifyAppRemote());
            }
        });
    }

    public static void disconnect(SpotifyAppRemote spotifyAppRemote) {
        if (spotifyAppRemote != null) {
            spotifyAppRemote.mConnected = false;
            for (PendingResultBase<?> subscription : spotifyAppRemote.mSubscriptions) {
                subscription.cancel();
            }
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    public PlayerApi getPlayerApi() {
        return mPlayerApi;
    }

    public ContentApi getContentApi() {
        return mContentApi;
    }

    public ImagesApi getImagesApi() {
        return mImagesApi;
    }

    public UserApi getUserApi() {
        return mUserApi;
    }

    /** Runs one call on the Spotify app; a refused call, or any call once disconnected, answers an error. */
    <T> CallResult<T> call(Callable<T> work) {
        if (!mConnected) {
            return new CallResult<>(null, new IllegalStateException("Spotify app remote is disconnected"));
        }
        try {
            return new CallResult<>(work.call(), null);
        } catch (Exception e) {
            return new CallResult<>(null, e);
        }
    }
}
