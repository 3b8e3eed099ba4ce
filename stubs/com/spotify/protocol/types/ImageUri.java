// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.types.ImageUri (the SDK is served by no
// registry here): the id of an image the Spotify app holds.
package com.spotify.protocol.types;

public class ImageUri {
    public final String raw;

    public ImageUri(String raw) {
        this.raw = raw;
    }
}
