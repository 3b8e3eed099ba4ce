/*
 * Wires a DeviceFragment's views once its layout exists: the constructor finds the search button
 * and device list by id, stores them in the fragment's fields, and sends button clicks to
 * onViewClicked through a debouncing listener. unbind undoes all of it.
 */
package com.dorvevo.musicstrip.device;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;

/**
 * Binds DeviceFragment's search button and device list; a click on the button goes to
 * onViewClicked.
 */
public class DeviceFragment_ViewBinding implements Unbinder {
  private DeviceFragment target;

  /**
   * Kept so that unbind can remove the click listener after the fragment's field has been cleared.
   */
  private View searchBtnView;

  public DeviceFragment_ViewBinding(final DeviceFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.search_btn, "field 'searchBtn' and method 'onViewClicked'");
    target.searchBtn = Utils.castView(view, R.id.search_btn, "field 'searchBtn'", Button.class);
    searchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.deviceLv = Utils.findRequiredViewAsType(source, R.id.device_lv, "field 'deviceLv'", ListView.class);
  }

  @Override
  public void unbind() {
    DeviceFragment target = this.target;
    // The first unbind sets target to null, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBtn = null;
    target.deviceLv = null;

    searchBtnView.setOnClickListener(null);
    searchBtnView = null;
  }
}
