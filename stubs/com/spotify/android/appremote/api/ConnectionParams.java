// Stand-in for the Spotify App Remote SDK's com.spotify.android.appremote.api.ConnectionParams (the
// SDK is served by no registry here): who connects to the Spotify app.
package com.spotify.android.appremote.api;

public class ConnectionParams {
    public final String clientId;
    public final String redirectUri;
    public final boolean showAuthView;

    private ConnectionParams(Builder builder) {
        clientId = builder.mClientId;
        redirectUri = builder.mRedirectUri;
        showAuthView = builder.mShowAuthView;
    }

    public static class Builder {
        private final String mClientId;
        private String mRedirectUri;
        private boolean mShowAuthView;

        public Builder(String clientId) {
            mClientId = clientId;
        }

        public Builder setRedirectUri(String redirectUri) {
            mRedirectUri = redirectUri;
            return this;
        }

        public Builder showAuthView(boolean showAuthView) {
            mShowAuthView = showAuthView;
            return this;
        }

        public ConnectionParams build() {
            return new ConnectionParams(this);
        }
    }
}
