// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.client.Subscription (the SDK is
// served by no registry here): events the Spotify app stand-in (com.spotify.standin.SpotifyApp) sends
// until the subscription is cancelled.
package com.spotify.protocol.client;

public class Subscription<T> extends PendingResultBase<T> {

    public interface EventCallback<T> {
        void onEvent(T data);
    }

    private EventCallback<T> mEventCallback;

    public Subscription<T> setEventCallback(EventCallback<T> eventCallback) {
        mEventCallback = eventCallback;
        return this;
    }

    /** Sends one event to the subscriber. */
    public void deliver(T event) {
        post(() -> {
            if (mEventCallback != null) {
                mEventCallback.onEvent(event);
            }
        });
    }
}
