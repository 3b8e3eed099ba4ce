/*
 * Drives Android BLE as a central through one process-wide instance, and init must run first
 * because it supplies the adapter and the main-thread Handler that every other method uses. scan
 * reports the devices that pass the scan rule and ends itself through a Runnable posted with the
 * rule's timeout. connect replaces any Connection already held for the same MAC in mConnections,
 * and that Connection retries failed attempts. notify and write only work once services are
 * discovered; each starts an Op keyed by the UUID it writes, which the matching GATT callback or
 * the operate timeout ends. GATT callbacks hand their work to the Handler, so Connection state
 * from those callbacks changes on one thread.
 */
package com.dorvevo.musicstrip.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.dorvevo.musicstrip.fastble.callback.BleGattCallback;
import com.dorvevo.musicstrip.fastble.callback.BleNotifyCallback;
import com.dorvevo.musicstrip.fastble.callback.BleScanCallback;
import com.dorvevo.musicstrip.fastble.callback.BleWriteCallback;
import com.dorvevo.musicstrip.fastble.data.BleDevice;
import com.dorvevo.musicstrip.fastble.exception.BleException;
import com.dorvevo.musicstrip.fastble.scan.BleScanRuleConfig;
import com.dorvevo.musicstrip.fastble.utils.BleLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BLE central over android.bluetooth: scans by the rule set with initScanRule, keeps one GATT
 * connection per MAC, turns on notifications and writes characteristics. Every callback to the
 * app runs on the main thread, except onScanStarted.
 */
public class BleManager {

    /**
     * notify writes ENABLE_NOTIFICATION_VALUE to this descriptor; a characteristic that lacks it
     * is reported as not supporting notify.
     */
    private static final UUID UUID_CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Packet length that write uses when split is set.
     */
    private static final int PACKET_SIZE = 20;
    private static final BleManager INSTANCE = new BleManager();

    private Application mContext;
    private BluetoothAdapter mAdapter;
    private Handler mHandler;
    /**
     * The default rule has no service or name filter and autoConnect false, so scans report every
     * device for 10000 ms until initScanRule replaces it.
     */
    private BleScanRuleConfig mScanRule = new BleScanRuleConfig.Builder().build();
    /**
     * With 0, a failed connect is reported at once, with no retry.
     */
    private int mReConnectCount = 0;
    private long mReConnectInterval = 5000;
    /**
     * Milliseconds an attempt may take, up to service discovery, before mTimeout fails it.
     */
    private long mConnectOverTime = 10000;
    private int mOperateTimeout = 5000;
    /**
     * Non-null exactly while a scan runs, and scan refuses to start a second scan while it is set.
     */
    private volatile ScanCallback mScanCallback;
    /**
     * The result list of the running scan; a posted result whose list is no longer this one
     * belongs to a stopped scan and is dropped.
     */
    private volatile List<BleDevice> mFound;
    private Runnable mScanStopper;
    /**
     * One Connection per MAC. A Connection removes itself with remove(key, this), so a newer
     * Connection for the same MAC stays in place.
     */
    private final Map<String, Connection> mConnections = new ConcurrentHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any other call: the Handler built here posts every callback and timeout, and
     * a null adapter makes Bluetooth count as off.
     */
    public void init(Application app) {
        mContext = app;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public BleManager enableLog(boolean enable) {
        BleLog.isPrint = enable;
        return this;
    }

    /**
     * A failed or timed-out connect is tried again count times, interval ms apart.
     */
    public BleManager setReConnectCount(int count, long interval) {
        mReConnectCount = count;
        mReConnectInterval = interval;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        mConnectOverTime = time;
        return this;
    }

    /**
     * Time a notify setup or a packet write may take before it fails.
     */
    public BleManager setOperateTimeout(int timeout) {
        mOperateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        mScanRule = config;
    }

    private boolean isBlueEnable() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    /**
     * Scans until the rule's timeout. Only one scan runs at a time: a second one reports
     * onScanStarted(false) and the running one goes on. With Bluetooth off it ends at once.
     */
    public synchronized void scan(final BleScanCallback callback) {
        final BluetoothLeScanner scanner = isBlueEnable() ? mAdapter.getBluetoothLeScanner() : null;
        // With Bluetooth off, the caller gets onScanStarted(false) and then an empty
        // onScanFinished. With a scan already running, it gets only onScanStarted(false), and only
        // the running scan's callback will get onScanFinished.
        if (scanner == null || mScanCallback != null) {
            callback.onScanStarted(false);
            if (scanner == null) {
                callback.onScanFinished(new ArrayList<BleDevice>());
            }
            return;
        }
        final List<BleDevice> found = new ArrayList<>();
        List<ScanFilter> filters = new ArrayList<>();
        // Only service UUIDs go into the system ScanFilter; names are checked later in
        // onScanResult.
        if (mScanRule.getServiceUuids() != null) {
            for (UUID uuid : mScanRule.getServiceUuids()) {
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
            }
        }
        final ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                // Results are posted to the main thread, so found is read and changed only there.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothDevice device = result.getDevice();
                        // A null name fails any rule that lists names.
                        if (mFound != found || !mScanRule.matchesName(device.getName())) {
                            return;
                        }
                        // Each MAC is reported once per scan; later results for it are dropped,
                        // even with a new RSSI.
                        for (BleDevice d : found) {
                            if (d.getMac().equals(device.getAddress())) {
                                return;
                            }
                        }
                        ScanRecord record = result.getScanRecord();
                        BleDevice bleDevice = new BleDevice(device, result.getRssi(), record == null ? null : record.getBytes());
                        found.add(bleDevice);
                        callback.onLeScan(bleDevice);
                        callback.onScanning(bleDevice);
                    }
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                BleLog.e("scan failed: " + errorCode);
            }
        };
        // Set before startScan, so that a result arriving at once already finds mFound equal to
        // found.
        mScanCallback = scanCallback;
        mFound = found;
        mScanStopper = new Runnable() {
            @Override
            public void run() {
                // Stops and reports only if this scan is still the running one.
                if (mScanCallback == scanCallback) {
                    stopScan(scanner);
                    callback.onScanFinished(found);
                }
            }
        };
        callback.onScanStarted(true);
        scanner.startScan(filters, null, scanCallback);
        // With the default rule, for example, the scan stops 10000 ms after it starts and reports
        // every device found.
        mHandler.postDelayed(mScanStopper, mScanRule.getScanTimeOut());
    }

    /**
     * Synchronized with scan, so a new scan cannot start between stopping the system scan and
     * clearing mScanCallback.
     */
    private synchronized void stopScan(BluetoothLeScanner scanner) {
        if (mScanCallback != null && scanner != null) {
            scanner.stopScan(mScanCallback);
        }
        mScanCallback = null;
        mFound = null;
        mHandler.removeCallbacks(mScanStopper);
    }

    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        if (!isBlueEnable()) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable!"));
            return;
        }
        // close sets mClosed on the old Connection, so its later GATT events are ignored and it
        // reports nothing more.
        Connection old = mConnections.remove(bleDevice.getMac());
        if (old != null) {
            old.close();
        }
        Connection connection = new Connection(bleDevice, callback);
        mConnections.put(bleDevice.getMac(), connection);
        // onStartConnect runs on the caller's thread, before the first attempt.
        callback.onStartConnect();
        // For example, a retry count of 2 allows three attempts before onConnectFail.
        connection.connect(mReConnectCount);
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        Connection c = mConnections.get(bleDevice.getMac());
        // characteristic returns null until services are discovered, so a notify before
        // onConnectSuccess fails with ERROR_CODE_OTHER.
        BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(uuidService, uuidNotify);
        BluetoothGattDescriptor descriptor = ch == null ? null : ch.getDescriptor(UUID_CCCD);
        if (descriptor == null || !c.mGatt.setCharacteristicNotification(ch, true)) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "notify not supported: " + uuidNotify));
            return;
        }
        // Registered before the descriptor write, so a notification that arrives before
        // onNotifySuccess is still delivered.
        c.mNotifyCallbacks.put(ch.getUuid(), callback);
        // Keyed by the descriptor's UUID, which onDescriptorWrite passes to finishOperation. It is
        // started before the write so that a fast reply finds it.
        c.startOperation(descriptor.getUuid(), new Op(callback, null, 0, 0));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // A false return means no onDescriptorWrite will come, so the Op is ended with
        // GATT_FAILURE through the same posted path.
        if (!c.mGatt.writeDescriptor(descriptor)) {
            c.finishOperation(descriptor.getUuid(), BluetoothGatt.GATT_FAILURE);
        }
    }

    /**
     * Writes data to the characteristic. With split it goes as 20-byte packets; with
     * sendNextWhenLastSuccess each packet waits for the last one's success, else it follows
     * interval ms later.
     */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, boolean split,
                      boolean sendNextWhenLastSuccess, long interval, BleWriteCallback callback) {
        Connection c = mConnections.get(bleDevice.getMac());
        BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(uuidService, uuidWrite);
        if (ch == null || data == null || data.length == 0) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "nothing to write or not connected"));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        // Without split, the whole array is one packet.
        int size = split ? PACKET_SIZE : data.length;
        // For example, 45 bytes with split: i = 0, 20 and 40 give copies of [0,20), [20,40) and
        // [40,45), so total is 3.
        for (int i = 0; i < data.length; i += size) {
            packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
        }
        // The next packet is sent only from finishOperation, after the last one succeeded. There
        // Math.max turns -1 into a 0 ms delay, while interval adds that many ms.
        Op op = new Op(null, callback, sendNextWhenLastSuccess ? -1 : interval, packets.size());
        op.mPackets = packets;
        op.mCharacteristic = ch;
        // A failed packet ends the whole write: finishOperation reports onWriteFailure and sends
        // nothing more.
        c.writeNext(op);
    }

    public boolean isConnected(BleDevice bleDevice) {
        Connection c = bleDevice == null ? null : mConnections.get(bleDevice.getMac());
        // True only from a successful service discovery until the link drops; a link still
        // discovering services counts as not connected.
        return c != null && c.mConnected;
    }

    /**
     * An active disconnect: onDisConnected reports isActiveDisConnected true.
     */
    public void disconnect(BleDevice bleDevice) {
        Connection c = mConnections.get(bleDevice.getMac());
        if (c != null && c.mGatt != null) {
            // Set before disconnect, so onConnectionStateChange reports the drop with
            // isActiveDisConnected true.
            c.mActiveDisconnect = true;
            c.mGatt.disconnect();
        }
    }

    /**
     * Stops the scan and closes every connection without further callbacks.
     */
    public void destroy() {
        // When Bluetooth is off the scanner is null, and stopScan then only clears the scan state.
        if (mAdapter != null && mScanCallback != null) {
            stopScan(isBlueEnable() ? mAdapter.getBluetoothLeScanner() : null);
        }
        for (Connection c : mConnections.values()) {
            c.close();
        }
        mConnections.clear();
    }

    /**
     * One pending notify setup or packet write, failed by the operate timeout.
     */
    private static class Op {
        /**
         * Exactly one of mNotify and mWrite is set, and fail picks the callback by whether mNotify
         * is non-null.
         */
        final BleNotifyCallback mNotify;
        final BleWriteCallback mWrite;
        /**
         * Delay in ms before the next packet; -1 means none.
         */
        final long mInterval;
        final int mTotal;
        List<byte[]> mPackets;
        BluetoothGattCharacteristic mCharacteristic;
        /**
         * Packets confirmed so far, which is also the index of the packet being written.
         */
        int mSent;
        Runnable mTimeout;

        Op(BleNotifyCallback notify, BleWriteCallback write, long interval, int total) {
            mNotify = notify;
            mWrite = write;
            mInterval = interval;
            mTotal = total;
        }
    }

    /**
     * Also serves as the BluetoothGattCallback given to connectGatt, so it receives every event of
     * its own attempts.
     */
    private class Connection extends BluetoothGattCallback {
        final BleDevice mDevice;
        final BleGattCallback mCallback;
        final Map<UUID, BleNotifyCallback> mNotifyCallbacks = new ConcurrentHashMap<>();
        /**
         * At most one pending Op per UUID. finishOperation looks the Op up by the UUID that the
         * GATT callback reports.
         */
        final Map<UUID, Op> mOps = new ConcurrentHashMap<>();
        BluetoothGatt mGatt;
        /**
         * Set only after services are discovered; characteristic and isConnected depend on it.
         */
        boolean mConnected;
        boolean mActiveDisconnect;
        /**
         * Once true, connection-state and discovery events, scheduled retries and further reports
         * are skipped.
         */
        boolean mClosed;
        int mRetriesLeft;
        /**
         * Posted by each attempt and removed on success or failure; if it runs, services were not
         * discovered within mConnectOverTime.
         */
        final Runnable mTimeout = new Runnable() {
            @Override
            public void run() {
                BleLog.w("connect timeout: " + mDevice.getMac());
                failAttempt(BleException.ERROR_CODE_TIMEOUT, "connect timeout");
            }
        };

        Connection(BleDevice device, BleGattCallback callback) {
            mDevice = device;
            mCallback = callback;
        }

        void connect(int retriesLeft) {
            mRetriesLeft = retriesLeft;
            // TRANSPORT_LE makes a dual-mode device connect over BLE. autoConnect comes from the
            // current scan rule.
            mGatt = mDevice.getDevice().connectGatt(mContext, mScanRule.isAutoConnect(), this, BluetoothDevice.TRANSPORT_LE);
            mHandler.postDelayed(mTimeout, mConnectOverTime);
        }

        BluetoothGattCharacteristic characteristic(String uuidService, String uuidCharacteristic) {
            // Null while not connected, so callers treat an unconnected device like a missing
            // characteristic.
            BluetoothGattService service = mConnected ? mGatt.getService(UUID.fromString(uuidService)) : null;
            return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
        }

        /**
         * Closes this attempt's GATT, then tries again or reports the failure.
         */
        void failAttempt(int code, String message) {
            // The timer is removed first, so a failure from a GATT event is not followed by a
            // second one from the timeout.
            mHandler.removeCallbacks(mTimeout);
            if (mGatt != null) {
                mGatt.disconnect();
                mGatt.close();
                mGatt = null;
            }
            // A closed Connection only releases its GATT here; it neither retries nor reports.
            if (mClosed) {
                return;
            }
            if (mRetriesLeft > 0) {
                // For example, with 2 retries: connect(1) runs mReConnectInterval ms after the
                // first failure, then connect(0), and a third failure reports onConnectFail.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mClosed) {
                            connect(mRetriesLeft - 1);
                        }
                    }
                }, mReConnectInterval);
            } else {
                mClosed = true;
                // remove(key, this) leaves a newer Connection for the same MAC in the map.
                mConnections.remove(mDevice.getMac(), this);
                mCallback.onConnectFail(mDevice, new BleException(code, message));
            }
        }

        void close() {
            mClosed = true;
            mHandler.removeCallbacks(mTimeout);
            if (mGatt != null) {
                mGatt.disconnect();
                mGatt.close();
            }
        }

        /**
         * Stores op under uuid and arms its timeout. If the timeout still finds this same op, it
         * removes it and reports ERROR_CODE_TIMEOUT, and a late GATT reply then finds nothing.
         */
        void startOperation(final UUID uuid, final Op op) {
            op.mTimeout = new Runnable() {
                @Override
                public void run() {
                    if (mOps.remove(uuid, op)) {
                        fail(op, new BleException(BleException.ERROR_CODE_TIMEOUT, "operate timeout"));
                    }
                }
            };
            mOps.put(uuid, op);
            mHandler.postDelayed(op.mTimeout, mOperateTimeout);
        }

        void fail(Op op, BleException e) {
            if (op.mNotify != null) {
                op.mNotify.onNotifyFailure(e);
            } else {
                op.mWrite.onWriteFailure(e);
            }
        }

        /**
         * Sends packet mSent. Each packet restarts the operate timeout, so the timeout bounds one
         * packet, not the whole write.
         */
        void writeNext(Op op) {
            BluetoothGattCharacteristic ch = op.mCharacteristic;
            startOperation(ch.getUuid(), op);
            ch.setValue(op.mPackets.get(op.mSent));
            // A false return means no onCharacteristicWrite will come.
            if (!mGatt.writeCharacteristic(ch)) {
                finishOperation(ch.getUuid(), BluetoothGatt.GATT_FAILURE);
            }
        }

        /**
         * Ends the pending operation on uuid with the GATT status, on the main thread.
         */
        void finishOperation(final UUID uuid, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Both the reply and the timeout remove the Op on the main thread, so
                    // whichever comes first wins and the other finds nothing.
                    final Op op = mOps.remove(uuid);
                    if (op == null) {
                        return;
                    }
                    mHandler.removeCallbacks(op.mTimeout);
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        fail(op, new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
                    } else if (op.mNotify != null) {
                        op.mNotify.onNotifySuccess();
                    } else {
                        // For example, with total 3, the first success reports (1, 3, packet 0)
                        // and schedules packet 1.
                        op.mSent++;
                        op.mWrite.onWriteSuccess(op.mSent, op.mTotal, op.mPackets.get(op.mSent - 1));
                        // Further packets go out only while the link is still connected.
                        if (op.mSent < op.mTotal && mConnected) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    writeNext(op);
                                }
                            }, Math.max(0, op.mInterval));
                        }
                    }
                }
            });
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // gatt != mGatt drops events from an earlier attempt, whose GATT was already
                    // closed.
                    if (mClosed || gatt != mGatt) {
                        return;
                    }
                    // A connected link only starts discovery; success is reported after
                    // onServicesDiscovered.
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        if (!gatt.discoverServices()) {
                            failAttempt(BleException.ERROR_CODE_GATT, "discover services failed");
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // A drop after success ends the Connection for good, while a drop before
                        // it counts as a failed attempt and may be retried.
                        if (mConnected) {
                            mConnected = false;
                            mClosed = true;
                            gatt.close();
                            mConnections.remove(mDevice.getMac(), Connection.this);
                            mCallback.onDisConnected(mActiveDisconnect, mDevice, gatt, status);
                        } else {
                            failAttempt(BleException.ERROR_CODE_GATT, "connect status " + status);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // mConnected stops a repeated discovery result from reporting success twice.
                    if (mClosed || gatt != mGatt || mConnected) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        mHandler.removeCallbacks(mTimeout);
                        mConnected = true;
                        mCallback.onConnectSuccess(mDevice, gatt, status);
                    } else {
                        failAttempt(BleException.ERROR_CODE_GATT, "discover services status " + status);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            finishOperation(descriptor.getUuid(), status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            finishOperation(characteristic.getUuid(), status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Hands the value to the three-argument overload, so both system paths share one
            // delivery path.
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }

        /**
         * From Android 13 the system calls this one, with the value; earlier ones call the above.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final byte[] value) {
            final BleNotifyCallback callback = mNotifyCallbacks.get(characteristic.getUuid());
            if (callback != null && value != null) {
                // Copied before posting, so the callback gets this notification's bytes even if
                // the array is reused before the main thread runs.
                final byte[] copy = value.clone();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCharacteristicChanged(copy);
                    }
                });
            }
        }
    }
}
