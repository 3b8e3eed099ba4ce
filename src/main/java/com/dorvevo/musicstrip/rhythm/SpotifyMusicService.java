/*
 * Keeps the Spotify page's player state beyond the life of the page and drives the Spotify app
 * through App Remote. Sign-in takes two steps: loginSpotify opens the authorization screen, then
 * onActivityResult takes the token and a pool thread reads the profile over HTTP.
 * connectSpotifyRemote subscribes to player state and loads the content list. After that,
 * onPlayerState keeps mIsPlaying, mPlayingUri and mPlayIndex in step with the app, and
 * mProgressTask polls the position once a second during playback. The play mode and the last index
 * are stored as preferences and pushed to the player on each connection.
 */
package com.dorvevo.musicstrip.rhythm;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvevo.infrastructure.commom.logger.CLog;
import com.dorvevo.infrastructure.commom.tools.SizeUtils;
import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.R;
import com.spotify.android.appremote.api.ConnectionParams;
import com.spotify.android.appremote.api.Connector;
import com.spotify.android.appremote.api.ContentApi;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.ErrorCallback;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.ListItem;
import com.spotify.protocol.types.ListItems;
import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Repeat;
import com.spotify.sdk.android.auth.AuthorizationClient;
import com.spotify.sdk.android.auth.AuthorizationRequest;
import com.spotify.sdk.android.auth.AuthorizationResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Plays the user's Spotify content through the Spotify app (App Remote), signs the user in
 * (Spotify's sign-in, then the Web API profile) and reports to the page through MusicPlayListener.
 * Started and bound by SpotifyMusicFragment, like LocalMusicService.
 */
public class SpotifyMusicService extends Service {
    private static final String TAG = SpotifyMusicService.class.getSimpleName();
    /**
     * This is the request code for the sign-in activity. onActivityResult ignores results that
     * carry any other code.
     */
    private static final int REQUEST_CODE = 1337;
    /**
     * Preference key for the signed-in name. Logout writes an empty string under it.
     */
    private static final String SPOTIFY_USER_NAME = "SPOTIFY_USER_NAME";
    /**
     * Preference keys for the play mode and the last played index, read in onCreate.
     */
    private static final String PLAY_MODE = "SPOTIFY_MUSIC_PLAY_MODE";
    private static final String LAST_MUSIC_PLAYED = "LAST_SPOTIFY_MUSIC_PLAYED";
    // Settings: a saved preference under the key wins over the default.
    private static final String CLIENT_ID = "SPOTIFY_CLIENT_ID";
    private static final String REDIRECT_URI = "SPOTIFY_REDIRECT_URI";
    private static final String WEB_API = "SPOTIFY_WEB_API";

    /**
     * The connection to the Spotify app; SpotifyMusicAdapter reads cover art through it.
     */
    public static SpotifyAppRemote mSpotifyAppRemote;

    /**
     * Handler bound to the main looper, so the progress task and its posts run on the UI thread
     * that the progress bar's views need.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set and cleared by the bound page, and every report checks it for null. The profile request
     * calls it from an executor thread, not from the main thread.
     */
    private MusicPlayListener mListener;
    private TrackProgressBar mProgressBar;
    /**
     * The list is replaced, never changed in place, on each search and on logout.
     */
    private List<ListItem> mMusicItems = new ArrayList<>();
    private int mPlayMode = LocalMusicService.PlayMode.IN_ORDER_PLAY.getMode();
    /**
     * Row of the last track played. It can point past the end of the list until a search resets it
     * to 0.
     */
    private int mPlayIndex = 0;
    private boolean mIsPlaying;
    /**
     * URI of the track the app last reported. It is null before any track has played and after
     * logout, and doPauseResume uses it to choose between resume and play.
     */
    private String mPlayingUri;

    /**
     * Follows the player once a second while it plays.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            // Removing first keeps at most one pending copy of this task, since onPlayerState can
            // post it while one is already queued.
            mHandler.removeCallbacks(this);
            // The loop ends on its own once playback stops or the connection is gone.
            // onPlayerState posts it again when playing resumes.
            if (mSpotifyAppRemote != null && mIsPlaying) {
                mSpotifyAppRemote.getPlayerApi().getPlayerState().setResultCallback(new CallResult.ResultCallback<PlayerState>() {
                    @Override
                    public void onResult(PlayerState playerState) {
                        updateProgress(playerState);
                    }
                });
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public interface MusicPlayListener {
        void loginSuccess(String userName, String imgUrl);

        void loginFailure(String er);

        void onMusicsSearchFailure(String er);

        void onMusicSearchSuccess(List<ListItem> musicInfos, String message);

        void onMusicPlayed(int index);

        void onPlayModeUpdate(int mode);

        void onPlayStateChanged(boolean isPlaying);
    }

    public class SpotifyMusicServiceBinder extends Binder {
        public SpotifyMusicService getService() {
            return SpotifyMusicService.this;
        }
    }

    private final SpotifyMusicServiceBinder mBinder = new SpotifyMusicServiceBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        CLog.i(TAG, "onCreate");
        EventAgent.register(this);
        // The saved mode and index are restored before any page binds, so getPlayMode returns the
        // kept value right away.
        mPlayMode = MusicStrip.getInstance().readInt(PLAY_MODE, LocalMusicService.PlayMode.IN_ORDER_PLAY.getMode());
        mPlayIndex = MusicStrip.getInstance().readInt(LAST_MUSIC_PLAYED, 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CLog.i(TAG, "onDestroy");
        EventAgent.unregister(this);
        // Drops the pending progress task so that it does not run after the service is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        // Disconnects the remote and clears the shared static field, which the adapter also reads.
        SpotifyAppRemote.disconnect(mSpotifyAppRemote);
        mSpotifyAppRemote = null;
    }

    public void setMusicPlayListener(MusicPlayListener listener) {
        mListener = listener;
    }

    public void setProgressBar(TrackProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    private static String setting(String key, String defaultValue) {
        return MusicStrip.getInstance().readString(key, defaultValue);
    }

    private static String clientId() {
        return setting(CLIENT_ID, "musicstrip");
    }

    private static String redirectUri() {
        return setting(REDIRECT_URI, "musicstrip://callback");
    }

    private static String string(int id) {
        return MusicStrip.getInstance().string(id);
    }

    /**
     * Opens Spotify's sign-in screen from the activity; its answer comes back through
     * onActivityResult.
     */
    public void loginSpotify(Activity activity) {
        // Asks for an access token directly, using the configured client id and redirect URI.
        AuthorizationRequest request = new AuthorizationRequest.Builder(clientId(), AuthorizationResponse.Type.TOKEN,
                                                                        redirectUri()).build();
        AuthorizationClient.openLoginActivity(activity, REQUEST_CODE, request);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // TOKEN goes on to the profile request. ERROR reports the error text after the localized
        // prefix. Any other type, such as a closed screen, counts as a cancel.
        AuthorizationResponse response = AuthorizationClient.getResponse(resultCode, data);
        switch (response.getType()) {
            case TOKEN:
                requestUserProfile(response.getAccessToken());
                break;
            case ERROR:
                loginFailure(string(R.string.spotify_login_failure) + response.getError());
                break;
            default:
                loginFailure(string(R.string.spotify_login_cancel));
                break;
        }
    }

    private void loginFailure(String message) {
        if (mListener != null) {
            mListener.loginFailure(message);
        }
    }

    /**
     * Asks the Web API who holds the token: GET {base}me gives display_name and images.
     */
    private void requestUserProfile(final String token) {
        // The base must end with a slash, because "me" is appended to it directly.
        final String base = setting(WEB_API, "https://api.spotify.com/v1/");
        // Network I/O runs on the app's executor, off the main thread, so the listener is called
        // from that thread.
        MusicStrip.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(base + "me").openConnection();
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                    int code = connection.getResponseCode();
                    // Any status other than 200 becomes an exception, so the catch below reports
                    // it as a failed sign-in.
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code);
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // The whole body is collected before it is parsed.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    JSONObject me = new JSONObject(body.toString("UTF-8"));
                    // When the profile has no display_name key, the account id is shown instead.
                    String userName = me.optString("display_name", me.optString("id"));
                    JSONArray images = me.optJSONArray("images");
                    // The first image is used as the avatar. With no images, the URL is an empty
                    // string.
                    String imageUrl = images != null && images.length() > 0 ? images.getJSONObject(0).optString("url") : "";
                    // The name is saved before the listener hears about it.
                    MusicStrip.getInstance().savePreference(SPOTIFY_USER_NAME, userName);
                    if (mListener != null) {
                        mListener.loginSuccess(userName, imageUrl);
                    }
                } catch (Exception e) {
                    MusicStrip.reportError(e);
                    loginFailure(string(R.string.spotify_login_failure) + e.getMessage());
                }
            }
        });
    }

    public void logoutSpotify(Activity activity) {
        // Pausing happens while the remote is still connected. After the disconnect below, pause
        // would do nothing.
        pause();
        AuthorizationClient.clearCookies(activity);
        SpotifyAppRemote.disconnect(mSpotifyAppRemote);
        mSpotifyAppRemote = null;
        mMusicItems = new ArrayList<>();
        mPlayingUri = null;
        MusicStrip.getInstance().savePreference(SPOTIFY_USER_NAME, "");
        if (mListener != null) {
            // mIsPlaying still holds the old value here, so the page is told about the stop only
            // if it thought music was playing. The flag is cleared at the end of the method.
            if (mIsPlaying) {
                mListener.onPlayStateChanged(false);
            }
            String message = string(R.string.spotify_logout);
            // The empty list clears the page's rows, and the sign-out message then goes through
            // loginFailure.
            mListener.onMusicSearchSuccess(mMusicItems, null);
            mListener.loginFailure(message);
        }
        mIsPlaying = false;
    }

    public void connectSpotifyRemote() {
        // The page connects on every bind and sign-in: an older connection is closed first.
        SpotifyAppRemote.disconnect(mSpotifyAppRemote);
        // showAuthView(true) lets the Spotify app show its own authorization prompt if this client
        // has not yet been allowed.
        ConnectionParams params = new ConnectionParams.Builder(clientId()).setRedirectUri(redirectUri())
                .showAuthView(true).build();
        SpotifyAppRemote.connect(this, params, new Connector.ConnectionListener() {
            @Override
            public void onConnected(SpotifyAppRemote spotifyAppRemote) {
                CLog.i(TAG, "connectSpotifyRemote>>>onConnected");
                mSpotifyAppRemote = spotifyAppRemote;
                // Once connected, the steps run in this order: follow every player state, push the
                // kept mode to the player, then load the content list.
                spotifyAppRemote.getPlayerApi().subscribeToPlayerState().setEventCallback(new Subscription.EventCallback<PlayerState>() {
                    @Override
                    public void onEvent(PlayerState playerState) {
                        onPlayerState(playerState);
                    }
                });
                applyPlayMode();
                searchMusic();
            }

            @Override
            public void onFailure(Throwable throwable) {
                reportFailure(throwable);
            }
        });
    }

    /**
     * Every App Remote error, connection failures included, reaches the page as a search failure
     * carrying the throwable's message.
     */
    private void reportFailure(Throwable throwable) {
        CLog.i(TAG, "Spotify error>>>" + throwable.getMessage());
        if (mListener != null) {
            mListener.onMusicsSearchFailure(throwable.getMessage());
        }
    }

    private final ErrorCallback mErrorCallback = new ErrorCallback() {
        @Override
        public void onError(Throwable throwable) {
            reportFailure(throwable);
        }
    };

    private void onPlayerState(PlayerState playerState) {
        // Playing means a track is loaded and not paused. An empty player counts as stopped.
        boolean playing = playerState.track != null && !playerState.isPaused;
        // Only a change in the playing flag is reported. Repeated states with the same flag only
        // update the progress bar.
        if (playing != mIsPlaying) {
            mIsPlaying = playing;
            if (mListener != null) {
                mListener.onPlayStateChanged(playing);
            }
            // Restarts the once-a-second poll. After a stop, the task runs once, finds mIsPlaying
            // false and does not post itself again.
            mHandler.post(mProgressTask);
        }
        String uri = playerState.track == null ? null : playerState.track.uri;
        // Only a new track URI moves the highlighted row. A pause or resume of the same track does
        // not.
        if (uri != null && !uri.equals(mPlayingUri)) {
            mPlayingUri = uri;
            reportPlayed();
        }
        updateProgress(playerState);
    }

    /**
     * Tells the page which row plays, when the playing track is in the list.
     */
    private void reportPlayed() {
        // Searches the list for the playing URI. A track that is not in the list leaves mPlayIndex
        // and the page unchanged.
        for (int i = 0; i < mMusicItems.size(); i++) {
            if (mMusicItems.get(i).uri.equals(mPlayingUri)) {
                mPlayIndex = i;
                if (mListener != null) {
                    mListener.onMusicPlayed(i);
                }
                return;
            }
        }
    }

    private void updateProgress(PlayerState playerState) {
        if (mProgressBar != null && playerState.track != null) {
            mProgressBar.update(playerState.playbackPosition, playerState.track.duration);
        }
    }

    /**
     * The user's content from the Spotify app, as ListItems.
     */
    public void searchMusic() {
        if (mSpotifyAppRemote == null) {
            reportFailure(new IllegalStateException(string(R.string.spotify_not_connected)));
            return;
        }
        // The recommended content of the DEFAULT type fills the list, and each result replaces
        // mMusicItems whole.
        mSpotifyAppRemote.getContentApi().getRecommendedContentItems(ContentApi.ContentType.DEFAULT)
                .setResultCallback(new CallResult.ResultCallback<ListItems>() {
                    @Override
                    public void onResult(ListItems listItems) {
                        mMusicItems = new ArrayList<>(Arrays.asList(listItems.items));
                        // A saved index beyond the new list falls back to 0. For example, index 12
                        // with 10 items becomes 0.
                        if (mPlayIndex >= mMusicItems.size()) {
                            mPlayIndex = 0;
                        }
                        if (mListener != null) {
                            mListener.onMusicSearchSuccess(mMusicItems,
                                    String.format(string(R.string.spotify_search_success), mMusicItems.size()));
                        }
                        // After a reload, the playing row is marked again, because the indexes now
                        // refer to the new list.
                        if (mPlayingUri != null) {
                            reportPlayed();
                        }
                    }
                })
                .setErrorCallback(mErrorCallback);
    }

    public void play(int index) {
        // Calls made while disconnected or with an index out of range are ignored, and nothing is
        // reported.
        if (mSpotifyAppRemote == null || index < 0 || index >= mMusicItems.size()) {
            return;
        }
        mPlayIndex = index;
        // The index is saved before the play request, so it counts as the last index played even
        // if the request fails.
        MusicStrip.getInstance().savePreference(LAST_MUSIC_PLAYED, mPlayIndex);
        // Only the request is sent here. mIsPlaying and mPlayingUri change later, when the app
        // reports the new state to onPlayerState.
        mSpotifyAppRemote.getPlayerApi().play(mMusicItems.get(index).uri).setErrorCallback(mErrorCallback);
    }

    public void playNext() {
        if (!mMusicItems.isEmpty()) {
            // In order wraps from the last track to the first; single repeats the track; random
            // may pick the current track again.
            if (mPlayMode == LocalMusicService.PlayMode.IN_ORDER_PLAY.getMode()) {
                // For example, with 4 items index 3 goes to 0.
                mPlayIndex = (mPlayIndex + 1) % mMusicItems.size();
            } else if (mPlayMode == LocalMusicService.PlayMode.RANDOM_PLAY.getMode()) {
                mPlayIndex = new Random().nextInt(mMusicItems.size());
            }
            // In single mode the index is not changed, so play restarts the same track.
            play(mPlayIndex);
        }
    }

    public void playLast() {
        if (!mMusicItems.isEmpty()) {
            // Going back from the first track wraps to the last one.
            if (mPlayMode == LocalMusicService.PlayMode.IN_ORDER_PLAY.getMode()) {
                // Adding the size before the modulo keeps the result non-negative. For example,
                // index 0 of 4 gives (0+3)%4 = 3.
                mPlayIndex = (mPlayIndex + mMusicItems.size() - 1) % mMusicItems.size();
            } else if (mPlayMode == LocalMusicService.PlayMode.RANDOM_PLAY.getMode()) {
                mPlayIndex = new Random().nextInt(mMusicItems.size());
            }
            play(mPlayIndex);
        }
    }

    public void doPauseResume() {
        if (mSpotifyAppRemote == null) {
            return;
        }
        // There are three cases. If music is playing, it pauses. If a known track is paused, it
        // resumes where it stopped. With no track yet, the remembered index starts from the
        // beginning.
        if (mIsPlaying) {
            pause();
        } else if (mPlayingUri != null) {
            mSpotifyAppRemote.getPlayerApi().resume().setErrorCallback(mErrorCallback);
        } else {
            play(mPlayIndex);
        }
    }

    private void pause() {
        if (mSpotifyAppRemote != null) {
            mSpotifyAppRemote.getPlayerApi().pause();
        }
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    /**
     * The mode is saved and sent to the player at once. The page hears of it through
     * onPlayModeUpdate only after the app confirms the repeat change.
     */
    public void setPlayMode(int playMode) {
        mPlayMode = playMode;
        CLog.i(TAG, "setPlayMode" + mPlayMode);
        MusicStrip.getInstance().savePreference(PLAY_MODE, mPlayMode);
        applyPlayMode();
    }

    /**
     * The kept mode on the player: random shuffles, single repeats the track, in order repeats all.
     */
    private void applyPlayMode() {
        if (mSpotifyAppRemote == null) {
            return;
        }
        // Shuffle is on only in random mode. Repeat is ONE for single and ALL for the other two
        // modes, so in-order play loops the whole list.
        mSpotifyAppRemote.getPlayerApi().setShuffle(mPlayMode == LocalMusicService.PlayMode.RANDOM_PLAY.getMode());
        mSpotifyAppRemote.getPlayerApi()
                .setRepeat(mPlayMode == LocalMusicService.PlayMode.SINGLE_PLAY.getMode() ? Repeat.ONE : Repeat.ALL)
                .setResultCallback(new CallResult.ResultCallback<Empty>() {
                    @Override
                    public void onResult(Empty empty) {
                        if (mListener != null) {
                            mListener.onPlayModeUpdate(mPlayMode);
                        }
                    }
                })
                .setErrorCallback(mErrorCallback);
    }

    public int getCurrentPlayIndex() {
        return mPlayIndex;
    }

    /**
     * Adds the track at index to the user's library, or removes it.
     */
    public void setMusicCollected(int index, boolean collected) {
        if (mSpotifyAppRemote == null || index < 0 || index >= mMusicItems.size()) {
            return;
        }
        String uri = mMusicItems.get(index).uri;
        // Success of the library change is not reported; only errors reach the page.
        CallResult<Empty> result = collected ? mSpotifyAppRemote.getUserApi().addToLibrary(uri)
                : mSpotifyAppRemote.getUserApi().removeFromLibrary(uri);
        result.setErrorCallback(mErrorCallback);
    }

    public static class StopPlaySpotifyMusicEvent {
        public StopPlaySpotifyMusicEvent() {
        }
    }

    /**
     * Runs on the main thread when another source takes over. It only pauses, and keeps the
     * connection and the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StopPlaySpotifyMusicEvent event) {
        pause();
    }

    /**
     * Shows the playing track's position and length, and seeks the player where the user lets go.
     */
    public static class TrackProgressBar implements SeekBar.OnSeekBarChangeListener {
        private final SeekBar mSeekBar;
        private final TextView mTotalTimeTv;
        private final TextView mCurrentTimeTv;
        /**
         * This is true while the user holds the thumb. update skips the views during that time, so
         * a poll does not pull the thumb back.
         */
        private boolean mDragging;

        public TrackProgressBar(SeekBar seekBar, TextView totalTimeTv, TextView currentTimeTv) {
            mSeekBar = seekBar;
            mTotalTimeTv = totalTimeTv;
            mCurrentTimeTv = currentTimeTv;
            seekBar.setOnSeekBarChangeListener(this);
        }

        void update(long position, long duration) {
            if (!mDragging) {
                // The max is the track length, so progress is a position in the same unit. Both
                // values are cast to int.
                mSeekBar.setMax((int) duration);
                mSeekBar.setProgress((int) position);
                mTotalTimeTv.setText(SizeUtils.generateTime(duration));
                mCurrentTimeTv.setText(SizeUtils.generateTime(position));
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only moves made by the user rewrite the current time, so the label follows the thumb
            // during a drag.
            if (fromUser) {
                mCurrentTimeTv.setText(SizeUtils.generateTime(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mDragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mDragging = false;
            if (mSpotifyAppRemote != null) {
                // The released progress is a position in the track's unit and is passed straight
                // to seekTo. With no connection, the thumb stays where it was dropped until the
                // next update moves it.
                mSpotifyAppRemote.getPlayerApi().seekTo(seekBar.getProgress());
            }
        }
    }
}
