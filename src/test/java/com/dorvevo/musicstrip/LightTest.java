/*
 * Opens the app's screens under Robolectric with BleService connected to shadowed GATT devices
 * from connect(), acts on the views, and checks through sent() the last bytes each device
 * received. BleService is created and started in setUp before any connect or activity, and every
 * activity opened through open() is kept so tearDown can destroy it. Several tests open a second
 * activity while the first is still alive, to check what the app persisted. The last test calls
 * the byte builders directly, with no device involved.
 */
package com.dorvevo.musicstrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentPagerAdapter;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.dorvevo.infrastructure.commom.cache.CacheManager;
import com.dorvevo.musicstrip.device.BleService;
import com.dorvevo.musicstrip.fastble.data.BleDevice;
import com.dorvevo.musicstrip.main.MainActivity;
import com.dorvevo.musicstrip.set.DelayActivity;
import com.dorvevo.musicstrip.utils.LightAUtils;
import com.dorvevo.musicstrip.utils.LightCRGBUtils;
import com.dorvevo.musicstrip.utils.LightUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The colour, mode and timer pages and the main switch, each ending in the bytes a connected
 * strip receives (Robolectric's Bluetooth shadows stand in for the strip), then the builders.
 */
@RunWith(RobolectricTestRunner.class)
public class LightTest {

    /**
     * Every activity opened by open(), each destroyed in tearDown in pause, stop, destroy order.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private ServiceController<BleService> service;
    /**
     * Counter for unique MACs: the first connect uses …:EE:01, the next …:EE:02.
     */
    private int devices;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Location and the Bluetooth connect and scan permissions are granted up front, so no
        // screen or service call waits on a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter.getDefaultAdapter().enable();
        // Started before any test connects, since connect() calls connectDevice on this instance.
        service = Robolectric.buildService(BleService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : activities) {
            controller.pause().stop().destroy();
        }
        service.destroy();
    }

    @Test
    public void colourPageSendsWheelSwatchBrightnessNightAndKeepsThem() {
        ShadowBluetoothGatt strip = connect("HTZM-1");
        View page = open(MainActivity.class).findViewById(R.id.content_layout);

        View wheel = page.findViewById(R.id.color_view);
        // The wheel's right edge at mid-height picks pure red, sent as 01FF0000.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() - 1, wheel.getHeight() / 2f);
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() - 1, wheel.getHeight() / 2f);
        sent(strip, "01FF0000");
        sleep(200); // down and up each send the colour, on their own threads: both are out

        RecyclerView common = page.findViewById(R.id.common_r_v);
        swatch(common, 1).performClick();
        idle();
        sent(strip, "01E60012");
        // The selected swatch gets an opaque black background, and the others a fully transparent
        // one.
        assertEquals(0xFF000000, ((ColorDrawable) swatch(common, 1).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) swatch(common, 0).getBackground()).getAlpha());

        SeekBar bright = page.findViewById(R.id.seek_bar);
        bright.setProgress(200);
        shadowOf(bright).getOnSeekBarChangeListener().onStopTrackingTouch(bright);
        // 02 followed by 200 as C8. Ticking night sends 1E, and unticking restores C8.
        sent(strip, "02C8");
        page.findViewById(R.id.night_cb).performClick();
        sent(strip, "021E");
        page.findViewById(R.id.night_cb).performClick();
        sent(strip, "02C8");

        // add: the dialog opens on the last colour sent, OK puts it in the custom row
        page.findViewById(R.id.add_btn).performClick();
        // OK in the add dialog stores the last colour sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView custom = page.findViewById(R.id.custom_r_v);
        idle();
        assertEquals(1, custom.getAdapter().getItemCount());
        // Polls the cache key until the custom colour is stored.
        waitFor(() -> CacheManager.readObject("HTZM_CUSTOM_COLOR") != null);

        // a restart shows the saved level and the custom colour, and night mode returns to it
        MainActivity main = open(MainActivity.class);
        View again = main.findViewById(R.id.content_layout);
        RecyclerView kept = again.findViewById(R.id.custom_r_v);
        waitFor(() -> kept.getAdapter().getItemCount() == 1);
        assertEquals(200, ((SeekBar) again.findViewById(R.id.seek_bar)).getProgress());
        again.findViewById(R.id.night_cb).performClick();
        sent(strip, "021E");
        again.findViewById(R.id.night_cb).performClick();
        sent(strip, "02C8");

        // a long press asks, OK deletes
        kept.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, kept.getAdapter().getItemCount());

        main.findViewById(R.id.tips_btn).performClick();
        // The tips button shows the delete-custom-colour message.
        assertEquals(main.getString(R.string.delete_custom_color),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void clockButtonShowsForCrgbAndOpensTimers() {
        MainActivity main = open(MainActivity.class);
        View clock = main.findViewById(R.id.clock_ib);
        connect("HTZM-1");
        // Lets the service finish the HTZM connection before checking that the button stays
        // hidden.
        sleep(200);
        assertEquals(View.GONE, clock.getVisibility());
        // Connecting a CRGB strip shows the clock button.
        connect("CRGB-1");
        assertEquals(View.VISIBLE, clock.getVisibility());
        clock.performClick();
        assertEquals(DelayActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modePageHasFiveTabsAndSendsModeAndSpeed() {
        ShadowBluetoothGatt strip = connect("HTZM-1");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.mode_btn).performClick();
        idle();
        ViewGroup tabs = main.findViewById(R.id.tab_layout);
        String[] titles = main.getResources().getStringArray(R.array.default_new_mode_type);
        // Five tabs, titled from default_new_mode_type.
        assertEquals(5, tabs.getChildCount());
        assertEquals(titles[4], ((TextView) tabs.getChildAt(4)).getText().toString());

        tabs.getChildAt(4).performClick();
        idle();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(4, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(4).isSelected());
        RecyclerView modes = ((FragmentPagerAdapter) pager.getAdapter()).getItem(4).getView().findViewById(R.id.mode_rv);
        // The last tab lists 12 modes; tapping item 1 sends 051F and gives it the selected
        // background.
        assertEquals(12, modes.getAdapter().getItemCount());
        swatch(modes, 1).findViewById(R.id.content_layout).performClick();
        idle();
        sent(strip, "051F");
        assertEquals(R.drawable.ic_mode_item_bg_selected,
                shadowOf(swatch(modes, 1).findViewById(R.id.tv).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_mode_item_default,
                shadowOf(swatch(modes, 0).findViewById(R.id.tv).getBackground()).getCreatedFromResId());

        // The speed byte is 255 minus the bar's value: 55 gives 200, sent as 09C8.
        modeSpeed(main).setProgress(55);
        sent(strip, "09C8");
        MainActivity again = open(MainActivity.class);
        again.findViewById(R.id.mode_btn).performClick();
        idle();
        // The reopened mode page shows the saved speed of 55.
        assertEquals(55, modeSpeed(again).getProgress());
    }

    @Test
    public void timersSendAndKeepHourMinuteAndFlag() {
        ShadowBluetoothGatt strip = connect("CRGB-1");
        DelayActivity delay = open(DelayActivity.class);
        // Sends 31, hour 02, minute 00, flag 01 for the on timer.
        delay.findViewById(R.id.on_three_tv).performClick();
        sent(strip, "31020001");
        // Unticking the off timer sends 32 with zeros.
        delay.findViewById(R.id.off_switch_box).performClick();
        sent(strip, "32000000");
        // Dragging the minute wheel up five rows gives minute 05.
        drag(delay.findViewById(R.id.on_minute_view), 5);
        sent(strip, "31020501");
        // past the last minute the wheel stops at 59
        drag(delay.findViewById(R.id.on_minute_view), 100);
        sent(strip, "31023B01");

        DelayActivity again = open(DelayActivity.class);
        assertFalse(((android.widget.CheckBox) again.findViewById(R.id.off_switch_box)).isChecked());
        // The reopened screen keeps minute 59 (3B), and the hour wheel moves from 2 to 3.
        drag(again.findViewById(R.id.on_hour_view), 1);
        sent(strip, "31033B01");
    }

    @Test
    public void mainSwitchOffStopsRhythmAndSendsSwitch() {
        ShadowBluetoothGatt strip = connect("HTZM-1");
        MainActivity main = open(MainActivity.class);
        android.widget.CheckBox power = main.findViewById(R.id.switch_btn);
        // Ticked first so that the click turns power off.
        power.setChecked(true);
        BleService.isMusic = true;
        power.performClick();
        assertFalse(BleService.isMusic);
        sent(strip, "06");
    }

    @Test
    public void eachDeviceTypeUsesItsBuilder() {
        MainActivity main = open(MainActivity.class);
        RecyclerView common = main.findViewById(R.id.common_r_v);
        android.widget.CheckBox power = main.findViewById(R.id.switch_btn);
        // Each row holds a name, the bytes swatch 2 sends and the bytes power-off sends. The lead
        // byte differs per type (11, 21, 01), while the colour part F8B500 stays the same.
        String[][] cases = {{"JMC-A1", "11F8B500", "1600"}, {"JMC-B1", "21F8B500", "26"}, {"LCF-1", "01F8B500", "06"}};
        for (String[] c : cases) {
            // Each connect uses a new device, and the newest connection sets which builder the
            // page uses.
            ShadowBluetoothGatt strip = connect(c[0]);
            swatch(common, 2).performClick();
            sent(strip, c[1]);
            power.setChecked(true);
            power.performClick();
            sent(strip, c[2]);
        }
    }

    @Test
    public void buildersClampAndComputeTheirBytes() {
        // 300 clamps to FF, -5 clamps to 00, and 16 is 10.
        assertEquals(Arrays.asList("01", "FF", "00", "10"), LightUtils.getColor(300, -5, 16));
        assertEquals(Arrays.asList("05", "F0"), LightAUtils.getMode(0xF0));
        // 255 minus 300 is -45, clamped to 00.
        assertEquals(Arrays.asList("09", "00"), LightAUtils.getSpeed("09", 255 - 300));
        // 23 and 59 appear as 17 and 3B.
        assertEquals(Arrays.asList("32", "17", "3B", "00"), LightCRGBUtils.getDelayClose(23, 59, 0));
        // music: lowest third red, middle green, highest blue; at or under the noise stays dark
        int[] frame = {10, 200, 50, 60, 255, 5};
        // The frame splits into thirds: {10,200} gives red C8, {50,60} gives green 3C and {255,5}
        // gives blue FF, each third's largest value, with noise 50 dropping the 50. With noise 60
        // the middle third's 60 is no longer above it, so green is 00, and an empty frame gives
        // all zeros.
        assertEquals(Arrays.asList("01", "C8", "3C", "FF"), LightUtils.getMusicColor(frame, 50));
        assertEquals(Arrays.asList("01", "C8", "00", "FF"), LightUtils.getMusicColor(frame, 60));
        assertEquals(Arrays.asList("01", "00", "00", "00"), LightUtils.getMusicColor(new int[0], 0));
    }

    private <T extends android.app.Activity> T open(Class<T> type) {
        // setup() takes the activity to resumed and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        activities.add(controller);
        idle();
        return controller.get();
    }

    /** A strip with the fff0/fff1 service connects to BleService under the given name. */
    private ShadowBluetoothGatt connect(String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
                String.format("AA:BB:CC:DD:EE:%02X", ++devices));
        shadowOf(device).setName(name);
        BluetoothGattService gattService = new BluetoothGattService(UUID.fromString(BleService.UUID_SERVICE),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(
                UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        gattService.addCharacteristic(ch);
        // connectDevice comes first. The service is then added to the gatt that call created, and
        // the connection is signalled last, so discovery finds fff0.
        service.get().connectDevice(new BleDevice(device, -50, null));
        // Index 0 because each call uses a new device, which has only this one gatt.
        ShadowBluetoothGatt strip = shadowOf(shadowOf(device).getBluetoothGatts().get(0));
        strip.addDiscoverableService(gattService);
        strip.notifyConnection(device.getAddress());
        idle();
        return strip;
    }

    /** Waits until the strip's last received write is the given hex. */
    private static void sent(ShadowBluetoothGatt strip, String hex) {
        // Polls for five seconds and, on timeout, reports the last bytes seen.
        waitFor(() -> hex.equals(hex(strip.getLatestWrittenBytes())), () -> hex(strip.getLatestWrittenBytes()));
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        // A null array, as before any write, gives an empty string.
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            // %02X on a byte prints its unsigned value, so -1 appears as FF.
            builder.append(String.format("%02X", bytes[i]));
        }
        return builder.toString();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        waitFor(done, () -> "");
    }

    private static void waitFor(java.util.function.BooleanSupplier done, java.util.function.Supplier<String> seen) {
        long end = System.currentTimeMillis() + 5000;
        // Each round sleeps 10 ms of real time and then drains the main looper, so main-thread
        // work the service posts gets to run.
        while (!done.getAsBoolean()) {
            assertTrue("timed out, seen: " + seen.get(), System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    /** Real time for the service's threads, then the main looper's due work. */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returned to the pool after dispatch.
        event.recycle();
    }

    /** Drags a wheel up by the given number of rows (its row is twice its 18sp text). */
    private static void drag(View wheel, int rows) {
        // At a scale of 1 a row is 36 px, so five rows move the finger 180 px up.
        float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics());
        touch(wheel, MotionEvent.ACTION_DOWN, 10, 10);
        touch(wheel, MotionEvent.ACTION_UP, 10, 10 - rows * row);
    }

    /** The row a list shows for the given position. */
    private static View swatch(RecyclerView list, int position) {
        // Returns a row only for positions the RecyclerView has laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static SeekBar modeSpeed(MainActivity main) {
        // Reads the seek bar of the fragment tagged HTZMModeFragment, so the mode page must
        // already be open.
        return main.getSupportFragmentManager().findFragmentByTag("HTZMModeFragment").getView().findViewById(R.id.seek_bar);
    }
}
