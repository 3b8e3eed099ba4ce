/*
 * Drives the rhythm tab of the main screen end to end under Robolectric, with shadowed media
 * store, media player, visualizer, audio recorder and accelerometer playing the phone. The strip
 * events the pages post are captured off the default EventBus into one list. Each test opens the
 * tab through open(), which creates and binds the two music services before starting the activity.
 * The test then clicks through a page and reads back both its views and the captured events. setUp
 * must run before open(), because it fills the media store and the recorder source that the
 * services and pages read. tearDown releases the microphone singletons and the activity before
 * unsubscribing.
 */
package com.dorvevo.musicstrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorvevo.musicstrip.device.BleService;
import com.dorvevo.musicstrip.main.MainActivity;
import com.dorvevo.musicstrip.rhythm.DeviceMicFragment;
import com.dorvevo.musicstrip.rhythm.HTZMMicFragment;
import com.dorvevo.musicstrip.rhythm.LocalMusicFragment;
import com.dorvevo.musicstrip.rhythm.LocalMusicService;
import com.dorvevo.musicstrip.rhythm.MicMusicManager;
import com.dorvevo.musicstrip.rhythm.PhoneMicFragment;
import com.dorvevo.musicstrip.rhythm.SportsFragment;
import com.dorvevo.musicstrip.rhythm.SpotifyMusicService;
import com.dorvevo.musicstrip.utils.LightUtils;
import com.dorvevo.musicstrip.utils.record.MicManager;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The rhythm pages through the app, with Robolectric's media store, media player, visualizer,
 * audio record and sensor shadows as the phone. What the pages send to the strip is read off the
 * event bus (BleService's input).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RhythmTest.VisualizerLimits.class)
public class RhythmTest {

    /** Robolectric's Visualizer leaves the static capture limits unanswered; a phone reports them. */
    @Implements(Visualizer.class)
    public static class VisualizerLimits extends ShadowVisualizer {
        /**
         * Returns capture sizes of 128 to 1024 samples, lowest first, in the two-element form
         * Visualizer.getCaptureSizeRange uses.
         */
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }

        /**
         * Visualizer capture rates are in millihertz, so 20000 allows up to 20 captures a second.
         */
        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    private Application app;
    /**
     * Kept so open() can hand this service's binder to bindService and closeApp() can destroy it
     * after the activity.
     */
    private ServiceController<LocalMusicService> local;
    private ServiceController<SpotifyMusicService> spotify;
    private ActivityController<MainActivity> main;
    /**
     * Default EventBus subscribers run on the posting thread, which need not be the main one, so
     * the list is synchronized and sent(Class) holds its lock while copying.
     */
    private final List<Object> sent = Collections.synchronizedList(new ArrayList<>());

    /**
     * Each subscriber only records the event; tests pick events out by class with sent(Class).
     */
    @Subscribe
    public void on(BleService.MusicColorEvent event) {
        sent.add(event);
    }

    @Subscribe
    public void on(BleService.ColorEvent event) {
        sent.add(event);
    }

    @Subscribe
    public void on(BleService.MicModeEvent event) {
        sent.add(event);
    }

    @Subscribe
    public void on(BleService.MicSpeedEvent event) {
        sent.add(event);
    }

    @Subscribe
    public void on(BleService.MicSwitchEvent event) {
        sent.add(event);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so no prompt blocks the pages; the microphone test denies RECORD_AUDIO
        // itself to exercise the prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
        BluetoothAdapter.getDefaultAdapter().enable();
        // isMusic is static and outlives a test, so it is reset here; the player and microphone
        // tests expect it to turn true once colours flow.
        BleService.isMusic = false;
        // The phone's music: two files are at the limits the scan leaves out (size, length).
        track("Alpha", 400000, 200000);
        track("Bravo", 500000, 61000);
        track("Charlie", 314573, 300000);
        // Delta is one byte under Charlie and Echo lasts exactly 60000 ms; the tests expect only
        // Alpha, Bravo and Charlie to be listed, in that order.
        track("Delta", 314572, 300000);
        track("Echo", 900000, 60000);
        // Every source reports 180000 ms, which is why the page shows 03:00 as the total for any
        // track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // The microphone hears a tone of 5 cycles per 1024 samples at half scale, in real time.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter persists across reads, so the sine continues without a phase jump
            // from one buffer to the next.
            long n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, n++) {
                    // 16384 is half the 16-bit full scale, and 5 * n / 1024 makes five whole
                    // periods in every 1024 samples.
                    data[offset + i] = (short) (16384 * Math.sin(2 * Math.PI * 5 * n / 1024));
                }
                try {
                    // Pacing each read at 20 ms keeps the recorder from spinning and gives colours
                    // a steady cadence for waitFor and the 100 ms silence check.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupted read reports zero samples instead of throwing, and the
                    // counter keeps its value.
                    return 0;
                }
                return size;
            }
        });
        // Registered last, so only events posted after setUp finishes are captured.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The microphone managers are singletons that outlive the activity, so they are stopped
        // and unhooked first; otherwise a recorder started in one test could keep posting colours
        // into the next.
        MicManager.getInstance().stopRecording();
        MicMusicManager.getInstance().setListener(null);
        closeApp();
        EventBus.getDefault().unregister(this);
    }

    private void track(String title, int size, int duration) {
        // Size is in bytes and duration in milliseconds, the standard units of these media store
        // columns.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, "Ann");
        values.put(MediaStore.Audio.Media.SIZE, size);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Opens the main screen's rhythm tab (the system binds the two music services) and returns a page. */
    private <T extends Fragment> T open(Class<T> type) {
        // The services are created first and their binders are registered with the shadow
        // application. When MainActivity binds during setup() it therefore receives these very
        // instances, which the tests inspect through local and spotify.
        local = Robolectric.buildService(LocalMusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalMusicService.class),
                local.get().onBind(null));
        spotify = Robolectric.buildService(SpotifyMusicService.class).create();
        // The Spotify service is matched by a full intent rather than by component name alone.
        Intent intent = new Intent(app, SpotifyMusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                spotify.get().onBind(intent));
        // setup() takes the activity through create, start, resume and visible before the rhythm
        // button is clicked; idling then finishes the fragment work so page() can find the page.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rhythm_btn).performClick();
        idle(0);
        return page(type);
    }

    private void closeApp() {
        // main is null before any open() and after an earlier close, so tearDown can call this
        // unconditionally; the activity is torn down before the services it was bound to.
        if (main != null) {
            main.pause().stop().destroy();
            local.destroy();
            spotify.destroy();
            main = null;
        }
    }

    private <T extends Fragment> T page(Class<T> type) {
        return find(main.get().getSupportFragmentManager(), type);
    }

    private <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Depth-first: a fragment of the wanted class wins, otherwise its child fragments are
            // searched, so pages nested inside the rhythm tab are found; null means none matched.
            T page = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    private void idle(long millis) {
        // Runs main-looper tasks due within the given span of Robolectric's paused clock; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls about every 10 ms and fails after 301 tries, roughly 3 s. Each round idles the
        // main looper so that work posted to it from background threads gets to run.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 300) {
                fail("timed out");
            }
            Thread.sleep(10);
            idle(0);
        }
    }

    private <T> List<T> sent(Class<T> type) {
        List<T> events = new ArrayList<>();
        // A synchronized list's iterator is not synchronized itself, so the copy is made under the
        // list's own lock.
        synchronized (sent) {
            for (Object event : sent) {
                if (type.isInstance(event)) {
                    events.add(type.cast(event));
                }
            }
        }
        return events;
    }

    private List<String> lastMusicColour(int noise) {
        List<BleService.MusicColorEvent> events = sent(BleService.MusicColorEvent.class);
        // Decodes the newest colour event with the given noise floor; it throws if no colour has
        // been sent yet.
        return LightUtils.getMusicColor(events.get(events.size() - 1).data, noise);
    }

    /** Colours sent while the microphone is off: none once recording has stopped. */
    private void assertSilentAfterStop() throws InterruptedException {
        // Clears, then waits 100 ms, five times the recorder's 20 ms read pace, so a recorder
        // still running would have posted a colour by then.
        sent.clear();
        Thread.sleep(100);
        assertTrue(sent(BleService.MusicColorEvent.class).isEmpty());
    }

    /** Whether the view draws anything (the visualizers have no background). */
    private boolean draws(View view) {
        // A fixed 320 by 200 size lays the view out independently of the window. In native
        // graphics mode the bitmap holds real pixels, and any non-zero pixel counts as drawn
        // because transparent is 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 200);
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 200; y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private String title(ListView list, int position) {
        // Builds a fresh row from the adapter rather than reading a laid-out child, so it works
        // for positions not on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.music_name_tv)).getText().toString();
    }

    @Test
    public void localMusicListsPlaysSendsColoursKeepsHistoryAndStopsForOtherPages() {
        View page = open(LocalMusicFragment.class).getView();
        ListView list = page.findViewById(R.id.lv);
        // Three of the five inserted tracks pass the scan.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Charlie", title(list, 2));

        // Position 1 is Bravo; idling 2500 ms advances the shadowed player clock so the time views
        // and bar update.
        list.performItemClick(null, 1, 0);
        idle(2500);
        assertTrue(local.get().isPlaying());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.flag_img).getVisibility());
        assertEquals("00:02", ((TextView) page.findViewById(R.id.current_time_tv)).getText().toString());
        assertEquals("03:00", ((TextView) page.findViewById(R.id.total_time_tv)).getText().toString());
        assertEquals(11, ((SeekBar) page.findViewById(R.id.progress_bar)).getProgress());

        // The player's sound, as the visualizer hears it: a bass bin at half scale.
        Visualizer visualizer = ReflectionHelpers.getField(local.get(), "mVisualizer");
        ShadowVisualizer ear = Shadow.extract(visualizer);
        ear.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                // Index 2k holds bin k's real part. As with the 100 at the same bin in the last
                // test, the expected level is twice the value, here 2 x 64 = 128 red.
                fft[2 * 3] = 64;
                return Visualizer.SUCCESS;
            }
        });
        // The capture is expected to reach the strip with no idling, so the colour is checked
        // straight away.
        ear.triggerDataCapture();
        assertTrue(BleService.isMusic);
        assertEquals(LightUtils.getColor(128, 0, 0), lastMusicColour(0));

        // Next, then the history (newest first); playing Bravo from it again keeps it once.
        page.findViewById(R.id.next_play_btn).performClick();
        // From Bravo, next plays Charlie, so the history reads Charlie then Bravo.
        idle(1000);
        page.findViewById(R.id.history_cb).performClick();
        ListView history = page.findViewById(R.id.history_lv);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("Charlie", title(history, 0));
        // Row 1 is Bravo; replaying it moves it to the top instead of adding a second entry.
        history.performItemClick(null, 1, 0);
        idle(1000);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("Bravo", title(history, 0));

        // The play-mode button cycles; another page taking the strip pauses the music.
        page.findViewById(R.id.in_order_play_btn).performClick();
        idle(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.single_play_btn).getVisibility());
        assertEquals(LocalMusicService.PlayMode.SINGLE_PLAY.getMode(), local.get().getPlayMode());
        // Starting the device microphone page is how each test here makes another page take the
        // strip.
        page(DeviceMicFragment.class).getView().findViewById(R.id.device_mic_start_btn).performClick();
        idle(0);
        assertFalse(local.get().isPlaying());

        // Playing and pausing again and again keeps one progress tick a second.
        for (int i = 0; i < 5; i++) {
            // Five toggles from paused leave the music playing.
            page.findViewById(R.id.start_pause_btn).performClick();
        }
        idle(0);
        int[] ticks = {0};
        // Registered after the toggles, this listener counts the state callbacks during 3000 ms of
        // idling. Three means one a second, however many times play was toggled.
        local.get().setMusicPlayListener(new LocalMusicService.MusicPlayListener() {
            @Override
            public void onPlayMusicFound(List<LocalMusicService.MusicItem> items, int playIndex) {
            }

            @Override
            public void onPlayStateChanged(int playIndex, LocalMusicService.MusicItem musicItem, boolean isPlaying) {
                ticks[0]++;
            }

            @Override
            public void onPlayProgressChanged(long duration, long progress, String formatProgress, String formatDuration) {
            }
        });
        idle(3000);
        assertEquals(3, ticks[0]);
    }

    @Test
    public void micPagesAskPermissionThenDrawAndSendColoursUntilOff() throws Exception {
        // Denied before opening, so the page shows its permission tips as soon as it appears.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        View mic = open(HTZMMicFragment.class).getView();
        assertEquals(app.getString(R.string.mic_permission_tips),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        CheckBox on = mic.findViewById(R.id.switch_cb);
        on.performClick();
        // Checking the box and confirming the dialog make the activity request the permission.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(main.get()).getLastRequestedPermission();
        // Robolectric records the request without answering it, so the grant is made on the shadow
        // application and the result is delivered by hand with the recorded request code.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The recorder runs on its own thread at real-time pace, so the test polls rather than
        // idling a fixed time.
        waitFor(() -> !sent(BleService.MusicColorEvent.class).isEmpty());
        assertTrue(BleService.isMusic);
        // The half-scale tone at 5 cycles per 1024 samples is expected to light red at 128, with
        // green and blue dark.
        assertEquals(LightUtils.getColor(128, 0, 0), lastMusicColour(0));
        idle(0);
        // Idling first runs what the page posted to the main thread before the view is drawn.
        assertTrue(draws(mic.findViewById(R.id.line_bar_view)));
        on.performClick();
        assertSilentAfterStop();
        // Another page taking the strip stops the recording and unchecks the box.
        on.performClick();
        // Recording again before the device microphone takes over, so the takeover has a running
        // recorder to stop.
        waitFor(() -> !sent(BleService.MusicColorEvent.class).isEmpty());
        page(DeviceMicFragment.class).getView().findViewById(R.id.device_mic_start_btn).performClick();
        idle(0);
        assertFalse(on.isChecked());
        assertSilentAfterStop();

        View phone = page(PhoneMicFragment.class).getView();
        View bars = phone.findViewById(R.id.visualizerView);
        // The phone microphone page starts and stops through two separate layouts.
        phone.findViewById(R.id.start_record_layout).performClick();
        waitFor(() -> !sent(BleService.MusicColorEvent.class).isEmpty());
        idle(0);
        assertTrue(draws(bars));
        phone.findViewById(R.id.stop_record_layout).performClick();
        // Stopping also hides the bar visualizer.
        assertEquals(View.GONE, bars.getVisibility());
        assertSilentAfterStop();
        // Closing the app while the page records lets the microphone go.
        idle(0);
        // Idling after the stop lets its main-thread work finish before recording restarts.
        phone.findViewById(R.id.start_record_layout).performClick();
        waitFor(() -> !sent(BleService.MusicColorEvent.class).isEmpty());
        // The activity is destroyed while the page still records; the silence check shows the
        // microphone was released, and tearDown's closeApp is then a no-op.
        closeApp();
        assertSilentAfterStop();
    }

    @Test
    public void sportsShakeOverThresholdSendsCappedColourUntilOffOrStopped() throws InterruptedException {
        View page = open(SportsFragment.class).getView();
        CheckBox on = page.findViewById(R.id.switch_cb);
        // No accelerometer: the box does not stay on.
        on.performClick();
        assertFalse(on.isChecked());
        // The accelerometer is added on the activity's SensorManager, the one whose shadow the
        // listener checks read.
        SensorManager sensors = main.get().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        on.performClick();
        // The first reading is a baseline. The changes after it are (200, 100, 50), then (2.75, 4,
        // 0) with length about 4.85, then (6, 8, 0) with length 10.
        float[][] readings = {{0, 0, 0}, {200, 100, 50}, {202.75f, 104, 50}, {208.75f, 112, 50}};
        for (float[] values : readings) {
            Thread.sleep(100); // the detector reads the wall clock
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(values).setTimestamp(1).build());
        }
        // Red is capped at 255; a change of 4.85 in 100 ms or more is under the threshold, of 10 is not.
        List<BleService.ColorEvent> colours = sent(BleService.ColorEvent.class);
        // Only the first and third changes give a colour, each channel 1.5 times that axis's
        // change: 300 capped to 255, then 150 and 75; then 9, 12 and 0.
        assertEquals(2, colours.size());
        assertEquals("255 150 75", rgb(colours.get(0)));
        assertEquals("9 12 0", rgb(colours.get(1)));

        // Unchecking is expected to unregister the sensor listener, and checking again to register
        // it.
        on.performClick();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        on.performClick();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        // Another page taking the strip unchecks the box and unregisters the listener as well.
        page(DeviceMicFragment.class).getView().findViewById(R.id.device_mic_start_btn).performClick();
        idle(0);
        assertFalse(on.isChecked());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    private static String rgb(BleService.ColorEvent colour) {
        // Joins the event's red, green and blue fields with spaces, read reflectively by name.
        return ReflectionHelpers.getField(colour, "red") + " " + ReflectionHelpers.getField(colour, "green")
                + " " + ReflectionHelpers.getField(colour, "blue");
    }

    @Test
    public void deviceMicSendsModeKeptAcrossRestartsSpeedAndSwitch() {
        View page = open(DeviceMicFragment.class).getView();
        // Cleared so that get(0) below is the first event of each type caused by the clicks.
        sent.clear();
        page.findViewById(R.id.gentle_btn).performClick();
        assertEquals(LightUtils.getMicMode(2), sent(BleService.MicModeEvent.class).get(0).datas);
        ((SeekBar) page.findViewById(R.id.seek_bar)).setProgress(40);
        assertEquals(LightUtils.getMicSpeed(40), sent(BleService.MicSpeedEvent.class).get(0).datas);

        page.findViewById(R.id.device_mic_start_btn).performClick();
        // Switch value 1 is expected within 600 ms of main-looper time after the start click, and
        // the start button then hides.
        idle(600);
        assertEquals(LightUtils.getMicSwitch(1), sent(BleService.MicSwitchEvent.class).get(0).datas);
        assertEquals(View.GONE, page.findViewById(R.id.device_mic_start_btn).getVisibility());
        page.findViewById(R.id.device_mic_stop_btn).performClick();
        // Start and stop each send a switch event, so the newest one is checked.
        List<BleService.MicSwitchEvent> switches = sent(BleService.MicSwitchEvent.class);
        assertEquals(LightUtils.getMicSwitch(0), switches.get(switches.size() - 1).datas);
        assertEquals(View.VISIBLE, page.findViewById(R.id.device_mic_start_btn).getVisibility());

        // Reopening builds a new activity and new services; the gentle choice survives and is sent
        // again when the page opens.
        closeApp();
        sent.clear();
        page = open(DeviceMicFragment.class).getView();
        assertTrue(((RadioButton) page.findViewById(R.id.gentle_btn)).isChecked());
        assertEquals(LightUtils.getMicMode(2), sent(BleService.MicModeEvent.class).get(0).datas);
    }

    @Test
    public void playNextAndLastFollowTheModeAtTheListEnds() {
        // The track played last was the eighth, deleted since: the list starts again at the first.
        MusicStrip.getInstance().savePreference("LAST_LOCAL_MUSIC_PLAYED", 7);
        open(LocalMusicFragment.class);
        LocalMusicService music = local.get();
        // In order, the ends wrap: next from 2 goes to 0 and last from 0 goes to 2.
        music.setPlayMode(LocalMusicService.PlayMode.IN_ORDER_PLAY.getMode());
        music.playNext();
        assertEquals(1, music.getCurrentPlayIndex());
        music.play(2);
        music.playNext();
        assertEquals(0, music.getCurrentPlayIndex());
        music.playLast();
        assertEquals(2, music.getCurrentPlayIndex());
        music.playLast();
        assertEquals(1, music.getCurrentPlayIndex());
        // Single play keeps the current index on both next and last.
        music.setPlayMode(LocalMusicService.PlayMode.SINGLE_PLAY.getMode());
        music.playNext();
        music.playLast();
        assertEquals(1, music.getCurrentPlayIndex());
        music.setPlayMode(LocalMusicService.PlayMode.RANDOM_PLAY.getMode());
        // Random play is only checked to stay inside the three-track list, over 20 steps.
        for (int i = 0; i < 20; i++) {
            music.playNext();
            assertTrue(music.getCurrentPlayIndex() >= 0 && music.getCurrentPlayIndex() < 3);
        }
    }

    @Test
    public void historyIsNewestFirstOnceEachAndOutlivesTheService() {
        open(LocalMusicFragment.class);
        // Alpha, Bravo, Alpha: the repeated Alpha moves to the front rather than appearing twice,
        // leaving two entries.
        local.get().play(0);
        local.get().play(1);
        local.get().play(0);
        // The history is then read from a newly created service, after the first one was
        // destroyed.
        closeApp();
        open(LocalMusicFragment.class);
        List<LocalMusicService.MusicItem> history = local.get().getHistoryMusicPlayed();
        assertEquals(2, history.size());
        assertEquals("Alpha", history.get(0).title);
        assertEquals("Bravo", history.get(1).title);
    }

    @Test
    public void fftFrameBecomesBassMiddleTrebleColourAndQuietBandsStayDark() {
        // A 1024-byte frame holds 512 bins. Bytes 0 and 1 are the real parts at 0 Hz and at half
        // the sampling rate. From index 2, bin k has its real part at 2k and its imaginary part at
        // 2k+1.
        byte[] frame = new byte[1024];
        frame[0] = 127; // 0 Hz and half the sampling rate are no band
        frame[1] = 127;
        frame[2 * 3] = 100; // bass, level 200
        frame[2 * 20 + 1] = -64; // middle, level 128
        frame[2 * 300] = 127; // treble, over full scale: capped at 255
        frame[2 * 300 + 1] = 127;
        // Levels are twice the bin magnitude: 100 at bin 3 gives 200, and -64 imaginary at bin 20
        // gives 128. Bin 300 at (127, 127) gives about 2 x 179.6 = 359, capped to 255.
        MicMusicManager.getInstance().parseFFTData(frame);
        assertEquals(LightUtils.getColor(200, 128, 255), lastMusicColour(0));
        // With noise 150 the middle level of 128 falls under the floor and goes dark, while 200
        // and 255 stay lit.
        assertEquals(LightUtils.getColor(200, 0, 255), lastMusicColour(150));
        // A frame of all zero bins leaves every band dark.
        MicMusicManager.getInstance().parseFFTData(new byte[1024]);
        assertEquals(LightUtils.getColor(0, 0, 0), lastMusicColour(0));
    }
}
