// Stand-in for the Spotify app on the phone, which the Spotify SDK talks to (neither the app nor the
// SDK can be had here): the account signed in to it, the user's content and library, and its player,
// all in memory. A test or run fills it (reset, addTrack); the App Remote stand-ins
// (com.spotify.android.appremote.api) and the sign-in stand-ins (com.spotify.sdk.android.auth) work over it.
package com.spotify.standin;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.ImageUri;
import com.spotify.protocol.types.ListItem;
import com.spotify.protocol.types.ListItems;
import com.spotify.protocol.types.PlayerOptions;
import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Repeat;
import com.spotify.protocol.types.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SpotifyApp {
    /** Access token of the account signed in on this phone, the one sign-in answers with; null: none. */
    public static String accessToken;
    /** Client ids the user has allowed: the sign-in screen answers them without asking again. */
    public static final Set<String> ALLOWED = new HashSet<>();
    /** Uris the user has saved in the library. */
    public static final Set<String> LIBRARY = new LinkedHashSet<>();

    private static final List<ListItem> CONTENT = new ArrayList<>();
    private static final Map<String, Track> TRACKS = new HashMap<>();
    private static final Map<String, Bitmap> COVERS = new HashMap<>();
    private static final List<Subscription<PlayerState>> SUBSCRIBERS = new ArrayList<>();

    private static Track sTrack;
    private static boolean sPaused = true;
    private static long sPosition;
    private static long sSince;
    private static boolean sShuffle;
    private static int sRepeat = Repeat.OFF;

    private SpotifyApp() {
    }

    /** Empties the app, with the given account (or none) signed in. */
    public static void reset(String token) {
        accessToken = token;
        ALLOWED.clear();
        LIBRARY.clear();
        CONTENT.clear();
        TRACKS.clear();
        COVERS.clear();
        SUBSCRIBERS.clear();
        sTrack = null;
        sPaused = true;
        sPosition = 0;
        sShuffle = false;
        sRepeat = Repeat.OFF;
    }

    /** Adds a track to the user's content; cover may be null. */
    public static void addTrack(String uri, String name, String artist, long durationMs, Bitmap cover) {
        ImageUri image = new ImageUri(uri + ":cover");
        TRACKS.put(uri, new Track(durationMs, name, uri, image));
        CONTENT.add(new ListItem(uri, uri, image, name, artist, true, false));
        if (cover != null) {
            COVERS.put(image.raw, cover);
        }
    }

    public static ListItems content() {
        ListItem[] items = CONTENT.toArray(new ListItem[0]);
        return new ListItems(items.length, 0, items.length, items);
    }

    public static Bitmap image(ImageUri imageUri) {
        Bitmap bitmap = imageUri == null ? null : COVERS.get(imageUri.raw);
        if (bitmap == null) {
            throw new IllegalArgumentException("No such image");
        }
        return bitmap;
    }

    public static void setSaved(String uri, boolean saved) {
        track(uri);
        if (saved) {
            LIBRARY.add(uri);
        } else {
            LIBRARY.remove(uri);
        }
    }

    public static PlayerState playerState() {
        return new PlayerState(sTrack, sPaused, position(), new PlayerOptions(sShuffle, sRepeat));
    }

    public static void play(String uri) {
        sTrack = track(uri);
        sPosition = 0;
        sSince = SystemClock.uptimeMillis();
        sPaused = false;
        changed();
    }

    public static void pause() {
        if (!sPaused) {
            sPosition = position();
            sPaused = true;
            changed();
        }
    }

    public static void resume() {
        if (sTrack != null && sPaused) {
            sSince = SystemClock.uptimeMillis();
            sPaused = false;
            changed();
        }
    }

    public static void seekTo(long positionMs) {
        if (sTrack == null) {
            throw new IllegalStateException("Nothing is playing");
        }
        sPosition = Math.max(0, Math.min(positionMs, sTrack.duration));
        sSince = SystemClock.uptimeMillis();
        changed();
    }

    public static void setOptions(boolean shuffle, int repeat) {
        sPosition = position();
        sSince = SystemClock.uptimeMillis();
        sShuffle = shuffle;
        sRepeat = repeat;
        changed();
    }

    /** The subscriber gets the state now and after every change. */
    public static void subscribe(Subscription<PlayerState> subscription) {
        SUBSCRIBERS.add(subscription);
        subscription.deliver(playerState());
    }

    private static Track track(String uri) {
        Track track = TRACKS.get(uri);
        if (track == null) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return track;
    }

    private static long position() {
        if (sTrack == null) {
            return 0;
        }
        long position = sPaused ? sPosition : sPosition + SystemClock.uptimeMillis() - sSince;
        // At the track's end a repeating player starts it again; otherwise it stays at the end.
        if (position < sTrack.duration) {
            return position;
        }
        return sRepeat == Repeat.OFF || sTrack.duration <= 0 ? sTrack.duration : position % sTrack.duration;
    }

    private static void changed() {
        PlayerState state = playerState();
        for (Subscription<PlayerState> subscription : new ArrayList<>(SUBSCRIBERS)) {
            if (subscription.isCanceled()) {
                SUBSCRIBERS.remove(subscription);
            } else {
                subscription.deliver(state);
            }
        }
    }
}
