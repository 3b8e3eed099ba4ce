// Stand-in for the Spotify App Remote SDK's com.spotify.android.appremote.api.UserApi (the SDK is
// served by no registry here): the user's library held by com.spotify.standin.SpotifyApp.
package com.spotify.android.appremote.api;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.Empty;
import com.spotify.standin.SpotifyApp;

public class UserApi {
    private final SpotifyAppRemote mRemote;

    UserApi(SpotifyAppRemote remote) {
        mRemote = remote;
    }

    public CallResult<Empty> addToLibrary(String uri) {
        return mRemote.call(() -> {
            SpotifyApp.setSaved(uri, true);
            return new Empty();
        });
    }

    public CallResult<Empty> removeFromLibrary(String uri) {
        return mRemote.call(() -> {
            SpotifyApp.setSaved(uri, false);
            return new Empty();
        });
    }
}
