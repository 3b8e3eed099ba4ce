/*
 * Exercises the Spotify page of the rhythm section end to end, with SpotifyApp holding the player
 * state, the tracks and the library, and an HTTP server on loopback answering the profile request.
 * setUp seeds three tracks, starts the server on a free port and saves its base URL under the
 * preference the app reads, so every test reaches this server. openPage registers the two music
 * services for binding, builds the main screen, opens the rhythm pages and finds the Spotify
 * fragment among nested fragment managers; signIn answers the sign-in activity that the main
 * screen started for a result. Profile answers come on a worker thread, so tests that depend on
 * them poll with await, while everything else advances by idling the main looper. tearDown closes
 * the main screen before it destroys the services and stops the server.
 */
package com.dorvevo.musicstrip;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorvevo.musicstrip.main.MainActivity;
import com.dorvevo.musicstrip.rhythm.DeviceMicFragment;
import com.dorvevo.musicstrip.rhythm.LocalMusicService;
import com.dorvevo.musicstrip.rhythm.PhoneMicFragment;
import com.dorvevo.musicstrip.rhythm.SportsFragment;
import com.dorvevo.musicstrip.rhythm.SpotifyMusicAdapter;
import com.dorvevo.musicstrip.rhythm.SpotifyMusicFragment;
import com.dorvevo.musicstrip.rhythm.SpotifyMusicService;
import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Repeat;
import com.spotify.sdk.android.auth.LoginActivity;
import com.spotify.standin.SpotifyApp;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The Spotify page through the app: its service over the Spotify app stand-in (SpotifyApp), the
 * sign-in stand-in screen, and a Web API stand-in on loopback that knows the token it issued.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotifyTest {
    /**
     * The only token the server answers with a profile; reset gives it to SpotifyApp, and any
     * other Authorization value gets a 401.
     */
    private static final String TOKEN = "token-of-ann";

    private HttpServer mWebApi;
    /**
     * Set by openPage and destroyed in tearDown; mLocal is always set together with mService, so
     * one null check covers both.
     */
    private ServiceController<SpotifyMusicService> mService;
    private ServiceController<LocalMusicService> mLocal;
    private ActivityController<MainActivity> mMain;
    /**
     * Root view of the Spotify fragment; every id lookup goes through it, so ids resolve within
     * the page.
     */
    private View mPage;

    @Before
    public void setUp() throws Exception {
        // Clears SpotifyApp before the three tracks are added; two of them share an artist.
        SpotifyApp.reset(TOKEN);
        SpotifyApp.addTrack("spotify:track:1", "One", "Ann", 200000, null);
        SpotifyApp.addTrack("spotify:track:2", "Two", "Ann", 200000, null);
        SpotifyApp.addTrack("spotify:track:3", "Three", "Bob", 200000, null);
        // Port 0 lets the system pick a free port, and the base URL is built from the port
        // actually bound.
        mWebApi = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + mWebApi.getAddress().getPort() + "/";
        // A profile is returned only when the header equals "Bearer " plus TOKEN exactly: a name
        // and one image URL on this same server. Any other value gets status 401 and a JSON error
        // body.
        mWebApi.createContext("/v1/me", exchange -> {
            boolean known = ("Bearer " + TOKEN).equals(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = (known ? "{\"display_name\":\"Ann\",\"images\":[{\"url\":\"" + base + "ann.png\"}]}"
                    : "{\"error\":{\"status\":401}}").getBytes(UTF_8);
            // The length passed is the byte length of the body, so the client reads exactly that
            // body.
            exchange.sendResponseHeaders(known ? 200 : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mWebApi.start();
        // Saved before any page opens, so the app reads this server's base URL, ending in "v1/",
        // under that key.
        MusicStrip.getInstance().savePreference("SPOTIFY_WEB_API", base + "v1/");
    }

    @After
    public void tearDown() {
        if (mMain != null) {
            // The main screen is closed through pause, stop and destroy before the services it
            // bound to are destroyed.
            mMain.pause().stop().destroy();
        }
        if (mService != null) {
            mService.destroy();
            mLocal.destroy();
        }
        mWebApi.stop(0);
    }

    /** Starts the app's main screen, opens the rhythm pages and returns once the Spotify page is connected. */
    private void openPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The system's part: the pages bind to these services.
        mLocal = Robolectric.buildService(LocalMusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalMusicService.class),
                                                                mLocal.get().onBind(null));
        mService = Robolectric.buildService(SpotifyMusicService.class).create();
        Intent intent = new Intent(app, SpotifyMusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                                                                         mService.get().onBind(intent));
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling after the click lets the fragment transactions commit before the search for the
        // page.
        mMain.get().findViewById(R.id.rhythm_btn).performClick();
        idle();
        // The page may sit inside a child fragment manager, so the search goes down through nested
        // managers.
        SpotifyMusicFragment page = find(mMain.get().getSupportFragmentManager());
        assertNotNull("the rhythm pages hold the Spotify page", page);
        mPage = page.getView();
        idle();
    }

    /**
     * Searches depth first and returns the first SpotifyMusicFragment found, or null when no
     * manager at any depth holds one.
     */
    private SpotifyMusicFragment find(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            SpotifyMusicFragment page = fragment instanceof SpotifyMusicFragment ? (SpotifyMusicFragment) fragment
                    : find(fragment.getChildFragmentManager());
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    /** Answers the sign-in screen the page opened: taps the button, or none (Back, or already allowed). */
    private void signIn(int button) {
        ShadowActivity main = shadowOf(mMain.get());
        ShadowActivity.IntentForResult request;
        // Skips requests from other activities started for a result; if none is the sign-in
        // activity, request becomes null and the loop throws a NullPointerException.
        do {
            request = main.getNextStartedActivityForResult();
        } while (!request.intent.getComponent().getClassName().equals(LoginActivity.class.getName()));
        Activity screen = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        // A zero button presses nothing, so the result is whatever the screen set on its own.
        if (button != 0) {
            screen.findViewById(button).performClick();
        }
        // Hands the screen's result code and data to the main screen as if it had returned, then
        // idles so the page handles them.
        main.receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the Web API answer, which comes on a worker thread. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep plus a looper idle, about five seconds, so the
        // callback the worker posts can run; a timeout fails the final assertion.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private View view(int id) {
        return mPage.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void tapRow(int position) {
        ListView list = (ListView) view(R.id.lv);
        // Clicks through the list with no row view, using the position as the row id.
        list.performItemClick(null, position, position);
        idle();
    }

    /**
     * The cast assumes the page's list uses a SpotifyMusicAdapter.
     */
    private SpotifyMusicAdapter list() {
        return (SpotifyMusicAdapter) ((ListView) view(R.id.lv)).getAdapter();
    }

    private static String playing() {
        return SpotifyApp.playerState().track.uri;
    }

    private static String string(int id) {
        return MusicStrip.getInstance().string(id);
    }

    @Test
    public void signInShowsNameAndPicture() throws Exception {
        openPage();
        // button1 is the positive button of the sign-in screen; the profile request then runs on a
        // worker thread, so the name is awaited.
        signIn(android.R.id.button1);
        await(() -> "Ann".equals(text(R.id.user_name_tv)));
        assertEquals(View.INVISIBLE, view(R.id.login_tv).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.exit_tv).getVisibility());
        assertNotNull(((ImageView) view(R.id.user_image_iv)).getDrawable());
        // The name must also be saved to preferences under SPOTIFY_USER_NAME.
        assertEquals("Ann", MusicStrip.getInstance().readString("SPOTIFY_USER_NAME", ""));
    }

    @Test
    public void refusedCancelledOrUnknownSignInShowsWhyAndKeepsTheLoginButton() throws Exception {
        openPage();
        // button2 refuses, and the toast is the failure text followed by the error
        // "access_denied".
        signIn(android.R.id.button2);
        assertEquals(string(R.string.spotify_login_failure) + "access_denied", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.login_tv).getVisibility());

        click(R.id.login_tv);
        // A result with no button pressed is read as a cancelled sign-in.
        signIn(0);
        assertEquals(string(R.string.spotify_login_cancel), ShadowToast.getTextOfLatestToast());

        // Sign-in now succeeds, but the server rejects this token with 401, so the failure toast
        // ends in "HTTP 401", the login button stays and no name is shown.
        SpotifyApp.accessToken = "token-the-web-api-never-issued";
        click(R.id.login_tv);
        signIn(android.R.id.button1);
        await(() -> (string(R.string.spotify_login_failure) + "HTTP 401").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, view(R.id.login_tv).getVisibility());
        assertEquals("", text(R.id.user_name_tv));
    }

    @Test
    public void contentPlaysFollowsCollectsAndSignsOut() throws Exception {
        // Reset with no tracks so the page opens empty; the tracks are added afterwards, and
        // tapping the empty layout must load both.
        SpotifyApp.reset(TOKEN);
        openPage();
        assertEquals(View.VISIBLE, view(R.id.empty_layout).getVisibility());
        SpotifyApp.addTrack("spotify:track:1", "One", "Ann", 200000, null);
        SpotifyApp.addTrack("spotify:track:2", "Two", "Bob", 200000, null);
        click(R.id.empty_layout);
        assertEquals(View.VISIBLE, view(R.id.content_layout).getVisibility());
        assertEquals(2, list().getCount());

        // Tapping row 1 plays the second track and selects that row; last and next then move
        // playback and selection together.
        tapRow(1);
        assertEquals("spotify:track:2", playing());
        assertEquals(1, list().getSelected());
        click(R.id.last_play_btn);
        assertEquals("spotify:track:1", playing());
        assertEquals(0, list().getSelected());
        click(R.id.next_play_btn);
        assertEquals("spotify:track:2", playing());
        click(R.id.start_pause_btn);
        assertTrue(SpotifyApp.playerState().isPaused);
        click(R.id.start_pause_btn);
        assertFalse(SpotifyApp.playerState().isPaused);

        // Advancing the looper five seconds moves the shown time to 00:05; the 200000 ms track
        // shows a total of 03:20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:05", text(R.id.current_time_tv));
        assertEquals("03:20", text(R.id.total_time_tv));
        SeekBar bar = (SeekBar) view(R.id.progress_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // The seek goes through the tracking listener: start touch, progress at 60000 ms, stop
        // touch; the position must then fall in [60000, 61000).
        drag.onStartTrackingTouch(bar);
        bar.setProgress(60000);
        drag.onStopTrackingTouch(bar);
        idle();
        long position = SpotifyApp.playerState().playbackPosition;
        assertTrue(position >= 60000 && position < 61000);

        CheckBox collect = (CheckBox) view(R.id.collect_btn);
        // The first click adds the current track to SpotifyApp's library and the second removes
        // it.
        collect.performClick();
        idle();
        assertTrue(SpotifyApp.LIBRARY.contains("spotify:track:2"));
        collect.performClick();
        idle();
        assertFalse(SpotifyApp.LIBRARY.contains("spotify:track:2"));

        // Answers the sign-in request still pending from opening the page, so the sign-out button
        // appears once the profile arrives.
        signIn(android.R.id.button1);
        await(() -> view(R.id.exit_tv).getVisibility() == View.VISIBLE);
        // Counted first, so sign-out must show exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        click(R.id.exit_tv);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(string(R.string.spotify_logout), ShadowToast.getTextOfLatestToast());
        // Signing out pauses playback and returns the page to its login and empty state.
        assertTrue(SpotifyApp.playerState().isPaused);
        assertEquals(View.VISIBLE, view(R.id.login_tv).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.empty_layout).getVisibility());
    }

    /**
     * Subscribes to Object, so every event posted on the default bus is recorded by its class;
     * EventBus needs its subscriber methods to be public.
     */
    public static class EventRecorder {
        final List<Class<?>> events = new ArrayList<>();

        @Subscribe
        public void onEvent(Object event) {
            events.add(event.getClass());
        }
    }

    @Test
    public void playingStopsTheOtherSourcesAndTheirStartPausesSpotify() {
        openPage();
        EventRecorder recorder = new EventRecorder();
        // Registered only around the tap, so the events recorded are those that starting playback
        // posts.
        EventBus.getDefault().register(recorder);
        tapRow(0);
        EventBus.getDefault().unregister(recorder);
        // Starting Spotify playback must post stop events for local music, the phone mic, the
        // device mic and sports.
        assertTrue(recorder.events.contains(LocalMusicService.StopPlayLocalMusicEvent.class));
        assertTrue(recorder.events.contains(PhoneMicFragment.StopPhoneMicroEvent.class));
        assertTrue(recorder.events.contains(DeviceMicFragment.StopDeviceMicEvent.class));
        assertTrue(recorder.events.contains(SportsFragment.StopSportsEvent.class));

        CheckBox mainSwitch = mMain.get().findViewById(R.id.switch_btn);
        // Flipping the switch twice returns it to its first state, yet Spotify must end up paused.
        mainSwitch.setChecked(!mainSwitch.isChecked());
        mainSwitch.setChecked(!mainSwitch.isChecked());
        idle();
        assertTrue(SpotifyApp.playerState().isPaused);
    }

    @Test
    public void playModeButtonsCycleInOrderSingleRandom() {
        openPage();
        // Each mode button switches to the next mode and shows the next button: in order to single
        // (repeat one), single to random (shuffle, repeat all), random back to in order (repeat
        // all, no shuffle).
        click(R.id.in_order_play_btn);
        assertOptions(false, Repeat.ONE, R.id.single_play_btn);
        click(R.id.single_play_btn);
        assertOptions(true, Repeat.ALL, R.id.random_play_btn);
        click(R.id.random_play_btn);
        assertOptions(false, Repeat.ALL, R.id.in_order_play_btn);
    }

    /**
     * Checks shuffle and repeat as SpotifyApp reports them, and that only shownButton among the
     * three mode buttons is visible.
     */
    private void assertOptions(boolean shuffle, int repeat, int shownButton) {
        PlayerState state = SpotifyApp.playerState();
        assertEquals(shuffle, state.playbackOptions.isShuffling);
        assertEquals(repeat, state.playbackOptions.repeatMode);
        for (int id : new int[]{R.id.in_order_play_btn, R.id.single_play_btn, R.id.random_play_btn}) {
            assertEquals(id == shownButton, view(id).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void nextAndLastWrapAtTheListEndsAndSingleRepeats() {
        openPage();
        // From the last row, next wraps to the first track, and last wraps back to the third.
        tapRow(2);
        click(R.id.next_play_btn);
        assertEquals("spotify:track:1", playing());
        assertEquals(0, list().getSelected());
        click(R.id.last_play_btn);
        assertEquals("spotify:track:3", playing());

        // Clicking the in-order button selects single mode, where next replays the same track from
        // its start: after three seconds the position must be back under one second.
        click(R.id.in_order_play_btn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(R.id.next_play_btn);
        assertEquals("spotify:track:3", playing());
        assertTrue(SpotifyApp.playerState().playbackPosition < 1000);
    }
}
