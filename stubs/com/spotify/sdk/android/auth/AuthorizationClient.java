// Stand-in for the Spotify auth library's com.spotify.sdk.android.auth.AuthorizationClient (the
// library signs in through the Spotify app or Spotify's accounts service, neither of which can be had
// here, so it stands in with them): opens the stand-in sign-in screen LoginActivity and reads its
// answer, an OAuth redirect carrying the token or the error.
package com.spotify.sdk.android.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.spotify.standin.SpotifyApp;

public final class AuthorizationClient {
    static final String CLIENT_ID = "client_id";
    static final String REDIRECT_URI = "redirect_uri";

    private AuthorizationClient() {
    }

    public static void openLoginActivity(Activity contextActivity, int requestCode, AuthorizationRequest request) {
        Intent intent = new Intent(contextActivity, LoginActivity.class)
                .putExtra(CLIENT_ID, request.mClientId)
                .putExtra(REDIRECT_URI, request.mRedirectUri);
        contextActivity.startActivityForResult(intent, requestCode);
    }

    public static AuthorizationResponse getResponse(int resultCode, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (resultCode != Activity.RESULT_OK || uri == null) {
            return new AuthorizationResponse(AuthorizationResponse.Type.EMPTY, null, null);
        }
        String error = uri.getQueryParameter("error");
        if (error != null) {
            return new AuthorizationResponse(AuthorizationResponse.Type.ERROR, null, error);
        }
        String token = uri.getFragment() == null ? null
                : Uri.parse("?" + uri.getEncodedFragment()).getQueryParameter("access_token");
        return new AuthorizationResponse(token == null ? AuthorizationResponse.Type.EMPTY
                : AuthorizationResponse.Type.TOKEN, token, null);
    }

    /** Forgets the apps the user allowed, so the sign-in screen asks again. */
    public static void clearCookies(Context context) {
        SpotifyApp.ALLOWED.clear();
    }
}
