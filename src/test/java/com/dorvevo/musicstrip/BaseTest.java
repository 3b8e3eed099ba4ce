/*
 * Robolectric tests that open activities and services through controllers and record each one so
 * tearDown can close them. The services the pages bind to are real instances whose binders are
 * registered with the shadow application. Main-looper time moves only through idle, so delayed
 * posts run when a test advances the clock. The tests act through clicks and key events and check
 * started intents, toasts, dialogs and fragments; the last ones call the cache, preferences and
 * event bus directly.
 */
package com.dorvevo.musicstrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorvevo.infrastructure.commom.cache.CacheManager;
import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.color.HTZMColorFragment;
import com.dorvevo.musicstrip.device.BleService;
import com.dorvevo.musicstrip.device.DeviceFragment;
import com.dorvevo.musicstrip.main.MainActivity;
import com.dorvevo.musicstrip.main.SetActivity;
import com.dorvevo.musicstrip.main.SplashActivity;
import com.dorvevo.musicstrip.mode.HTZMModeFragment;
import com.dorvevo.musicstrip.rhythm.LocalMusicService;
import com.dorvevo.musicstrip.rhythm.RhythmFragment;
import com.dorvevo.musicstrip.rhythm.SpotifyMusicService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/** Splash, the main screen and its start-up, crash capture, and the shared foundation's rules. */
@RunWith(RobolectricTestRunner.class)
public class BaseTest {

    /**
     * Both location permissions, granted together by allowAll and checked in the order the app
     * asks.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private MusicStrip app;
    /**
     * Every controller a test opens is kept so tearDown can close it.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    /**
     * Kept apart so a test can deliver the start intent to the same instance the pages bound to.
     */
    private ServiceController<BleService> bleService;

    @Before
    public void setUp() {
        app = (MusicStrip) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : activities) {
            // A test may already have destroyed its activity, as
            // startsBleServiceInForegroundAndStopsItOnLeaving does, so that one is not destroyed
            // twice.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        for (ServiceController<?> controller : services) {
            controller.destroy();
        }
        // Runs what closing posted to the main looper before the next test starts.
        idle(0);
    }

    /** The system's part: the services the pages bind to, running. */
    private void runBoundServices() {
        // Only created, not started: a start command comes only from the app's own start request,
        // delivered by a test.
        bleService = Robolectric.buildService(BleService.class).create();
        services.add(bleService);
        bind(BleService.class, bleService.get());
        ServiceController<LocalMusicService> local = Robolectric.buildService(LocalMusicService.class).create();
        services.add(local);
        bind(LocalMusicService.class, local.get());
        ServiceController<SpotifyMusicService> spotify = Robolectric.buildService(SpotifyMusicService.class).create();
        services.add(spotify);
        bind(SpotifyMusicService.class, spotify.get());
    }

    private void bind(Class<?> type, Service service) {
        Intent intent = new Intent(app, type);
        // The service's own onBind gives the binder that the shadow hands back to any bindService
        // for this component.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible; the 100 ms idle then lets
        // short posts from start-up run.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        idle(100);
        return controller;
    }

    private MainActivity openMain() {
        // Permissions and Bluetooth are set first and the services registered before the activity
        // opens, so start-up finds them ready.
        allowAll();
        runBoundServices();
        return open(MainActivity.class, null).get();
    }

    /** The user's answers to the start-up requests given in advance: location and mic allowed, Bluetooth on. */
    private void allowAll() {
        shadowOf(app).grantPermissions(LOCATION);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    private static void idle(long ms) {
        // Advances the paused main-looper clock by ms and runs everything then due; 0 runs only
        // what is already due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The 100 ms lets effects posted with a short delay after the click take place.
        idle(100);
    }

    /** Robolectric draws no frames, and the drawer slides on them: these are its frames. */
    private static void slide(DrawerLayout drawer) {
        // Sixty 16 ms steps give the drawer about 960 ms of frames to finish sliding.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            idle(16);
        }
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.title_tv)).getText().toString();
    }

    private static boolean isBleService(Intent intent) {
        // Expects an explicit intent; a non-null intent without a component would throw here.
        return intent != null && BleService.class.getName().equals(intent.getComponent().getClassName());
    }

    @Test
    public void splashShowsGifThenOpensMain() {
        allowAll();
        runBoundServices();
        SplashActivity splash = open(SplashActivity.class, null).get();
        GifImageView gif = splash.findViewById(R.id.gif_iv);
        GifDrawable drawable = (GifDrawable) gif.getDrawable();
        // The GIF plays once the splash is up, and its positive width shows it decoded.
        assertTrue(drawable.isRunning());
        assertTrue(drawable.getIntrinsicWidth() > 0);

        // Nothing is started at 2800 ms but the main screen is by 3000 ms, pinning the delay
        // between the two.
        idle(2800);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Leaving the splash stops the animation as well.
        assertFalse(drawable.isRunning());

        // The main screen is opened with the very intent the splash sent.
        MainActivity main = open(MainActivity.class, next).get();
        assertEquals(main.getString(R.string.color_title_strs), title(main));
    }

    @Test
    public void menuSwitchesPagesDrawerSettingsAndTips() {
        MainActivity main = openMain();
        FragmentManager fm = main.getSupportFragmentManager();
        // Pages are found by tag, the simple name of their class.
        Fragment color = fm.findFragmentByTag(HTZMColorFragment.class.getSimpleName());
        assertTrue(color.isVisible());

        // The colour page's tip.
        click(main, R.id.tips_btn);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.delete_custom_color), shadowOf(tip).getMessage().toString());
        tip.dismiss();

        click(main, R.id.mode_btn);
        Fragment mode = fm.findFragmentByTag(HTZMModeFragment.class.getSimpleName());
        assertTrue(mode.isVisible());
        // Switching hides the previous page rather than removing it.
        assertTrue(color.isHidden());
        assertEquals(main.getString(R.string.mode_title_strs), title(main));
        assertEquals(View.GONE, main.findViewById(R.id.tips_btn).getVisibility());

        click(main, R.id.rhythm_btn);
        assertTrue(fm.findFragmentByTag(RhythmFragment.class.getSimpleName()).isVisible());
        assertTrue(mode.isHidden());
        assertEquals(main.getString(R.string.rhythm_title_strs), title(main));

        // Back to colour: the same page, shown again rather than made anew.
        click(main, R.id.color_btn);
        // assertSame proves the colour page was kept and shown again, not created anew.
        assertSame(color, fm.findFragmentByTag(HTZMColorFragment.class.getSimpleName()));
        assertTrue(color.isVisible());
        assertEquals(main.getString(R.string.color_title_strs), title(main));
        // Rhythm again: its pages claim the title back.
        click(main, R.id.rhythm_btn);
        assertEquals(main.getString(R.string.rhythm_title_strs), title(main));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View devices = main.findViewById(R.id.device_layout);
        click(main, R.id.menu_btn);
        slide(drawer);
        // The menu button both opens and closes the device drawer.
        assertTrue(drawer.isDrawerOpen(devices));
        click(main, R.id.menu_btn);
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(devices));

        click(main, R.id.set_btn);
        assertEquals(SetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Turning the phone makes the screen anew from its saved state: still one device list.
        ActivityController<?> turned = activities.get(activities.size() - 1).recreate();
        idle(100);
        int lists = 0;
        for (Fragment fragment : ((MainActivity) turned.get()).getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof DeviceFragment ? 1 : 0;
        }
        // One DeviceFragment after recreation: the restored one is not joined by a second.
        assertEquals(1, lists);
    }

    @Test
    public void backClosesDrawerThenNeedsTwoPressesWithinTwoSeconds() throws Exception {
        MainActivity main = openMain();
        String exitTip = main.getString(R.string.click_one_more_time_and_exit_strs);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View devices = main.findViewById(R.id.device_layout);
        click(main, R.id.menu_btn);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(devices));
        // With the drawer open, back only closes it and shows no exit tip.
        back(main);
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(devices));
        assertEquals(0, ShadowToast.shownToastCount());

        // The 2 s rule reads the wall clock, which Robolectric leaves running: real waits here.
        back(main);
        // With the drawer closed, a first back shows the exit tip without leaving.
        assertEquals(exitTip, ShadowToast.getTextOfLatestToast());
        // More than 2 s later the first press has expired, so this press shows the tip again
        // instead of finishing.
        Thread.sleep(2100);
        back(main);
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // A second press within the window finishes the screen.
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void startsBleServiceInForegroundAndStopsItOnLeaving() {
        allowAll();
        runBoundServices();
        ActivityController<MainActivity> controller = open(MainActivity.class, null);
        // Opening the main screen asks for BleService to be started; the intent is then delivered
        // by hand to the instance already bound.
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(isBleService(started));
        bleService.withIntent(started).startCommand(0, 1);
        // Handling the start command puts the service in the foreground with a notification.
        assertNotNull(shadowOf(bleService.get()).getLastForegroundNotification());

        // The system reports the service as running; leaving the main screen stops it.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, BleService.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // ActivityManager is made to list BleService as running before the screen is destroyed.
        shadowOf(am).setServices(Collections.singletonList(info));
        controller.pause().stop().destroy();
        assertTrue(isBleService(shadowOf(app).getNextStoppedService()));
    }

    @Test
    public void locationRefusedShowsTipAndBluetoothAskedWhenOff() {
        // No allowAll: the location permissions are not granted when the screen opens.
        runBoundServices();
        MainActivity refused = open(MainActivity.class, null).get();
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle(0);
        assertEquals(refused.getString(R.string.location_permission_tips),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With location refused, no service is started.
        assertNull(shadowOf(app).getNextStartedService());

        // Allowed, with Bluetooth off: the user is asked to switch it on, then the service starts.
        BluetoothAdapter.getDefaultAdapter().disable();
        MainActivity main = open(MainActivity.class, null).get();
        request = shadowOf(main).getLastRequestedPermission();
        // Granted in the shadow too, so later permission checks agree with the result passed in.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle(0);
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        // While Bluetooth is off the service still waits.
        assertNull(shadowOf(app).getNextStartedService());
        // Bluetooth is enabled before the OK result arrives, so the screen finds it on when it
        // goes on.
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
        idle(0);
        assertTrue(isBleService(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void crashOnAnyThreadIsWrittenReportedThenHandedOn() throws Exception {
        File crashDir = new File(app.getFilesDir(), "crash");
        List<String> seenByPrevious = new ArrayList<>();
        // Saved so finally can restore it and later tests keep their handler.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // The handler that was there before the app's: it must run last, after the file and report.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            File[] files = crashDir.listFiles();
            // The report is seen through log lines under that tag that start with reportError and
            // name the crash message.
            seenByPrevious.add(e.getMessage() + " files=" + (files == null ? 0 : files.length)
                    + " reported=" + ShadowLog.getLogsForTag("MobclickAgent").stream()
                    .anyMatch(log -> log.msg.startsWith("reportError") && log.msg.contains("boom")));
        });
        com.dorvevo.musicstrip.crash.AppCrashHandler.getInstance(app);
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom");
            }, "worker");
            worker.start();
            // join returns only after the dying thread has run the whole uncaught-exception chain.
            worker.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        // The previous handler ran exactly once, after one crash file was written and the report
        // logged.
        assertEquals(Collections.singletonList("boom files=1 reported=true"), seenByPrevious);
        String text = new String(java.nio.file.Files.readAllBytes(crashDir.listFiles()[0].toPath()));
        assertTrue(text.contains("IllegalStateException: boom"));
        // The crash file names both the exception and the thread it was thrown on.
        assertTrue(text.contains("thread: worker"));
    }

    @Test
    public void cacheRoundTripsObjectsAndMissesUnknownKeys() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        CacheManager.writeObject(list, "BASE_KEY");
        assertEquals(list, CacheManager.readObject("BASE_KEY"));
        // Writing the same key again replaces the old object.
        CacheManager.writeObject(new ArrayList<>(Collections.singletonList("c")), "BASE_KEY");
        assertEquals(Collections.singletonList("c"), CacheManager.readObject("BASE_KEY"));
        // Each key is stored as a file of that name in the app's files directory.
        assertTrue(new File(app.getFilesDir(), "BASE_KEY").exists());
        // A key never written reads back as null rather than failing.
        assertNull(CacheManager.readObject("NEVER_WRITTEN"));
    }

    @Test
    public void preferencesFallBackToDefaultsUntilSaved() {
        // The defaults come back while nothing is saved under these keys.
        assertEquals(7, app.readInt("BASE_INT", 7));
        assertNull(app.readString("BASE_STR", null));
        app.savePreference("BASE_INT", 3);
        app.savePreference("BASE_STR", "x");
        assertEquals(3, app.readInt("BASE_INT", 7));
        assertEquals("x", app.readString("BASE_STR", null));
    }

    public static class MainEvent {
    }

    public static class BackgroundEvent {
    }

    /**
     * Records the thread each handler ran on; the latch lets the test wait for the background
     * delivery.
     */
    public static class Subscriber {
        volatile Thread mainThread;
        volatile Thread backgroundThread;
        final CountDownLatch background = new CountDownLatch(1);

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(MainEvent event) {
            mainThread = Thread.currentThread();
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onEvent(BackgroundEvent event) {
            backgroundThread = Thread.currentThread();
            background.countDown();
        }
    }

    @Test
    public void eventAgentDeliversOnTheThreadEachSubscriberAsks() throws Exception {
        // An object without @Subscribe methods can be registered without an error.
        EventAgent.register(new MainEvent());
        Subscriber subscriber = new Subscriber();
        EventAgent.register(subscriber);
        // Registering the same subscriber twice is allowed as well.
        EventAgent.register(subscriber);
        try {
            // Posted off the main thread, a MAIN handler is queued on the main looper, which stays
            // paused until idle.
            Thread poster = new Thread(() -> EventAgent.post(new MainEvent()));
            poster.start();
            poster.join();
            // Not delivered yet: the main looper has not run.
            assertNull(subscriber.mainThread);
            idle(0);
            assertSame(Looper.getMainLooper().getThread(), subscriber.mainThread);

            EventAgent.post(new BackgroundEvent());
            // A BACKGROUND handler runs on another thread, so the test waits on the latch, up to 5
            // s.
            assertTrue(subscriber.background.await(5, TimeUnit.SECONDS));
            assertNotSame(Looper.getMainLooper().getThread(), subscriber.backgroundThread);
        } finally {
            EventAgent.unregister(subscriber);
        }
        // After unregister a new post must not reach the subscriber, so the field is cleared
        // first.
        subscriber.mainThread = null;
        EventAgent.post(new MainEvent());
        idle(0);
        assertNull(subscriber.mainThread);
    }
}
