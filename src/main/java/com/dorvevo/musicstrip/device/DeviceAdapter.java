/*
 * Shows each BLE device as a list row with its name, MAC address, signal icon and connection-state
 * buttons, and passes row taps on to a DeviceClickListener. Connection state is kept per MAC in
 * mDeviceMap. Callers change it through setDeviceState, which redraws the list, and getView reads
 * it to pick which buttons are visible and whether the loading icon spins. A name saved in
 * MusicStrip under the device's MAC takes the place of the device's own name.
 */
package com.dorvevo.musicstrip.device;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.adapter.BaseAdapter;
import com.dorvevo.musicstrip.fastble.data.BleDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备列表适配器
 */
public class DeviceAdapter extends BaseAdapter<BleDevice> {

    /**
     * Maps a MAC string to one of the four state constants below; keys are compared exactly, and
     * nothing in this class removes an entry.
     */
    private Map<String, Integer> mDeviceMap = new HashMap<>();

    /**
     * May stay null; every click handler checks it before calling.
     */
    private DeviceClickListener mListener;

    /**
     * 连接或者断开蓝牙状态
     */
    public static final int CONNECTING_OR_DISCONNECTING = 0;
    /**
     * 连接成功
     */
    public static final int CONNECT_SUCCESS = 1;
    /**
     * 连接失败
     */
    public static final int CONNECT_FAILURE = 2;
    /**
     * 未连接
     */
    public static final int UN_CONNECT = 3;

    public DeviceAdapter(Context context) {
        super(context);
    }

    public void setDeviceClickListener(DeviceClickListener listener) {
        mListener = listener;
    }

    /**
     * Linear scan that compares MACs ignoring case, so "aa:bb" and "AA:BB" count as the same
     * device.
     */
    public boolean contains(BleDevice device) {
        for (BleDevice dev : getDataSet()) {
            if (dev.getMac().equalsIgnoreCase(device.getMac())) {
                return true;
            }
        }
        return false;
    }

    public void setDeviceState(String mac, int state) {
        mDeviceMap.put(mac, state);
        // Redraws all visible rows so the new state shows at once.
        notifyDataSetChanged();
    }

    /**
     * Unknown MACs report UN_CONNECT without adding a map entry.
     */
    public int getDeviceState(String mac) {
        if (mDeviceMap.containsKey(mac)) {
            return mDeviceMap.get(mac);
        } else {
            return UN_CONNECT;
        }
    }

    /**
     * 显示连接中图标
     * @param view 加载的View
     */
    private void show(ImageView view) {
        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.connecting));
    }

    /**
     * 隐藏连接中图标
     * @param view 加载的View
     */
    private void hide(ImageView view) {
        view.clearAnimation();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so views are only looked up
        // when a row is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.device_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BleDevice device = getItem(position);
        String mac = device.getMac();
        // Records a new device as UN_CONNECT so the get below never returns null, which would fail
        // when unboxed to int.
        if (!mDeviceMap.containsKey(mac)) {
            mDeviceMap.put(mac, UN_CONNECT);
        }
        int state = mDeviceMap.get(mac);
        switch (state) {
            case CONNECTING_OR_DISCONNECTING: // 连接或者断开
                holder.loadingIbt.setVisibility(View.VISIBLE);
                holder.disconnectIbt.setVisibility(View.INVISIBLE);
                holder.connectedIbt.setVisibility(View.INVISIBLE);
                show(holder.loadingIbt);
                break;
            case CONNECT_SUCCESS:
                // Stops any spin left on a recycled row before hiding the loading icon.
                hide(holder.loadingIbt);
                holder.loadingIbt.setVisibility(View.INVISIBLE);
                holder.disconnectIbt.setVisibility(View.VISIBLE);
                holder.connectedIbt.setVisibility(View.VISIBLE);
                break;
            case CONNECT_FAILURE:
            // Failure and not connected look the same: no buttons, and the row itself stays
            // tappable to connect.
            case UN_CONNECT:
                hide(holder.loadingIbt);
                holder.loadingIbt.setVisibility(View.INVISIBLE);
                holder.disconnectIbt.setVisibility(View.INVISIBLE);
                holder.connectedIbt.setVisibility(View.INVISIBLE);
                break;
        }

        // An empty result means no saved name, so the device's own name is shown.
        String name = MusicStrip.getInstance().readString(device.getMac(), "");
        if (!TextUtils.isEmpty(name)) {
            holder.deviceNameTv.setText(name);
        } else {
            holder.deviceNameTv.setText(device.getName());
        }

        int rssi = device.getRssi();
        // Buckets by signal strength: for example -65 shows two bars, -75 one bar and -85 none; an
        // rssi of 0 or above matches no branch and leaves the icon as it was.
        if (rssi < 0 && rssi >= -60) { // 满格
            holder.signalIv.setImageResource(R.drawable.ic_signal_full);
        } else if (rssi < -60 && rssi >= -70) { // 2格
            holder.signalIv.setImageResource(R.drawable.ic_signal_two);
        } else if (rssi < -70 && rssi >= -80) { // 1格
            holder.signalIv.setImageResource(R.drawable.ic_signal_one);
        } else if (rssi < -80) { // 0格
            holder.signalIv.setImageResource(R.drawable.ic_signal_zero);
        }

        holder.deviceAddressTv.setText(device.getMac());

        // Listeners are set again on every call, so a recycled row reports the device now at this
        // position, captured in the final local.
        holder.disconnectIbt.setOnClickListener(new View.OnClickListener() { // 断开连接
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeviceDisconnectClick(device);
                }
            }
        });

        holder.deviceLayout.setOnClickListener(new View.OnClickListener() { // 连接
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeviceConnectClick(device);
                }
            }
        });

        holder.deviceLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onDeviceLongClick(device);
                }
                // The long press is consumed, so releasing it does not also tap (connect).
                return true;
            }
        });

        return convertView;
    }

    /**
     * Fields are left package-private so the binding class can assign and clear them.
     */
    static class ViewHolder {
        @BindView(R.id.signal_iv) ImageView signalIv;
        @BindView(R.id.device_name_tv) TextView deviceNameTv;
        @BindView(R.id.device_address_tv) TextView deviceAddressTv;
        @BindView(R.id.loading_ibt) ImageButton loadingIbt;
        @BindView(R.id.connected_ibt) ImageButton connectedIbt;
        @BindView(R.id.disconnect_ibt) ImageButton disconnectIbt;
        @BindView(R.id.device_layout) LinearLayout deviceLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Row actions, each handed the BleDevice shown in that row.
     */
    public interface DeviceClickListener {

        void onDeviceConnectClick(BleDevice device);

        void onDeviceDisconnectClick(BleDevice device);

        void onDeviceLongClick(BleDevice device);

    }

}
