// Stand-in for the Spotify auth library's com.spotify.sdk.android.auth.LoginActivity (the real screen
// signs in through Spotify's accounts service, which can't be had here): asks the user to allow the
// app, and answers with the access token of the account signed in to the Spotify app stand-in
// (com.spotify.standin.SpotifyApp), or with error=access_denied. An app allowed before is answered at
// once.
package com.spotify.sdk.android.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.spotify.standin.SpotifyApp;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String clientId = getIntent().getStringExtra(AuthorizationClient.CLIENT_ID);
        if (SpotifyApp.accessToken != null && SpotifyApp.ALLOWED.contains(clientId)) {
            answer(true);
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(SpotifyApp.accessToken == null ? "No Spotify account is signed in on this phone."
                : "Allow " + clientId + " to use your Spotify account?");
        layout.addView(text);
        Button agree = new Button(this);
        agree.setId(android.R.id.button1);
        agree.setText("Agree");
        agree.setEnabled(SpotifyApp.accessToken != null);
        agree.setOnClickListener(v -> answer(true));
        layout.addView(agree);
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> answer(false));
        layout.addView(cancel);
        setContentView(layout);
    }

    private void answer(boolean allowed) {
        String redirectUri = getIntent().getStringExtra(AuthorizationClient.REDIRECT_URI);
        Uri uri;
        if (allowed) {
            SpotifyApp.ALLOWED.add(getIntent().getStringExtra(AuthorizationClient.CLIENT_ID));
            uri = Uri.parse(redirectUri + "#access_token=" + Uri.encode(SpotifyApp.accessToken)
                    + "&token_type=Bearer&expires_in=3600");
        } else {
            uri = Uri.parse(redirectUri + "?error=access_denied");
        }
        setResult(RESULT_OK, new Intent().setData(uri));
        finish();
    }
}
