// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.types.Image (the SDK is served by no registry
// here): only its Dimension, the size asked of ImagesApi.getImage.
package com.spotify.protocol.types;

public class Image {
    public enum Dimension {
        LARGE
    }
}
