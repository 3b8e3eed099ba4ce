// Stand-in for the Spotify App Remote SDK's com.spotify.android.appremote.api.ImagesApi (the SDK is
// served by no registry here): cover art held by com.spotify.standin.SpotifyApp.
package com.spotify.android.appremote.api;

import android.graphics.Bitmap;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.Image;
import com.spotify.protocol.types.ImageUri;
import com.spotify.standin.SpotifyApp;

public class ImagesApi {
    private final SpotifyAppRemote mRemote;

    ImagesApi(SpotifyAppRemote remote) {
        mRemote = remote;
    }

    public CallResult<Bitmap> getImage(ImageUri imageUri, Image.Dimension dimension) {
        return mRemote.call(() -> SpotifyApp.image(imageUri));
    }
}
