// Stand-in for the Spotify App Remote SDK's com.spotify.android.appremote.api.PlayerApi (the SDK is
// served by no registry here): drives the player of the in-memory Spotify app com.spotify.standin.SpotifyApp.
package com.spotify.android.appremote.api;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.PlayerState;
import com.spotify.standin.SpotifyApp;

public class PlayerApi {
    private final SpotifyAppRemote mRemote;

    PlayerApi(SpotifyAppRemote remote) {
        mRemote = remote;
    }

    /**
     * Unlike the SDK, which sends each command to the Spotify app, this stub runs it at once on
     * the calling thread against the in-memory SpotifyApp; only the answer is posted to the main
     * thread.
     */
    public CallResult<Empty> play(String uri) {
        return mRemote.call(() -> {
            SpotifyApp.play(uri);
            return new Empty();
        });
    }

    public CallResult<Empty> pause() {
        return mRemote.call(() -> {
            SpotifyApp.pause();
            return new Empty();
        });
    }

    public CallResult<Empty> resume() {
        return mRemote.call(() -> {
            SpotifyApp.resume();
            return new Empty();
        });
    }

    public CallResult<Empty> seekTo(long positionMs) {
        return mRemote.call(() -> {
            SpotifyApp.seekTo(positionMs);
            return new Empty();
        });
    }

    public CallResult<Empty> setShuffle(boolean enabled) {
        return mRemote.call(() -> {
            SpotifyApp.setOptions(enabled, SpotifyApp.playerState().playbackOptions.repeatMode);
            return new Empty();
        });
    }

    public CallResult<Empty> setRepeat(int repeatMode) {
        return mRemote.call(() -> {
            SpotifyApp.setOptions(SpotifyApp.playerState().playbackOptions.isShuffling, repeatMode);
            return new Empty();
        });
    }

    public CallResult<PlayerState> getPlayerState() {
        return mRemote.call(SpotifyApp::playerState);
    }

    public Subscription<PlayerState> subscribeToPlayerState() {
        Subscription<PlayerState> subscription = new Subscription<>();
        mRemote.mSubscriptions.add(subscription);
        if (mRemote.isConnected()) {
            SpotifyApp.subscribe(subscription);
        } else {
            subscription.cancel();
        }
        return subscription;
    }
}
