/*
 * Drawer page for Bluetooth strips. It waits for BleService's BindBleServiceEvent before binding,
 * starts a search once connected, and turns SearchDeviceEvent and BleDeviceConnectEvent posts into
 * list rows and per-MAC states in DeviceAdapter. Row actions come back through
 * DeviceAdapter.DeviceClickListener to connect, disconnect or rename. Event registration spans
 * onAttach to onDetach, which outlives the view, and the service binding lasts until onDestroy.
 */
package com.dorvevo.musicstrip.device;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorvevo.infrastructure.commom.logger.CLog;
import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.base.BaseFragment;
import com.dorvevo.musicstrip.fastble.data.BleDevice;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The drawer page: lists the strips BleService finds, connects, disconnects and renames them.
 * It binds BleService once the service reports itself started.
 */
public class DeviceFragment extends BaseFragment implements DeviceAdapter.DeviceClickListener {

    private static final String TAG = DeviceFragment.class.getSimpleName();

    @BindView(R.id.search_btn) Button searchBtn;
    @BindView(R.id.device_lv) ListView deviceLv;
    /**
     * Set in onCreateView and used in onDestroyView to release the bound views.
     */
    Unbinder unbinder;

    /**
     * Created in onAttach, so the device list and its states survive the view being destroyed and
     * recreated.
     */
    private DeviceAdapter mAdapter;
    /**
     * Non-null only from onServiceConnected until a disconnect, an UnBindServiceEvent or
     * onDestroy; every use checks it for null.
     */
    private BleService mBleService;
    /**
     * Holds bindService's result; it prevents binding twice and makes onDestroy unbind only once.
     */
    private boolean mBound = false;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CLog.i(TAG, "onServiceConnected");
            // The binder is the service's own ServiceBinder, so the cast gives direct access to
            // the service object.
            mBleService = ((BleService.ServiceBinder) service).getService();
            // A search starts as soon as the connection is made, without any button press.
            mBleService.startSearchDevice();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // mBound stays true, because the binding is still registered and the system can call
            // onServiceConnected again.
            mBleService = null;
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAdapter = new DeviceAdapter(context);
        // Registering at attach time means events that arrive before the view exists, such as
        // BindBleServiceEvent, are still handled.
        EventAgent.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventAgent.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        mAdapter.setDeviceClickListener(this);
        deviceLv.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind() sets the @BindView fields to null, which is why showSearching checks searchBtn
        // before using it.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBound) {
            mBound = false;
            // mBound is cleared before unbinding, so the unbind cannot run twice; the fragment is
            // still attached here, so getActivity() is non-null.
            getActivity().unbindService(mConnection);
        }
        mBleService = null;
    }

    @OnClick(R.id.search_btn)
    public void onViewClicked(View view) {
        if (mBleService != null) {
            // A tap before the service is connected is ignored.
            mBleService.startSearchDevice();
        }
    }

    private void showSearching(boolean searching) {
        if (searchBtn != null) {
            searchBtn.setEnabled(!searching);
            searchBtn.setText(searching ? R.string.device_searching_strs : R.string.device_search_strs);
        }
    }

    /**
     * A strip is connected when it is neither connected nor on its way.
     */
    private void connectIfIdle(BleDevice device) {
        // Only UN_CONNECT and CONNECT_FAILURE pass, so taps or scan hits while a strip is
        // connecting or already connected do nothing.
        int state = mAdapter.getDeviceState(device.getMac());
        if (mBleService != null && (state == DeviceAdapter.UN_CONNECT || state == DeviceAdapter.CONNECT_FAILURE)) {
            mBleService.connectDevice(device);
        }
    }

    @Override
    public void onDeviceConnectClick(BleDevice device) {
        connectIfIdle(device);
    }

    @Override
    public void onDeviceDisconnectClick(BleDevice device) {
        if (mBleService != null) {
            mBleService.disConnectDevice(device);
        }
    }

    /**
     * Asks for a new name and saves it under the MAC, where DeviceAdapter reads it.
     */
    @Override
    public void onDeviceLongClick(final BleDevice device) {
        final EditText editText = new EditText(getActivity());
        // Pre-fills the saved name for this MAC, or the device's own name when none has been
        // saved.
        editText.setText(MusicStrip.getInstance().readString(device.getMac(), device.getName()));
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.device_rename_strs)
                .setView(editText)
                .setNegativeButton(R.string.device_cancel_strs, null)
                .setPositiveButton(R.string.device_ok_strs, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString().trim();
                        // A blank or whitespace-only entry keeps the old name.
                        if (!TextUtils.isEmpty(name)) {
                            MusicStrip.getInstance().savePreference(device.getMac(), name);
                            // Redraws the list so that rows read the new name from preferences.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BleService.BindBleServiceEvent event) {
        // BIND_AUTO_CREATE creates the service if it is not running; mBound stays false if
        // bindService returns false, so the next event tries again.
        if (!mBound && getActivity() != null) {
            mBound = getActivity().bindService(new Intent(getActivity(), BleService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BleService.UnBindServiceEvent event) {
        // Only the reference is dropped; the binding and mBound stay as they are until onDestroy.
        mBleService = null;
    }

    /**
     * Each strip is listed once; a remembered one is connected as soon as a search sees it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BleService.SearchDeviceEvent event) {
        switch (event.status) {
            case BleService.SearchDeviceEvent.START_SEARCH:
                showSearching(true);
                break;
            case BleService.SearchDeviceEvent.ON_LE_SCAN:
            case BleService.SearchDeviceEvent.SCANNING:
                // A strip already in the list is not added again, so repeated scan hits only go on
                // to the auto-connect check.
                if (!mAdapter.contains(event.bleDevice)) {
                    mAdapter.addData(event.bleDevice);
                    mAdapter.notifyDataSetChanged();
                }
                // The service decides which strips need an automatic connection; connectIfIdle
                // then filters them by their current state.
                if (mBleService != null && mBleService.isNeedAutoConnect(event.bleDevice)) {
                    connectIfIdle(event.bleDevice);
                }
                break;
            // Any other status is ignored.
            case BleService.SearchDeviceEvent.SCAN_FINISHED:
                showSearching(false);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BleService.BleDeviceConnectEvent event) {
        // Any status other than START_CONNECT or CONNECT_SUCCESS is shown as CONNECT_FAILURE,
        // which lets connectIfIdle connect to that strip again.
        int state = DeviceAdapter.CONNECT_FAILURE;
        if (event.status == BleService.BleDeviceConnectEvent.START_CONNECT) {
            state = DeviceAdapter.CONNECTING_OR_DISCONNECTING;
        } else if (event.status == BleService.BleDeviceConnectEvent.CONNECT_SUCCESS) {
            state = DeviceAdapter.CONNECT_SUCCESS;
        }
        // States are keyed by MAC, the same key connectIfIdle reads them back with.
        mAdapter.setDeviceState(event.bleDevice.getMac(), state);
    }
}
