// Stand-in for the Spotify auth library's com.spotify.sdk.android.auth.AuthorizationResponse (it
// stands in with the rest of the library, whose sign-in can't be had here): the answer of the sign-in
// screen.
package com.spotify.sdk.android.auth;

public class AuthorizationResponse {
    public enum Type {
        TOKEN, ERROR, EMPTY
    }

    private final Type mType;
    private final String mAccessToken;
    private final String mError;

    AuthorizationResponse(Type type, String accessToken, String error) {
        mType = type;
        mAccessToken = accessToken;
        mError = error;
    }

    public Type getType() {
        return mType;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getError() {
        return mError;
    }
}
