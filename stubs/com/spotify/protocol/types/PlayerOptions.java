// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.types.PlayerOptions (the SDK is served by no
// registry here): shuffle and repeat of the player.
package com.spotify.protocol.types;

public class PlayerOptions {
    public final boolean isShuffling;
    public final int repeatMode;

    public PlayerOptions(boolean isShuffling, int repeatMode) {
        this.isShuffling = isShuffling;
        this.repeatMode = repeatMode;
    }
}
