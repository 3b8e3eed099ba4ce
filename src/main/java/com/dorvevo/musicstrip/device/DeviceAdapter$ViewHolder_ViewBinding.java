/*
 * Looks up each view of a device list row by resource id and stores it in the matching ViewHolder
 * field, and clears those fields again on unbind. The constructor fills every field at once.
 * Unbind works only once, because it nulls target and a second call then throws.
 */
package com.dorvevo.musicstrip.device;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;

public class DeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DeviceAdapter.ViewHolder target;

  public DeviceAdapter$ViewHolder_ViewBinding(DeviceAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: Utils fails if the id is missing or the view is not of the given
    // class, and the quoted field name goes into that error message.
    target.signalIv = Utils.findRequiredViewAsType(source, R.id.signal_iv, "field 'signalIv'", ImageView.class);
    target.deviceNameTv = Utils.findRequiredViewAsType(source, R.id.device_name_tv, "field 'deviceNameTv'", TextView.class);
    target.deviceAddressTv = Utils.findRequiredViewAsType(source, R.id.device_address_tv, "field 'deviceAddressTv'", TextView.class);
    target.loadingIbt = Utils.findRequiredViewAsType(source, R.id.loading_ibt, "field 'loadingIbt'", ImageButton.class);
    target.connectedIbt = Utils.findRequiredViewAsType(source, R.id.connected_ibt, "field 'connectedIbt'", ImageButton.class);
    target.disconnectIbt = Utils.findRequiredViewAsType(source, R.id.disconnect_ibt, "field 'disconnectIbt'", ImageButton.class);
    target.deviceLayout = Utils.findRequiredViewAsType(source, R.id.device_layout, "field 'deviceLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DeviceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so any later unbind hits the null check above instead
    // of touching the holder again.
    this.target = null;

    target.signalIv = null;
    target.deviceNameTv = null;
    target.deviceAddressTv = null;
    target.loadingIbt = null;
    target.connectedIbt = null;
    target.disconnectIbt = null;
    target.deviceLayout = null;
  }
}
