// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.client.PendingResultBase (the SDK
// is served by no registry here): the error callback and cancelling that calls and subscriptions share.
package com.spotify.protocol.client;

import android.os.Handler;
import android.os.Looper;

public abstract class PendingResultBase<T> {
    ErrorCallback mErrorCallback;
    private boolean mCanceled;

    public PendingResultBase<T> setErrorCallback(ErrorCallback errorCallback) {
        mErrorCallback = errorCallback;
        return this;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** Like the SDK, answers reach the callbacks on the main thread, after the caller set them. */
    void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mCanceled) {
                answer.run();
            }
        });
    }

    void deliverError(Throwable error) {
        if (mErrorCallback != null) {
            mErrorCallback.onError(error);
        }
    }
}
