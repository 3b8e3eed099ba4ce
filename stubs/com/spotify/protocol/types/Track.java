// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.types.Track (the SDK is served by no registry
// here): the fields the app reads of a track (duration in milliseconds).
package com.spotify.protocol.types;

public class Track {
    public final long duration;
    public final String name;
    public final String uri;
    public final ImageUri imageUri;

    public Track(long duration, String name, String uri, ImageUri imageUri) {
        this.duration = duration;
        this.name = name;
        this.uri = uri;
        this.imageUri = imageUri;
    }
}
