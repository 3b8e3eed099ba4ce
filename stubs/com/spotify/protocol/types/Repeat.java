// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.types.Repeat (the SDK is served by no registry
// here): the player's repeat modes.
package com.spotify.protocol.types;

public class Repeat {
    public static final int OFF = 0;
    public static final int ONE = 1;
    public static final int ALL = 2;
}
