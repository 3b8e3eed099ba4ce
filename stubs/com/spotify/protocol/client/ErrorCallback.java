// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.client.ErrorCallback (the SDK is
// served by no registry here): called with the error of a call or subscription.
package com.spotify.protocol.client;

public interface ErrorCallback {
    void onError(Throwable throwable);
}
