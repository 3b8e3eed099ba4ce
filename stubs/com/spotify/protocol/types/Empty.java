// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.types.Empty (the SDK is served by no registry
// here): the result of a call that answers nothing.
package com.spotify.protocol.types;

public class Empty {
}
