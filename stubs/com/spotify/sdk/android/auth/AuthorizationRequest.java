// Stand-in for the Spotify auth library's com.spotify.sdk.android.auth.AuthorizationRequest (it stands
// in with the rest of the library, whose sign-in can't be had here): which app asks, for what, and
// where the answer goes.
package com.spotify.sdk.android.auth;

public class AuthorizationRequest {
    final String mClientId;
    final AuthorizationResponse.Type mResponseType;
    final String mRedirectUri;

    private AuthorizationRequest(String clientId, AuthorizationResponse.Type responseType, String redirectUri) {
        mClientId = clientId;
        mResponseType = responseType;
        mRedirectUri = redirectUri;
    }

    public static class Builder {
        private final String mClientId;
        private final AuthorizationResponse.Type mResponseType;
        private final String mRedirectUri;

        public Builder(String clientId, AuthorizationResponse.Type responseType, String redirectUri) {
            mClientId = clientId;
            mResponseType = responseType;
            mRedirectUri = redirectUri;
        }

        public AuthorizationRequest build() {
            return new AuthorizationRequest(mClientId, mResponseType, mRedirectUri);
        }
    }
}
