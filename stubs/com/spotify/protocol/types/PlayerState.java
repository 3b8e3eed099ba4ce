// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.types.PlayerState (the SDK is served by no
// registry here): what the player plays, whether it is paused, where it is (ms) and its options.
package com.spotify.protocol.types;

public class PlayerState {
    public final Track track;
    public final boolean isPaused;
    public final long playbackPosition;
    public final PlayerOptions playbackOptions;

    public PlayerState(Track track, boolean isPaused, long playbackPosition, PlayerOptions playbackOptions) {
        this.track = track;
        this.isPaused = isPaused;
        this.playbackPosition = playbackPosition;
        this.playbackOptions = playbackOptions;
    }
}
