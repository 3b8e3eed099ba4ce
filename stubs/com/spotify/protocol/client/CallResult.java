// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.client.CallResult (the SDK is served
// by no registry here): the answer of one call to the Spotify app stand-in (com.spotify.standin.SpotifyApp).
package com.spotify.protocol.client;

public class CallResult<T> extends PendingResultBase<T> {

    public interface ResultCallback<T> {
        void onResult(T data);
    }

    private ResultCallback<T> mResultCallback;

    /** The call has run; its result, or its error when error is not null, is delivered. */
    public CallResult(T result, Throwable error) {
        post(() -> {
            if (error != null) {
                deliverError(error);
            } else if (mResultCallback != null) {
                mResultCallback.onResult(result);
            }
        });
    }

    public CallResult<T> setResultCallback(ResultCallback<T> resultCallback) {
        mResultCallback = resultCallback;
        return this;
    }
}
