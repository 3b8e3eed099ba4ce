// Stand-in for the Spotify App Remote SDK's com.spotify.android.appremote.api.ContentApi (the SDK is
// served by no registry here): the user's content held by com.spotify.standin.SpotifyApp.
package com.spotify.android.appremote.api;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.ListItems;
import com.spotify.standin.SpotifyApp;

public class ContentApi {
    public interface ContentType {
        String DEFAULT = "default";
    }

    private final SpotifyAppRemote mRemote;

    ContentApi(SpotifyAppRemote remote) {
        mRemote = remote;
    }

    public CallResult<ListItems> getRecommendedContentItems(String type) {
        return mRemote.call(SpotifyApp::content);
    }
}
