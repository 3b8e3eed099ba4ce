/*
 * Drives MainActivity and BleService under Robolectric against shadowed Bluetooth strips built by
 * strip(), then checks the device list rows, the bytes recorded in written and the values the
 * service persists. Each test creates its strips before startApp(), so the scanner already holds
 * their advertisements, and startApp() must run before any helper that reads fragment() or
 * service. Replies reach the service through reply(), which calls the GATT callback directly.
 * waitFor() both advances the looper's clock and sleeps in real time, because the service also
 * works on other threads. The fields written, fff1, activity and service belong to one test
 * instance, and tearDown stops both components.
 */
package com.dorvevo.musicstrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.device.BleService;
import com.dorvevo.musicstrip.device.DeviceFragment;
import com.dorvevo.musicstrip.device.DeviceType;
import com.dorvevo.musicstrip.fastble.data.BleDevice;
import com.dorvevo.musicstrip.main.MainActivity;
import com.dorvevo.musicstrip.utils.LightUtils;
import com.dorvevo.musicstrip.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The device drawer and the BLE layer, with Robolectric's Bluetooth shadows as the strips: each
 * strip advertises, answers the GATT connect, owns service fff0 with characteristic fff1 (whose
 * writes are recorded) and notifies replies.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * The MAC of the first strip each single-strip test creates, so rowOf(MAC) and the
     * auto-connect checks find the same device.
     */
    private static final String MAC = "AA:BB:CC:00:00:01";
    /**
     * Built from the service's own constant, so the advertised service and the GATT service match
     * whatever BleService looks for.
     */
    private static final UUID FFF0 = UUID.fromString(BleService.UUID_SERVICE);
    private static final UUID FFF1 = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    private Application app;
    private BluetoothAdapter adapter;
    private ActivityController<MainActivity> activity;
    private ServiceController<BleService> service;
    /**
     * Every value set on a strip's fff1 lands here, from whichever thread the service writes on.
     * The list is synchronized for the adds, and writes() locks it while iterating, as
     * synchronizedList requires.
     */
    private final List<byte[]> written = Collections.synchronizedList(new ArrayList<>());
    /**
     * Replaced each time a strip's connect interceptor runs, so it holds the characteristic of the
     * latest connection, which reply() hands back to the callback.
     */
    private BluetoothGattCharacteristic fff1;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity starts, so MainActivity's permission checks pass without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Switched on so the service finds Bluetooth enabled when it starts.
        adapter.enable();
    }

    @After
    public void tearDown() throws Exception {
        stopApp();
        // Real time for the service's own threads to finish their last work before the main looper
        // is drained.
        Thread.sleep(100);
        idle();
    }

    /** Opens MainActivity and runs the BleService it starts, as the system would. */
    private void startApp() throws Exception {
        // setup() runs the activity up to resumed, which is where it asks for BleService to be
        // started.
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric records startService calls instead of running them, so the loop polls until
        // the recorded intent names BleService.
        waitFor(() -> {
            Intent started = shadowOf(app).peekNextStartedService();
            return started != null && started.getComponent().getClassName().equals(BleService.class.getName());
        });
        // Cleared so that a later startApp() in the same test, after a restart, peeks only at new
        // starts.
        shadowOf(app).clearStartedServices();
        service = Robolectric.buildService(BleService.class).create();
        // Registers this instance's binder, so the activity's bindService receives the same
        // service the tests inspect through service.get().
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                service.get().onBind(null));
        // Flags 0 and start id 1 deliver the one start command the recorded intent asked for.
        service.startCommand(0, 1);
        idle();
    }

    private void stopApp() {
        if (activity != null) {
            // Destroyed in lifecycle order. Nulling the field turns a second call into a no-op, as
            // when tearDown follows a test's own stopApp().
            activity.pause().stop().destroy();
            activity = null;
        }
        if (service != null) {
            service.destroy();
            service = null;
        }
        idle();
    }

    /** A strip in range: advertises its name and the given 16-bit service, answers connects. */
    private BluetoothDevice strip(String mac, String name, int rssi, int service16) throws Exception {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        // Standard advertising structures: a flags entry, a 16-bit service list with the UUID
        // written low byte first (0xfff0 gives F0 then FF), and a complete-local-name entry. The
        // name entry's length counts its type byte plus the name, so "HTZM-01" gives 8.
        ad.write(new byte[]{2, 1, 6, 3, 3, (byte) service16, (byte) (service16 >> 8), (byte) (name.length() + 1), 9});
        ad.write(name.getBytes());
        // Added before startApp(), so the scan the app starts finds this result.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(ad.toByteArray()), rssi, 0));
        // Runs when the app calls connectGatt on this device. It builds a new service and
        // characteristic, makes them discoverable and reports the connection, so each connect
        // attempt succeeds.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService s = new BluetoothGattService(FFF0, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            fff1 = new BluetoothGattCharacteristic(FFF1, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE) {
                @Override
                public boolean setValue(byte[] value) {
                    written.add(value);
                    return super.setValue(value);
                }
            };
            // The client configuration descriptor 0x2902 is the one written to turn notifications
            // on, so enabling notifications has a descriptor to write.
            fff1.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            s.addCharacteristic(fff1);
            shadowOf(gatt).addDiscoverableService(s);
            shadowOf(gatt).allowCharacteristicNotification(fff1);
            // Reported only after the service is in place, so discovery after the connect finds
            // fff0.
            shadowOf(gatt).notifyConnection(mac);
        });
        return device;
    }

    private BluetoothGatt gatt(BluetoothDevice device) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // Takes the last entry because each reconnect adds a new gatt; after one drop and one
        // search the list holds two.
        return gatts.get(gatts.size() - 1);
    }

    private void reply(BluetoothDevice device, int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low eight bits, so a caller passing 0xFF gets byte -1 and can
            // write bytes as plain ints.
            value[i] = (byte) bytes[i];
        }
        BluetoothGatt gatt = gatt(device);
        // Calls the app's callback directly with fff1, the way a notification from the strip
        // arrives, then drains the looper so the UI changes are visible to the assertions.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, fff1, value);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A five-second budget in real time; the looper's clock only advances by what the loop
        // idles.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // lets the fake clock run too, for the service's short delays
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The real sleep gives the service's background threads time to run, which advancing
            // the looper's clock alone does not.
            Thread.sleep(10);
        }
    }

    private DeviceFragment fragment() {
        // Looked up by the class's simple name as the tag, so the fragment must already be
        // attached to the activity.
        return (DeviceFragment) activity.get().getSupportFragmentManager()
                .findFragmentByTag(DeviceFragment.class.getSimpleName());
    }

    private ListAdapter list() {
        return ((android.widget.ListView) fragment().getView().findViewById(R.id.device_lv)).getAdapter();
    }

    private View row(int position) {
        // Asks the adapter for a fresh row view on each call, so the state read reflects the
        // adapter's current data.
        return list().getView(position, null, null);
    }

    private View rowOf(String mac) {
        for (int i = 0; i < list().getCount(); i++) {
            // Matches by MAC because these tests do not fix the list order.
            if (((BleDevice) list().getItem(i)).getMac().equals(mac)) {
                return row(i);
            }
        }
        throw new AssertionError("not listed: " + mac);
    }

    private void search() {
        fragment().getView().findViewById(R.id.search_btn).performClick();
    }

    private boolean connected(View row) {
        // The visible connected icon is the only sign of a finished connection these tests use.
        return row.findViewById(R.id.connected_ibt).getVisibility() == View.VISIBLE;
    }

    /** Taps the first listed strip and waits until it is connected and listened to. */
    private void connectFirstRow() throws Exception {
        waitFor(() -> list().getCount() > 0);
        row(0).findViewById(R.id.device_layout).performClick();
        // Waits for both the icon and a single 0x0F byte written to fff1 after connecting; other
        // tests count these writes to detect a second connection.
        waitFor(() -> connected(row(0)) && wrote((byte) 0x0F));
    }

    private int writes(byte... bytes) {
        int n = 0;
        synchronized (written) {
            for (byte[] w : written) {
                // Counts only exact matches, so a longer payload that contains the bytes is not
                // counted.
                n += Arrays.equals(w, bytes) ? 1 : 0;
            }
        }
        return n;
    }

    private boolean wrote(byte... bytes) {
        return writes(bytes) > 0;
    }

    @Test
    public void searchListsOnlyHtzmStripsAdvertisingFff0WithSignalBars() throws Exception {
        // Only HTZM-01, HTZM-02 and CRGB-HTZM01 should be listed: OTHER-1 has no HTZM in its name,
        // and HTZM-04 advertises 0x180a instead of fff0.
        strip(MAC, "HTZM-01", -50, 0xfff0);
        strip("AA:BB:CC:00:00:02", "HTZM-02", -90, 0xfff0);
        strip("AA:BB:CC:00:00:03", "OTHER-1", -50, 0xfff0);
        strip("AA:BB:CC:00:00:04", "HTZM-04", -50, 0x180a);
        strip("AA:BB:CC:00:00:05", "CRGB-HTZM01", -50, 0xfff0);
        startApp();
        TextView searchBtn = fragment().getView().findViewById(R.id.search_btn);
        // While the scan runs, the button is disabled and shows the searching text.
        waitFor(() -> list().getCount() == 3 && !searchBtn.isEnabled());
        assertEquals(fragment().getString(R.string.device_searching_strs), searchBtn.getText().toString());
        View first = rowOf(MAC);
        assertEquals(MAC, ((TextView) first.findViewById(R.id.device_address_tv)).getText().toString());
        assertEquals("HTZM-01", ((TextView) first.findViewById(R.id.device_name_tv)).getText().toString());
        // -50 dBm shows full bars, and -90 dBm shows zero bars.
        assertEquals(R.drawable.ic_signal_full,
                shadowOf(((ImageView) first.findViewById(R.id.signal_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_signal_zero, shadowOf(((ImageView) rowOf("AA:BB:CC:00:00:02")
                .findViewById(R.id.signal_iv)).getDrawable()).getCreatedFromResId());

        // Six seconds of looper time outlast the scan, after which the button is enabled again
        // with the search text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(searchBtn.isEnabled());
        assertEquals(fragment().getString(R.string.device_search_strs), searchBtn.getText().toString());
        search();
        waitFor(() -> !searchBtn.isEnabled());
        // A second search still lists three rows, not six, so rows are keyed by device.
        assertEquals(3, list().getCount());

        // a name that holds HTZM after its own type's prefix connects as that type
        rowOf("AA:BB:CC:00:00:05").findViewById(R.id.device_layout).performClick();
        // Reads the DEVICE_TYPE value the service persists on connect.
        waitFor(() -> MusicStrip.getInstance().readInt(BleService.DEVICE_TYPE, 0) == DeviceType.CRGB.getIndex());
    }

    @Test
    public void connectShowsStatesSendsCheckAndTheStripsSwitchReport() throws Exception {
        BluetoothDevice strip = strip(MAC, "HTZM-01", -50, 0xfff0);
        startApp();
        waitFor(() -> list().getCount() > 0);
        row(0).findViewById(R.id.device_layout).performClick();
        // Straight after the tap, the row shows the loading icon and not the connected one.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.loading_ibt).getVisibility());
        assertFalse(connected(row(0)));
        waitFor(() -> connected(row(0)) && wrote((byte) 0x0F));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.disconnect_ibt).getVisibility());
        // The connected device's name is persisted under CONNECTED_DEVICE_INFO.
        assertEquals("HTZM-01", MusicStrip.getInstance().readString(BleService.CONNECTED_DEVICE_INFO, null));

        CheckBox mainSwitch = activity.get().findViewById(R.id.switch_btn);
        // A reply of 0x06, 0x01 turns the switch on; 0x06, 0x00 turns it off.
        reply(strip, 0x06, 0x01);
        assertTrue(mainSwitch.isChecked());
        // Snapshot of the write count, so the check after the next reply can show that it caused
        // no write.
        int sent = written.size();
        reply(strip, 0x06, 0x00);
        assertFalse(mainSwitch.isChecked());
        // the report is shown, not answered with a switch command
        Thread.sleep(300);
        assertEquals(sent, written.size());
        // Power on and off each send the switch command
        mainSwitch.performClick();
        // Each click writes the single byte 0x06, whether it turns power on or off, so the count
        // goes to 1 and then to 2.
        waitFor(() -> writes((byte) 0x06) == 1);
        mainSwitch.performClick();
        waitFor(() -> writes((byte) 0x06) == 2);
    }

    @Test
    public void repliesTheStripMayNotMeanLeaveTheSwitchAlone() throws Exception {
        BluetoothDevice strip = strip(MAC, "HTZM-01", -50, 0xfff0);
        startApp();
        connectFirstRow();
        CheckBox mainSwitch = activity.get().findViewById(R.id.switch_btn);
        reply(strip, 0x06, 0x01);
        assertTrue(mainSwitch.isChecked());
        reply(strip, 0x07, 0x00);      // wrong code
        reply(strip, 0x06, 0x02);      // value out of range
        reply(strip, 0x06, 0x00, 0x00); // unknown length
        reply(strip, 0x0F, 0x01, 0x00, 0x00, 0x00); // answer to the check
        // None of the four replies above moved the switch from on.
        assertTrue(mainSwitch.isChecked());

        // processMessage is private, so reflection reaches it; invoke wraps anything it throws and
        // would fail the test.
        Method process = BleService.class.getDeclaredMethod("processMessage", Message.class);
        process.setAccessible(true);
        Message msg = new Message();
        msg.what = 3;
        msg.obj = new ArrayList<>(Arrays.asList("0G", "00"));
        process.invoke(service.get(), msg); // non-hex: reported, not thrown
        idle();
        assertTrue(mainSwitch.isChecked());
    }

    @Test
    public void commandsReachEveryConnectedStripAndAreDroppedWithoutOne() throws Exception {
        strip(MAC, "HTZM-01", -50, 0xfff0);
        startApp();
        waitFor(() -> list().getCount() > 0);
        // Posted before any connection; the check after connecting shows it was dropped, not held
        // and sent later.
        EventAgent.post(new BleService.BrightEvent(200)); // no strip connected yet
        Thread.sleep(300);
        connectFirstRow();
        assertFalse(wrote(Utils.fromListStringToByteArray(LightUtils.getBright(200))));

        List<String> bright = LightUtils.getBright(100);
        EventAgent.post(new BleService.BrightEvent(100));
        // Once connected, the bytes for a brightness event reach fff1.
        waitFor(() -> wrote(Utils.fromListStringToByteArray(bright)));
        assertEquals(FFF1, fff1.getUuid());
    }

    @Test
    public void disconnectReconnectOnSearchAndRenameSurvivingRestart() throws Exception {
        BluetoothDevice strip = strip(MAC, "HTZM-01", -50, 0xfff0);
        startApp();
        connectFirstRow();
        // Kept so the drop can be signalled on this first connection.
        BluetoothGatt first = gatt(strip);
        // the link drops by itself: the strip stays remembered and the next search reconnects it
        shadowOf(first).notifyDisconnection(MAC);
        waitFor(() -> !connected(row(0)));
        // Lets the first scan finish so the search button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        search();
        // A second 0x0F write and a second gatt show that the search opened a new connection.
        waitFor(() -> connected(row(0)) && writes((byte) 0x0F) == 2);
        assertEquals(2, shadowOf(strip).getBluetoothGatts().size());

        // disconnect from the row: forgotten, the next search leaves it alone
        row(0).findViewById(R.id.disconnect_ibt).performClick();
        waitFor(() -> !connected(row(0)));
        // The disconnect button closes the gatt, and the service then stops marking the strip for
        // auto connect.
        assertTrue(shadowOf(gatt(strip)).isClosed());
        waitFor(() -> !service.get().isNeedAutoConnect(new BleDevice(strip, -50, null)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        search();
        waitFor(() -> !fragment().getView().findViewById(R.id.search_btn).isEnabled());
        Thread.sleep(200);
        idle();
        assertFalse(connected(row(0)));
        // Still two gatts: a search after a user disconnect opens no new connection.
        assertEquals(2, shadowOf(strip).getBluetoothGatts().size());

        // a long press (press, hold, release) renames and connects nothing
        View row = row(0);
        // Attached to the activity at 400 by 100 so the row is laid out and receives touches at
        // (5, 5).
        activity.get().addContentView(row, new ViewGroup.LayoutParams(400, 100));
        idle();
        View pressed = row.findViewById(R.id.device_layout);
        pressed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // One second of looper time passes the long-press timeout while the finger is down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pressed.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ((EditText) shadowOf(dialog).getView()).setText("Desk strip");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Thread.sleep(200);
        idle();
        assertEquals("Desk strip", ((TextView) row(0).findViewById(R.id.device_name_tv)).getText().toString());
        // Renaming opens no connection.
        assertEquals(2, shadowOf(strip).getBluetoothGatts().size());

        stopApp();
        // A new activity and service instance still show the new name, so it is persisted.
        startApp();
        waitFor(() -> list().getCount() > 0);
        assertEquals("Desk strip", ((TextView) row(0).findViewById(R.id.device_name_tv)).getText().toString());
    }

    @Test
    public void autoConnectListKeepsPassiveDropsAndSurvivesRestart() throws Exception {
        BluetoothDevice strip = strip(MAC, "HTZM-01", -50, 0xfff0);
        BleDevice bleDevice = new BleDevice(strip, -50, null);
        startApp();
        // Not marked for auto connect before the first connection.
        assertFalse(service.get().isNeedAutoConnect(bleDevice));
        connectFirstRow();
        // Connecting by a tap marks the strip.
        waitFor(() -> service.get().isNeedAutoConnect(bleDevice));
        shadowOf(gatt(strip)).notifyDisconnection(MAC);
        waitFor(() -> !connected(row(0)));
        Thread.sleep(200);
        // A drop the user did not ask for keeps the mark.
        assertTrue(service.get().isNeedAutoConnect(bleDevice));

        stopApp();
        startApp();
        // The new service instance has the mark at once, so the mark is persisted.
        assertTrue(service.get().isNeedAutoConnect(bleDevice));
        // found again, it connects without a tap
        waitFor(() -> list().getCount() > 0 && connected(row(0)));
    }

    @Test
    public void deviceTypeFollowsTheAdvertisedNamePrefix() throws Exception {
        startApp();
        // Each pair is an advertised name and the DeviceType constant it should map to; "Lamp",
        // which has none of the listed prefixes, maps to HTZM.
        String[][] cases = {{"HTZM-9", "HTZM"}, {"JMC-A1", "JMC_A"}, {"JMC-B1", "JMC_B"}, {"MAGIC_SHOE1", "MAGIC_SHOE"},
                {"MAGIC_LAMP1", "MAGIC_LAMP"}, {"LCF1", "LCF"}, {"CoolStripMic", "COOL_STRIP_MIC"}, {"CRGB-1", "CRGB"},
                {"Lamp", "HTZM"}};
        for (int i = 0; i < cases.length; i++) {
            // Each case gets its own MAC, from …:01:00 to …:01:08, so each strip is a new device.
            BluetoothDevice d = strip("AA:BB:CC:00:01:0" + i, cases[i][0], -50, 0xfff0);
            // Connects through the service directly, without scanning or the list.
            service.get().connectDevice(new BleDevice(d, -50, null));
            int expected = DeviceType.valueOf(cases[i][1]).getIndex();
            // Waits for the persisted type to match before the next connect overwrites it.
            waitFor(() -> MusicStrip.getInstance().readInt(BleService.DEVICE_TYPE, 0) == expected);
        }
    }

    @Test
    public void longCommandsGoOutIn20BytePackets() throws Exception {
        BluetoothDevice strip = strip(MAC, "JMC-B1", -50, 0xfff0);
        startApp();
        service.get().connectDevice(new BleDevice(strip, -50, null));
        waitFor(() -> MusicStrip.getInstance().readInt(BleService.DEVICE_TYPE, 0) == DeviceType.JMC_B.getIndex());
        List<String> data = new ArrayList<>();
        // 45 bytes, 00 to 2C, as two-digit hex strings.
        for (int i = 0; i < 45; i++) {
            data.add(String.format("%02X", i));
        }
        byte[] all = Utils.fromListStringToByteArray(data);
        EventAgent.post(new BleService.ParamDataEvent(data));
        // The 45 bytes go out as 20, 20 and 5. The test waits for the last piece, then checks that
        // the first two were written.
        waitFor(() -> wrote(Arrays.copyOfRange(all, 40, 45)));
        assertTrue(wrote(Arrays.copyOfRange(all, 0, 20)));
        assertTrue(wrote(Arrays.copyOfRange(all, 20, 40)));
    }
}
