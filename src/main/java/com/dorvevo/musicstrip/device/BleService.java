/*
 * Runs as a long-lived foreground service that scans for, connects to and drives BLE light
 * devices. UI code talks to it through EventBus events: each command handler checks the
 * connected-device map, turns the event into a list of hex strings and queues it, and a background
 * thread drains the queue by writing every batch to every connected device on the app's executor.
 * Connection callbacks keep the device map, the per-device send flags, the detected device type
 * and a persisted list of MAC addresses up to date. Device replies arrive through a notification
 * subscription and are parsed on the handler thread, which posts switch-state events back out.
 */
package com.dorvevo.musicstrip.device;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.dorvevo.infrastructure.commom.cache.CacheManager;
import com.dorvevo.infrastructure.commom.logger.CLog;
import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.fastble.BleManager;
import com.dorvevo.musicstrip.fastble.callback.BleGattCallback;
import com.dorvevo.musicstrip.fastble.callback.BleNotifyCallback;
import com.dorvevo.musicstrip.fastble.callback.BleScanCallback;
import com.dorvevo.musicstrip.fastble.callback.BleWriteCallback;
import com.dorvevo.musicstrip.fastble.data.BleDevice;
import com.dorvevo.musicstrip.fastble.exception.BleException;
import com.dorvevo.musicstrip.fastble.scan.BleScanRuleConfig;
import com.dorvevo.musicstrip.main.MainActivity;
import com.dorvevo.musicstrip.mode.HTZMModeFragment;
import com.dorvevo.musicstrip.mode.HTZModeSubFragment;
import com.dorvevo.musicstrip.utils.LightAUtils;
import com.dorvevo.musicstrip.utils.LightBUtils;
import com.dorvevo.musicstrip.utils.LightUtils;
import com.dorvevo.musicstrip.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleService extends Service {

    private final static String TAG = BleService.class.getSimpleName();
    /**
     * Preference key under which setDeviceType stores the type index of the last device that
     * connected successfully.
     */
    public final static String DEVICE_TYPE = "device_type";
    /**
     * Cache key for the persisted ConnectSuccessAddress object, read back in onCreate and
     * rewritten by saveConnectSuccessAddress and removeDisConnectedAddress.
     */
    public final static String CONNECT_SUCCESS_ADDRESS_KEY = "CONNECT_SUCCESS_ADDRESS_KEY";
    // 与设备交互的 UUID
    public final static String UUID_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    /**
     * One characteristic serves both directions: DataSendingThread writes to it, and
     * setBleResponse subscribes to its notifications for replies.
     */
    private final static String UUID_CHARACTER = "0000fff1-0000-1000-8000-00805f9b34fb";
    /**
     * Preference key for the system name of the last connected device, written by saveDeviceName.
     */
    public static final String CONNECTED_DEVICE_INFO = "CONNECTED_DEVICE_INFO";
    /**
     * Used as the advertised-name filter in initBleManager and as the name prefix that triggers
     * the old/new device check once notifications are enabled.
     */
    public static final String HTZM = "HTZM";
    public static final String JMC_A = "JMC-A";
    public static final String JMC_B = "JMC-B";
    public static final String CRGB = "CRGB";
    public static final String MAGIC_SHOE = "MAGIC_SHOE";
    public static final String MAGIC_LAMP = "MAGIC_LAMP";
    public static final String LCF = "LCF";
    public static final String COOL_STRIP_MIC = "CoolStripMic";

    /**
     * Built with the service instance, so it runs on that thread's looper; it carries the delayed
     * notify setup and the parsed device replies.
     */
    private BleHandler mHandler = new BleHandler(BleService.this);
    private ServiceBinder mBinder = new ServiceBinder();
    /**
     * Loop flag for DataSendingThread; it is set only in exitToClearData, and the loop checks it
     * before each pass.
     */
    private boolean isExit = false;
    /**
     * One element per command batch. The ASYNC event handlers produce, DataSendingThread consumes,
     * and the whole queue is cleared on exit and whenever a command arrives while no device is
     * connected.
     */
    private BlockingQueue<List<String>> dataStrings = new LinkedBlockingQueue<>();
    /**
     * MACs that connected successfully and were not actively disconnected, persisted through
     * CacheManager; pool tasks change it only while synchronized on this object.
     */
    private ConnectSuccessAddress mConnectSuccessAddress;
    /**
     * MAC to device for the devices currently connected; filled in onConnectSuccess and emptied on
     * failure or disconnect. Whether it is empty decides if any command handler queues data at
     * all.
     */
    private Map<String, BleDevice> mBleDeviceMap = new ConcurrentHashMap<>();
    /**
     * MAC to true for devices that may receive writes; each write task checks its entry just
     * before writing.
     */
    private Map<String, Boolean> mSendDataEnableMap = new ConcurrentHashMap<>();
    private Map<String, Boolean> mConnectSuccessMap = new HashMap<>();
    /**
     * Type index from the most recent successful connection. One value serves all connected
     * devices, so with two devices of different types the later connection decides how every
     * command is encoded.
     */
    private int mDeviceType = 0;
    // 通知ID
    private static final int GRAY_SERVICE_ID = 1001;
    /**
     * Message.what for device replies handled by processMessage.
     */
    private static final int msg_check_response = 3;
    /**
     * Last value from NoiseEvent, passed to LightUtils.getMusicColor; it stays 0 until the first
     * NoiseEvent arrives.
     */
    private int mNoiseValue;
    /**
     * Static gate for MusicColorEvent; while it is false those events are dropped before the
     * connection check, so they leave the queue untouched.
     */
    public static boolean isMusic = false;

    /**
     * Registers for events, configures BleManager, restores the saved address list and starts the
     * sending thread, in that order; the thread runs until isExit is set in onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        CLog.i(TAG, "onCreate");
        EventAgent.register(this);
        initBleManager();
        mConnectSuccessAddress = (ConnectSuccessAddress) CacheManager.readObject(CONNECT_SUCCESS_ADDRESS_KEY);
        // Nothing is cached on first run, so an empty list is used; after this line
        // isNeedAutoConnect and the save/remove tasks have a list to work on.
        if (mConnectSuccessAddress == null) {
            mConnectSuccessAddress = new ConnectSuccessAddress(new ArrayList<>());
        }
        CLog.i(TAG, "mConnectSuccessAddress>>>" + mConnectSuccessAddress);
        // Started once per service instance and not kept in a field; it ends only through isExit.
        DataSendingThread thread = new DataSendingThread();
        thread.start();
    }

    /**
     * 初始化 BLE 管理器
     */
    private void initBleManager() {
        // Timing is set on the shared BleManager singleton before the scan rule, so every later
        // scan, connect, write and notify call uses it.
        BleManager.getInstance().enableLog(false)
                .setReConnectCount(5, 1000)
                .setConnectOverTime(5000)
                .setOperateTimeout(5000);
        // Scanning keeps only devices that advertise the fff0 service and a name containing HTZM.
        UUID[] serviceUuids = new UUID[]{UUID.fromString(UUID_SERVICE)};
        String[] names = new String[]{BleService.HTZM};
        // The rule is global: every scan started by startSearchDevice uses it, with autoConnect
        // off and a 5000 ms scan timeout.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(serviceUuids)      // 只扫描指定的服务的设备
                .setDeviceName(true, names)         // 只扫描指定广播名的设备
                .setAutoConnect(false)      // 连接时的 autoConnect 参数
                .setScanTimeOut(5 * 1000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Bound callers in the same process reach the service object through ServiceBinder.getService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        CLog.i(TAG, "onBind");
        return mBinder;
    }

    /**
     * Both branches post BindBleServiceEvent, start GrayInnerService and go foreground; only the
     * order of the last two differs, with startForeground first below API 18. START_STICKY asks
     * Android to recreate the service after it is killed, and the intent is not read here, so a
     * null intent on restart is harmless.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CLog.i(TAG, "onStartCommand");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            EventAgent.post(new BindBleServiceEvent());
            startForeground(GRAY_SERVICE_ID, getNotification());
            // start InnerService
            startService(new Intent(this, GrayInnerService.class));
        } else {
            // start service
            EventAgent.post(new BindBleServiceEvent());
            startService(new Intent(this, GrayInnerService.class));
            startForeground(GRAY_SERVICE_ID, getNotification());

        }
        return START_STICKY;
    }


    //获取到Notification
    private Notification getNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);//响应事件
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);
            notification = new Notification.Builder(this, channel.getId()).setContentTitle(MusicStrip.getInstance().string(R.string.app_name))
                    .setContentText(MusicStrip.getInstance().string(R.string.app_is_running))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            notification = new Notification.Builder(this).setContentTitle(MusicStrip.getInstance().string(R.string.app_name))
                    .setContentText(MusicStrip.getInstance().string(R.string.app_is_running))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .build();
        }
        return notification;

    }

    @Override
    public void onLowMemory() {
        CLog.i(TAG, "onLowMemory");
        super.onLowMemory();
    }

    /**
     * Returning true makes Android call onRebind instead of onBind when clients bind again later.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        CLog.i(TAG, "onUnbind");
        EventAgent.post(new UnBindServiceEvent());
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        CLog.i(TAG, "onRebind");
        super.onRebind(intent);
    }

    /**
     * Order matters: exitToClearData stops the sending loop and empties the queues first,
     * unregistering stops new commands, pending handler messages such as a delayed notify setup
     * are dropped, and only then is BleManager destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        CLog.i(TAG, "onDestroy");
        exitToClearData();
        EventAgent.unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        BleManager.getInstance().destroy();

    }

    /**
     * 退出，清空数据
     */
    private void exitToClearData() {
        // Set first so the sending loop stops at its next check. The persisted address list is not
        // touched, so saved MACs survive for isNeedAutoConnect on the next start.
        isExit = true;
        mConnectSuccessMap.clear();
        mSendDataEnableMap.clear();
        mBleDeviceMap.clear();
        dataStrings.clear();
    }

    /**
     * Parses one device reply given as a list of hex byte strings. Example: ["06","01"] has size
     * 2, the first entry parses to 6, and the value 1 posts SetSwitchEvent(true); ["06","00"]
     * posts false; ["06","02"] posts nothing. Lists of any size other than 2 or 5 are ignored.
     */
    private void processMessage(Message msg) {
        switch (msg.what) {
            case msg_check_response:
                try {
                    // The cast needs a real ArrayList, which is why setBleResponse copies the
                    // reply into one before sending it.
                    ArrayList<String> msgRecievedList = (ArrayList<String>) msg.obj;
                    if (msgRecievedList == null || msgRecievedList.size() <= 0) {
                        break;
                    }
                    if (msgRecievedList.size() == 2) {
                        if (Integer.parseInt(msgRecievedList.get(0), 16) != Integer.parseInt("06", 16)) {
                            break;
                        }
                        int switchVal = Integer.parseInt(msgRecievedList.get(1), 16);
                        if (switchVal != 1 && switchVal != 0) {
                            break;
                        }
                        boolean flag = switchVal == 1;
                        CLog.i(TAG, "device switch >>>>>>>>>>" + flag);
                        EventBus.getDefault().post(new SetSwitchEvent(flag));

                    } else if (msgRecievedList.size() == 5) {
                        if (Integer.parseInt(msgRecievedList.get(0), 16) != Integer.parseInt("0f", 16)) {
                            break;
                        }
                        int checkResult = Integer.parseInt(msgRecievedList.get(1), 16);
                        if (checkResult != 1 && checkResult != 0) {
                            break;
                        }
                        CLog.i(TAG, "new  device checked");
                    }
                } catch (Exception e) {
                	// Any failure, such as a NumberFormatException from a non-hex entry, is
                	// reported instead of escaping to the handler's looper.
                	MusicStrip.reportError(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the service through a weak reference so queued messages do not keep a destroyed
     * service alive; once it is collected, messages are dropped unprocessed.
     */
    private static class BleHandler extends Handler {
        WeakReference<BleService> mService;

        public BleHandler(BleService service) {
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BleService service = mService.get();
            if (service != null) {
                service.processMessage(msg);
            }
        }
    }

    /**
     * Takes one batch at a time and sends it to every device in mBleDeviceMap, one pool task per
     * device. With two connected devices a batch becomes two write tasks, and this thread moves on
     * without waiting for either write to finish.
     */
    class DataSendingThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (!isExit) {
                if (dataStrings != null && dataStrings.size() > 0) {
                    try {
                        // The size was checked first, so take returns at once, unless the queue
                        // was cleared in between; then it waits for the next offer.
                        List<String> tempDataStrings = dataStrings.take();
                        // Iterating a ConcurrentHashMap's entries is weakly consistent, so a
                        // device added or removed during the loop may or may not get this batch.
                        for (Map.Entry<String, BleDevice> tempEntry : mBleDeviceMap.entrySet()) {
                            MusicStrip.getInstance().getExecutorService().execute(new Runnable() {
                                @Override
                                public void run() {

                                    // A device is written to only while its enable flag is true.
                                    // The flag is put on connect success and removed on connect
                                    // failure or disconnect, which may come before this task runs.
                                    if (Boolean.TRUE.equals(mSendDataEnableMap.get(tempEntry.getKey()))) {
                                        CLog.i(TAG, "sending data to blueAddress>>>" + tempEntry.getKey() + "data>>" + tempDataStrings.toString());
                                        // The hex strings are turned into bytes by
                                        // Utils.fromListStringToByteArray; the write's outcome is
                                        // only logged, and failures are also reported, with no
                                        // retry or requeue.
                                        BleManager.getInstance().write(tempEntry.getValue(),
                                                UUID_SERVICE, UUID_CHARACTER, Utils.fromListStringToByteArray(tempDataStrings),
                                                true, true,
                                                0,
                                                new BleWriteCallback() {
                                                    @Override
                                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                                        CLog.i(TAG, "onWriteSuccess>>>>" + "address" + tempEntry.getKey() + "write success, current: " + current
                                                                + " total: " + total);
                                                    }

                                                    @Override
                                                    public void onWriteFailure(BleException exception) {
                                                        CLog.i(TAG, "onWriteFailure>>>>" + "address" + tempEntry.getKey() + "exception>>>" + exception.toString());
                                                        MusicStrip.reportError(exception.toString());
                                                    }
                                                });
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                    	// An interrupt while taking is only reported; the loop goes on as long as
                    	// isExit is false.
                    	MobclickAgent.reportError(MusicStrip.getInstance(), e);
                    }
                }
            }
        }
    }

    /**
     * 连接设备
     *
     * @param bleDevice
     */
    public void connectDevice(BleDevice bleDevice) {
    	// Picks the device type from the first matching name prefix in this order, falling back to
    	// the HTZM index when the name is empty or matches none. Example: a name beginning with
    	// the JMC_A value gets JMC_A's index, and an unknown name gets HTZM's. Because the first
    	// match wins, the order matters whenever one prefix begins another.
    	int detectedType = DeviceType.HTZM.getIndex();
        if (!TextUtils.isEmpty(bleDevice.getName())) {
            if (bleDevice.getName().startsWith(DeviceType.JMC_A.getValue())) {
                detectedType = DeviceType.JMC_A.getIndex();
            } else if (bleDevice.getName().startsWith(DeviceType.JMC_B.getValue())) {
                detectedType = DeviceType.JMC_B.getIndex();
            } else if (bleDevice.getName().startsWith(DeviceType.HTZM.getValue())) {
                detectedType = DeviceType.HTZM.getIndex();
            } else if (bleDevice.getName().startsWith(DeviceType.MAGIC_SHOE.getValue())) {
                detectedType = DeviceType.MAGIC_SHOE.getIndex();
            } else if (bleDevice.getName().startsWith(DeviceType.MAGIC_LAMP.getValue())) {
                detectedType = DeviceType.MAGIC_LAMP.getIndex();
            } else if (bleDevice.getName().startsWith(DeviceType.LCF.getValue())) {
                detectedType = DeviceType.LCF.getIndex();
            } else if (bleDevice.getName().startsWith(DeviceType.COOL_STRIP_MIC.getValue())) {
	            detectedType = DeviceType.COOL_STRIP_MIC.getIndex();
            } else if (bleDevice.getName().startsWith(DeviceType.CRGB.getValue())) {
	            detectedType = DeviceType.CRGB.getIndex();
            }
        }
        // detectedType is reassigned above, so the anonymous callback needs this final copy.
        final int deviceType = detectedType;
                    BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
                        @Override
                        public void onStartConnect() {
                            CLog.i(TAG, "onStartConnect>>" + "addresses>>" + bleDevice.getMac());
                            EventAgent.post(new BleDeviceConnectEvent(bleDevice, BleDeviceConnectEvent.START_CONNECT));
                        }

                        // Removes the device from both maps so no further batches go to it;
                        // batches already queued stay queued, and the UI sees CONNECT_FAILURE.
                        @Override
                        public void onConnectFail(BleDevice bleDevice, BleException exception) {
                            EventAgent.post(new CheckDeviceEvent());
                            CLog.i(TAG, "onConnectFail>>" + "addresses>>" + bleDevice.getMac());
                            if (mBleDeviceMap.containsKey(bleDevice.getMac())) {
                                mBleDeviceMap.remove(bleDevice.getMac());
                            }
                            if (mSendDataEnableMap.containsKey(bleDevice.getMac())) {
                                mSendDataEnableMap.remove(bleDevice.getMac());
                            }
                            EventAgent.post(new BleDeviceConnectEvent(bleDevice, BleDeviceConnectEvent.CONNECT_FAILURE));
                        }

                        // The notify setup runs 100 ms later, through the handler and then the
                        // executor. The device is put in both maps so the next batch reaches it,
                        // its MAC is persisted, and its type replaces mDeviceType for every
                        // connected device.
                        @Override
                        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                            saveDeviceName(bleDevice);
                            EventAgent.post(new CheckDeviceEvent());
                            CLog.i(TAG, "onConnectSuccess>>" + "addresses>>" + bleDevice.getMac());
                            EventAgent.post(new BleDeviceConnectEvent(bleDevice, BleDeviceConnectEvent.CONNECT_SUCCESS));
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setBleResponse(bleDevice, UUID_SERVICE, UUID_CHARACTER);
                                }
                            }, 100);
                            mBleDeviceMap.put(bleDevice.getMac(), bleDevice);
                            mSendDataEnableMap.put(bleDevice.getMac(), true);
                            saveConnectSuccessAddress(bleDevice.getMac());
                            setDeviceType(deviceType);
                        }


                        // Same cleanup as a failed connect, and the UI is told CONNECT_FAILURE as
                        // well. Only an active disconnect removes the saved MAC, so a device that
                        // drops on its own stays eligible for isNeedAutoConnect.
                        @Override
                        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                            EventAgent.post(new CheckDeviceEvent());
                            CLog.i(TAG, "onDisConnected>>" + "addresses>>" + bleDevice.getMac() + ">>isActiveDisConnected>>>" + isActiveDisConnected);
                            if (mBleDeviceMap.containsKey(bleDevice.getMac())) {
                                mBleDeviceMap.remove(bleDevice.getMac());
                            }
                            if (mSendDataEnableMap.containsKey(bleDevice.getMac())) {
                                mSendDataEnableMap.remove(bleDevice.getMac());
                            }
                            EventAgent.post(new BleDeviceConnectEvent(bleDevice, BleDeviceConnectEvent.CONNECT_FAILURE));
                            if (isActiveDisConnected) {
                                removeDisConnectedAddress(bleDevice.getMac());
                            }

                        }
                    });
    }

    /**
     * Reads the Android BluetoothDevice name rather than BleDevice.getName; an empty or null name
     * leaves the stored preference as it was.
     */
    private void saveDeviceName(BleDevice bleDevice) {
        String deviceName = bleDevice.getDevice().getName();
        if (!TextUtils.isEmpty(deviceName)) {
            MusicStrip.getInstance().savePreference(CONNECTED_DEVICE_INFO, deviceName);
        }

    }

    /**
     * This service subscribes to the event it posts here, so the "0F" command goes through the
     * normal queue to every connected device, not only the one that just connected;
     * processMessage's five-entry branch matches a reply starting with 0f.
     */
    private void checkNewOrOldDevice() {
        EventAgent.post(new CheckOldNewDeviceDataEvent("0F"));
    }

    /**
     * Starts the scan from a pool thread and turns each callback into a SearchDeviceEvent.
     * START_SEARCH and SCAN_FINISHED carry a null device, and the final result list is not
     * forwarded, so listeners must collect devices from ON_LE_SCAN or SCANNING events.
     */
    public void startSearchDevice() {
        CLog.i(TAG, "startSearchDevice");
        MusicStrip.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().scan(new BleScanCallback() {
                    @Override
                    public void onScanStarted(boolean success) {
                        CLog.i(TAG, "onScanStarted>>>>>" + success);
                        EventAgent.post(new SearchDeviceEvent(null, SearchDeviceEvent.START_SEARCH));
                    }

                    @Override
                    public void onLeScan(BleDevice bleDevice) {
                        super.onLeScan(bleDevice);
                        SearchDeviceEvent searchDeviceEvent = new SearchDeviceEvent(bleDevice, SearchDeviceEvent.ON_LE_SCAN);
                        CLog.i(TAG, "onLeScan>>>>>" + searchDeviceEvent.toString());
                        EventAgent.post(searchDeviceEvent);

                    }

                    @Override
                    public void onScanning(BleDevice result) {
                        SearchDeviceEvent searchDeviceEvent = new SearchDeviceEvent(result, SearchDeviceEvent.SCANNING);
                        CLog.i(TAG, "onScanning>>>>>" + searchDeviceEvent.toString());
                        EventAgent.post(searchDeviceEvent);
                    }

                    @Override
                    public void onScanFinished(List<BleDevice> scanResultList) {
                        SearchDeviceEvent searchDeviceEvent = new SearchDeviceEvent(null, SearchDeviceEvent.SCAN_FINISHED);
                        CLog.i(TAG, "onScanFinished>>>>>" + searchDeviceEvent.toString());
                        EventAgent.post(searchDeviceEvent);
                    }
                });
            }
        });
    }

    /**
     * 设置蓝牙回复
     *
     * @param bleDevice
     * @param uuid_service
     * @param uuid_character
     */
    private void setBleResponse(BleDevice bleDevice, String uuid_service, String uuid_character) {
        MusicStrip.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().notify(bleDevice, uuid_service, uuid_character, new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        CLog.i(TAG, "onNotifySuccess>>>" + bleDevice.getMac());
                        // Only devices whose scan name starts with HTZM are sent the old/new
                        // device check.
                        if (bleDevice.getName().startsWith(BleService.HTZM)) {
                            checkNewOrOldDevice();
                        }
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                    	MusicStrip.reportError(exception.toString());
                        CLog.i(TAG, "onNotifyFailure>>>" + exception.toString());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        CLog.i(TAG, "onCharacteristicChanged>>> " + bleDevice.getMac() + "Data>>>" + Utils.bytesToHexString(data));
                        // Empty replies are skipped. The fixed-size list from Arrays.asList is not
                        // a java.util.ArrayList, so its entries are copied into one to pass
                        // processMessage's cast.
                        if (!TextUtils.isEmpty(Utils.bytesToHexString(data))) {
                            List<String> dataStringList = Arrays.asList(Utils.newBtesToHexString(data));
                            CLog.i(TAG, "onCharacteristicChanged>>> " + bleDevice.getMac() + "DataString>>>" + dataStringList.toString());
                            List<String> checkStrings = new ArrayList<>();
                            for (String string : dataStringList) {
                                checkStrings.add(string);
                            }
                            Message msg = new Message();
                            msg.obj = checkStrings;
                            msg.what = msg_check_response;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 断开设备
     *
     * @param bleDevice
     */
    public void disConnectDevice(BleDevice bleDevice) {
        // Disconnects only a device BleManager reports as connected. Map cleanup and address
        // removal happen in connectDevice's onDisConnected callback, not here.
        if (BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().disconnect(bleDevice);
        }
        CLog.i(TAG, "disConnectDevice>>" + "addresses>>" + bleDevice.getMac());
    }

    /**
     * 保存连接成功地址到内存
     *
     * @param address
     */
    private void saveConnectSuccessAddress(final String address) {
        // Submitted to the pool, so the cache write happens on a pool thread rather than inside
        // the connection callback.
        MusicStrip.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // Keeps each MAC once. The whole object is rewritten to the cache after every
                // change, not just the added entry. The pool runs adds and removes at once, so each
                // change and write holds the list.
                synchronized (mConnectSuccessAddress) {
                    if (!mConnectSuccessAddress.addresses.contains(address)) {
                        mConnectSuccessAddress.addresses.add(address);
                    }
                    CacheManager.writeObject(mConnectSuccessAddress, CONNECT_SUCCESS_ADDRESS_KEY);
                }
            }
        });
    }

    /**
     * 移除断开的地址
     *
     * @param address
     */
    private synchronized void removeDisConnectedAddress(final String address) {
        MusicStrip.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // Uses the same lock as saveConnectSuccessAddress, so an add and a remove of the
                // same MAC cannot interleave inside the list; the cache is rewritten even when the
                // address was not present.
                synchronized (mConnectSuccessAddress) {
                    if (mConnectSuccessAddress.addresses.contains(address)) {
                        mConnectSuccessAddress.addresses.remove(address);
                    }
                    CacheManager.writeObject(mConnectSuccessAddress, CONNECT_SUCCESS_ADDRESS_KEY);
                }
            }
        });
    }

    /**
     * 是否需要连接
     *
     * @param bleDevice
     * @return
     */
    public boolean isNeedAutoConnect(BleDevice bleDevice) {
        // True for a MAC saved after a successful connection and not removed since by an active
        // disconnect.
        return (mConnectSuccessAddress != null && mConnectSuccessAddress.addresses.contains(bleDevice.getMac()));
    }


    /**
     * 设置设备类型并保存
     *
     * @param deviceType
     */
    private void setDeviceType(int deviceType) {
        // Stores the index, persists it under DEVICE_TYPE and broadcasts it, so listeners learn
        // the type without asking.
        mDeviceType = deviceType;
        MusicStrip.getInstance().savePreference(DEVICE_TYPE, mDeviceType);
        EventBus.getDefault().post(new DeviceTypeEvent(mDeviceType));
    }

    /**
     * 存储要发送的数据
     *
     * @param strings
     */
    private void addDataStrings(List<String> strings) {
        // The LinkedBlockingQueue is unbounded, so offer does not drop batches as long as memory
        // lasts.
        dataStrings.offer(strings);
    }


    /**
     * 判断设备是否连接成功
     *
     * @return
     */
    private boolean isDeviceConnectedSuccess() {
        // True when at least one device is in the map; the per-device send flags are not checked
        // here.
        return !mBleDeviceMap.isEmpty();
    }


    /**
     * Request/reply pair: any component can post GetDeviceTypeEvent and receives the current type
     * as DeviceTypeEvent.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(GetDeviceTypeEvent event) {
        CLog.i(TAG, "onEvent(GetDeviceTypeEvent event)>>>" + event.toString());
        EventBus.getDefault().post(new DeviceTypeEvent(mDeviceType));
    }

    /**
     * ASYNC handlers run on EventBus's background pool, so this value can change while a
     * MusicColorEvent is being encoded.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(NoiseEvent event) {
        CLog.i(TAG, "onEvent(NoiseEvent event)>>>" + event.toString());
        mNoiseValue = event.getValue();
    }

    /**
     * Each ASYNC handler call runs on its own pool thread, so batches from events posted close
     * together may reach the queue in a different order from their posting.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(MusicColorEvent event) {
    	CLog.i(TAG,"isMusic>>>"+isMusic);
    	if(!isMusic) {
    		return;
	    }
        CLog.i(TAG, "onEvent(MusicColorEvent event)>>>" + event.toString());
        // Shared pattern: with no device connected, the whole queue is cleared and this event is
        // dropped. Example: three batches wait, the last device drops, and the next command
        // discards all three along with itself.
        if (!isDeviceConnectedSuccess()) {
            dataStrings.clear();
            return;
        }
        List<String> colorList = LightUtils.getMusicColor(event.data, mNoiseValue);
        CLog.i(TAG, "MusicColorEvent received>>>" + colorList.toString());
        addDataStrings(colorList);

    }

    /**
     * The encoder follows mDeviceType: JMC_A uses LightAUtils, JMC_B uses LightBUtils, and every
     * other type, HTZM and CRGB included, uses LightUtils.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(ColorEvent event) {
    	CLog.i(TAG,"ColorEvent>>>"+event.toString());
        if (!isDeviceConnectedSuccess()) {
            dataStrings.clear();
            return;
        }
	    if (mDeviceType == DeviceType.JMC_A.getIndex()) {
        	addDataStrings(LightAUtils.getColor(event.red, event.green, event.blue));
	    } else if(mDeviceType == DeviceType.JMC_B.getIndex()){
        	addDataStrings(LightBUtils.getColor(event.red, event.green, event.blue));
        }else {
        	addDataStrings(LightUtils.getColor(event.red, event.green, event.blue));
        }
    }

    /**
     * The same LightUtils encoding is used whatever the device type.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(BrightEvent event) {
	    CLog.i(TAG,"BrightEvent>>>"+event.toString());
        if (!isDeviceConnectedSuccess()) {
            dataStrings.clear();
            return;
        }
        addDataStrings(LightUtils.getBright(event.bright));

    }

    /**
     * Only JMC_A uses the requested flag; the other types are sent a fixed list, the same bytes on
     * every switch.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(SwitchEvent event) {
    	CLog.i(TAG,"SwitchEvent>>>"+event.toString());
        if (!isDeviceConnectedSuccess()) {
            dataStrings.clear();
            return;
        }
	    if (mDeviceType == DeviceType.JMC_A.getIndex()) {
	    	addDataStrings(LightAUtils.getSwitch(event.isFlag()));
	    } else if (mDeviceType == DeviceType.JMC_B.getIndex()) {
		    addDataStrings(LightBUtils.switchForBStrs);
	    } else {
		    addDataStrings(LightUtils.switchHeadStrings);
	    }

    }

    /**
     * Queues data only for JMC_A, JMC_B, HTZM and CoolStripMic, each with its own analytics event
     * name; for the other types the event is logged and nothing is queued.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(ModeEvent event) {
	    CLog.i(TAG,"modeEvent>>>"+event.toString());
        if (!isDeviceConnectedSuccess()) {
            dataStrings.clear();
            return;
        }
	    if (mDeviceType == DeviceType.JMC_A.getIndex()) {
	    	MusicStrip.getInstance().onClickEvent("chooseModeForJMCA");
		    addDataStrings(LightAUtils.getStrsWithTypeAndParams(event.getType(), event.getTypeParam()));
	    } else if (mDeviceType == DeviceType.JMC_B.getIndex()) {
		    MusicStrip.getInstance().onClickEvent("chooseModeForJMCB");
		    addDataStrings(LightBUtils.getDataWithTypeAndParam(event.getType(), event.getTypeParam()));
	    } else if (mDeviceType == DeviceType.HTZM.getIndex()) {
		    MusicStrip.getInstance().onClickEvent("ChooseModeForHTZM");
		    addDataStrings(LightUtils.getMode(event.getType(), event.getTypeParam()));
	    } else if (mDeviceType == DeviceType.COOL_STRIP_MIC.getIndex()) {
		    MusicStrip.getInstance().onClickEvent("ChooseModeForCOOL_STRIP_MIC");
		    addDataStrings(LightUtils.getMode(event.getType(), event.getTypeParam()));
	    }


    }

    /**
     * Queues the event's list unchanged only for JMC_B devices; other types queue nothing.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(ParamDataEvent event) {
	    CLog.i(TAG,"ParamDataEvent>>>"+event.toString());
        if (!isDeviceConnectedSuccess()) {
            dataStrings.clear();
            return;
        }
	    if (mDeviceType == DeviceType.JMC_A.getIndex()) {

	    } else if (mDeviceType == DeviceType.JMC_B.getIndex()) {
		    MusicStrip.getInstance().onClickEvent("clickParamAndSendData");
		    addDataStrings(event.getData());
	    } else if (mDeviceType == DeviceType.HTZM.getIndex()) {

	    }
    }

    /**
     * Encoded by LightAUtils.getSpeed with the fixed first argument "09", whatever the connected
     * type.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(HTZMModeFragment.SpeedEvent event) {
    	CLog.i(TAG,"HTZMModeFragment.SpeedEvent>>>"+event.toString());
        if (!isDeviceConnectedSuccess()) {
            dataStrings.clear();
            return;
        }
        addDataStrings(LightAUtils.getSpeed("09", event.value));
    }

    /**
     * Queues the mode data exactly as the sender built it.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(HTZModeSubFragment.ModeDataEvent event) {
    	CLog.i(TAG,"DefaultSubFragment.DefaultModeDataEvent>>>"+event.toString());
	    if (!isDeviceConnectedSuccess()) {
		    dataStrings.clear();
		    return;
	    }
	    addDataStrings(event.data.modeData);
    }

    /**
     * Also reached internally through checkNewOrOldDevice after notifications are enabled on an
     * HTZM device.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(CheckOldNewDeviceDataEvent event) {
    	CLog.i(TAG,"CheckOldNewDeviceDataEvent>>>"+event.toString());
	    if (!isDeviceConnectedSuccess()) {
		    dataStrings.clear();
		    return;
	    }
        addDataStrings(event.datas);
    }

    /**
     * This handler and the ones below queue a list the sender already encoded, unchanged, with no
     * device-type check.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(MicModeEvent event) {
    	CLog.i(TAG,"MicModeEvent>>>"+event.toString());
	    if (!isDeviceConnectedSuccess()) {
		    dataStrings.clear();
		    return;
	    }
        addDataStrings(event.datas);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(MicSpeedEvent event) {
    	CLog.i(TAG,"MicSpeedEvent>>>"+event.toString());
	    if (!isDeviceConnectedSuccess()) {
		    dataStrings.clear();
		    return;
	    }
        addDataStrings(event.datas);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(MicSwitchEvent event) {
    	CLog.i(TAG,"MicSwitchEvent>>>"+event.toString());
	    if (!isDeviceConnectedSuccess()) {
		    dataStrings.clear();
		    return;
	    }
        addDataStrings(event.datas);
    }

    /**
     * CRGB events carry finished command bytes; this service does not compare them with
     * mDeviceType.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(CRGBModeEvent event) {
	    CLog.i(TAG,"CRGBModeEvent>>>"+event.toString());
	    if (!isDeviceConnectedSuccess()) {
		    dataStrings.clear();
		    return;
	    }
        addDataStrings(event.datas);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(CRGBColorEvent event) {
	    CLog.i(TAG,"CRGBColorEvent>>>"+event.toString());
	    if (!isDeviceConnectedSuccess()) {
		    dataStrings.clear();
		    return;
	    }
        addDataStrings(event.datas);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(CRGBSwitchEvent event) {
	    CLog.i(TAG,"CRGBSwitchEvent>>>"+event.toString());
	    if (!isDeviceConnectedSuccess()) {
		    dataStrings.clear();
		    return;
	    }
        addDataStrings(event.datas);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(CRGBSpeedEvent event) {
	    CLog.i(TAG,"CRGBSpeedEvent>>>"+event.toString());
	    if (!isDeviceConnectedSuccess()) {
		    dataStrings.clear();
		    return;
	    }
        addDataStrings(event.datas);
    }

    /**
     * The power command is forwarded as built by the sender, to every connected device.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(OnOffEvent event) {
	    CLog.i(TAG,"OnOffEvent>>>"+event.toString());
	    if (!isDeviceConnectedSuccess()) {
		    dataStrings.clear();
		    return;
	    }
        addDataStrings(event.datas);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(CRGBrightEvent event) {
	    CLog.i(TAG,"CRGBrightEvent>>>"+event.toString());
	    if (!isDeviceConnectedSuccess()) {
		    dataStrings.clear();
		    return;
	    }
        addDataStrings(event.datas);
    }

    /**
     * The raw array goes to LightUtils.getMusicColor together with mNoiseValue; it is not copied
     * here.
     */
    public static class MusicColorEvent {
        public int[] data;

        public MusicColorEvent(int[] data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "MusicColorEvent [data=" + Arrays.toString(data) + "]";
        }
    }

    /**
     * The flag matters only to JMC_A encoding; for other types the same fixed command is sent.
     */
    public static class SwitchEvent {

        public SwitchEvent(boolean flag) {
            this.flag = flag;
        }

        boolean flag;

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

    }

    /**
     * Type and typeParam are read by the encoder chosen from mDeviceType, so the same pair can
     * mean different bytes on different devices.
     */
    public static class ModeEvent {
        public int type;
        public int typeParam;


        public ModeEvent(int type, int typeParam) {
            this.type = type;
            this.typeParam = typeParam;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getTypeParam() {
            return typeParam;
        }

        public void setTypeParam(int typeParam) {
            this.typeParam = typeParam;
        }

        @Override
        public String toString() {
            return "ModeEvent [mType=" + type + ", mTypeParam=" + typeParam + "]";
        }

    }

    /**
     * The outer service reads bright directly; a nested class's private field is visible to its
     * enclosing class.
     */
    public static class BrightEvent {
        private int bright;

        public BrightEvent(int bright) {
            this.bright = bright;
        }

        @Override
        public String toString() {
            return "BrightEvent{" +
                    "bright=" + bright +
                    '}';
        }
    }

    /**
     * Sent as-is, and only for JMC_B devices.
     */
    public static class ParamDataEvent {
        public List<String> data;

        public ParamDataEvent(List<String> data) {
            this.data = data;
        }

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "ParamDataEvent{" +
                    "data=" + data +
                    '}';
        }
    }

    /**
     * The components pass unchanged to the per-type encoder; no range check happens here.
     */
    public static class ColorEvent {
        int red;
        int green;
        int blue;

        public ColorEvent(int red, int green, int blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

    }

    /**
     * Posted by processMessage when a device reports its on/off state in a two-entry reply.
     */
    public static class SetSwitchEvent {

        public boolean flag;


        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public SetSwitchEvent(boolean flag) {
            this.flag = flag;
        }

    }


    public static class CheckOldNewDeviceEvent {
        public int deviceType;

        public CheckOldNewDeviceEvent(int deviceType) {
            this.deviceType = deviceType;
        }

        @Override
        public String toString() {
            return "CheckOldNewDeviceEvent{" +
                    "deviceType=" + deviceType +
                    '}';
        }
    }


    /**
     * Wraps a single string in a new mutable list, so the queued batch holds exactly one entry.
     */
    public static class CheckOldNewDeviceDataEvent {
        public List<String> datas;

        public CheckOldNewDeviceDataEvent(String data) {
            this.datas = new ArrayList<>();
            this.datas.add(data);
        }

        @Override
        public String toString() {
            return "CheckOldNewDeviceDataEvent{" +
                    "datas=" + datas +
                    '}';
        }
    }


    /**
     * No payload; posted on every connect success, connect failure and disconnect so listeners can
     * re-check device state.
     */
    public static class CheckDeviceEvent {
    }


    /**
     * Status codes for connection progress; disconnects are reported with CONNECT_FAILURE too, so
     * listeners cannot tell them apart from failed connects.
     */
    public static class BleDeviceConnectEvent {
        public static final int START_CONNECT = 1;
        public static final int CONNECT_SUCCESS = 2;
        public static final int CONNECT_FAILURE = 3;
        public BleDevice bleDevice;
        public int status;

        public BleDeviceConnectEvent(BleDevice bleDevice, int status) {
            this.bleDevice = bleDevice;
            this.status = status;
        }

        /**
         * Device details are included only when a device is present.
         */
        @Override
        public String toString() {
            String toString = null;
            if (bleDevice != null) {
                toString = "SearchDeviceEvent{" +
                        "bleDevice=" + bleDevice.getName() + ">>>>" + bleDevice.getMac() + ">>>" + bleDevice.getRssi()
                        + ">>>>" + bleDevice.getScanRecord() +
                        "status>>>" + status +
                        '}';
            } else {
                toString = "SearchDeviceEvent{" +
                        "status>>>" + status +
                        '}';
            }
            return toString;
        }
    }


    /**
     * Status codes for scan progress; START_SEARCH and SCAN_FINISHED carry no device.
     */
    public static class SearchDeviceEvent {
        public static final int START_SEARCH = 1;
        public static final int ON_LE_SCAN = 2;
        public static final int SCANNING = 3;
        public static final int SCAN_FINISHED = 4;
        public BleDevice bleDevice;
        public int status;

        public SearchDeviceEvent(BleDevice bleDevice, int status) {
            this.bleDevice = bleDevice;
            this.status = status;
        }

        @Override
        public String toString() {
            String toString = null;
            if (bleDevice != null) {
                toString = "SearchDeviceEvent{" +
                        "bleDevice=" + bleDevice.getName() + ">>>>" + bleDevice.getMac() + ">>>" + bleDevice.getRssi()
                        + ">>>>" + bleDevice.getScanRecord() +
                        "status>>>" + status +
                        '}';
            } else {
                toString = "SearchDeviceEvent{" +
                        "status>>>" + status +
                        '}';
            }
            return toString;
        }
    }


    /**
     * Posted at every onStartCommand.
     */
    public static class BindBleServiceEvent {
    }

    /**
     * Posted from onUnbind.
     */
    public static class UnBindServiceEvent {
    }

    /**
     * Mic events carry command lists built by the sender and are queued unchanged.
     */
    public static class MicSwitchEvent {
        public List<String> datas;

        public MicSwitchEvent(List<String> datas) {
            this.datas = datas;
        }


        @Override
        public String toString() {
            return "MicSwitchEvent{" +
                    "datas=" + datas +
                    '}';
        }
    }

    public static class MicSpeedEvent {
        public List<String> datas;

        public MicSpeedEvent(List<String> datas) {
            this.datas = datas;
        }


        @Override
        public String toString() {
            return "MicSpeedEvent{" +
                    "datas=" + datas +
                    '}';
        }
    }

    public static class MicModeEvent {
        public List<String> datas;

        public MicModeEvent(List<String> datas) {
            this.datas = datas;
        }


        @Override
        public String toString() {
            return "MicModeEvent{" +
                    "datas=" + datas +
                    '}';
        }
    }

    /**
     * Color command already encoded by the sender.
     */
    public static class CRGBColorEvent {
        public List<String> datas;

        public CRGBColorEvent(List<String> datas) {
            this.datas = datas;
        }
    }

    public static class CRGBModeEvent {
        public List<String> datas;

        public CRGBModeEvent(List<String> datas) {
            this.datas = datas;
        }
    }

    public static class CRGBSwitchEvent {
        public List<String> datas;

        public CRGBSwitchEvent(List<String> datas) {
            this.datas = datas;
        }
    }

    public static class CRGBSpeedEvent {
        public List<String> datas;

        public CRGBSpeedEvent(List<String> datas) {
            this.datas = datas;
        }
    }

    /**
     * 开关机指令
     */
    public static class OnOffEvent {
        public List<String> datas;

        public OnOffEvent(List<String> datas) {
            this.datas = datas;
        }
    }

    /**
     * CRGB亮度指令
     */
    public static class CRGBrightEvent {
        public List<String> datas;

        public CRGBrightEvent(List<String> datas) {
            this.datas = datas;
        }
    }

    /**
     * Carries a type index; posted by setDeviceType and in reply to GetDeviceTypeEvent.
     */
    public static class DeviceTypeEvent {
        public int deviceType;

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public DeviceTypeEvent(int deviceType) {
            this.deviceType = deviceType;
        }
    }

    public static class GetDeviceTypeEvent {
    }

    /**
     * Carries the value stored in mNoiseValue for later music colour encoding.
     */
    public static class NoiseEvent {
        public int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public NoiseEvent(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "NoiseEvent{" +
                    "value=" + value +
                    '}';
        }
    }


    /**
     * Goes foreground with the same notification id as the outer service, then in the same call
     * removes its notification and stops itself.
     */
    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            CLog.i(TAG, "onStartCommand");
            startForeground(GRAY_SERVICE_ID, getNotification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        public static void startForground(Service service) {
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }


        //获取到Notification
        private Notification getNotification() {
            // Builds the same channel and notification as the outer service's getNotification, so
            // both services show identical content.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(this, MainActivity.class);//响应事件
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            Notification notification = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setLightColor(Color.GREEN);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationManager.createNotificationChannel(channel);
                notification = new Notification.Builder(this, channel.getId()).setContentTitle(MusicStrip.getInstance().string(R.string.app_name))
                        .setContentText(MusicStrip.getInstance().string(R.string.app_is_running))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent)
                        .build();
            } else {
                notification = new Notification.Builder(this).setContentTitle(MusicStrip.getInstance().string(R.string.app_name))
                        .setContentText(MusicStrip.getInstance().string(R.string.app_is_running))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent)
                        .build();
            }
            return notification;

        }
    }

    /**
     * Serialized through CacheManager; the fixed serialVersionUID lets a cached copy read back
     * after compatible changes to the class. The public list is changed only while synchronized on
     * this object.
     */
    public static class ConnectSuccessAddress implements Serializable {
        private static final long serialVersionUID = -9093659738957119312L;
        public List<String> addresses;

        public ConnectSuccessAddress(List<String> addresses) {
            this.addresses = addresses;
        }
    }

    /**
     * Gives bound callers in the same process direct access to the service instance.
     */
    public class ServiceBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

}
