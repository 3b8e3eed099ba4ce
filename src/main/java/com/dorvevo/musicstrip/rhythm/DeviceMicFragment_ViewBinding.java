/*
 * Wires DeviceMicFragment's @BindView fields and click handler to a freshly inflated view: the
 * constructor looks up each id in source, casts it, stores it on the fragment, and routes clicks
 * on the start and stop buttons to onViewClicked. unbind undoes this, nulling every field and
 * detaching both click listeners. The fragment creates it through ButterKnife.bind in onCreateView
 * and calls unbind in onDestroyView.
 */
package com.dorvevo.musicstrip.rhythm;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.widget.international.AppRadioButton;

public class DeviceMicFragment_ViewBinding implements Unbinder {
  private DeviceMicFragment target;

  /**
   * Kept here only so unbind can still remove the click listener after the fragment's own field
   * has been nulled.
   */
  private View deviceMicStartBtnView;

  private View deviceMicStopBtnView;

  public DeviceMicFragment_ViewBinding(final DeviceMicFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must contain all eight ids.
    target.normalBtn = Utils.findRequiredViewAsType(source, R.id.normal_btn, "field 'normalBtn'", AppRadioButton.class);
    target.gentleBtn = Utils.findRequiredViewAsType(source, R.id.gentle_btn, "field 'gentleBtn'", AppRadioButton.class);
    target.dynamicBtn = Utils.findRequiredViewAsType(source, R.id.dynamic_btn, "field 'dynamicBtn'", AppRadioButton.class);
    target.djBtn = Utils.findRequiredViewAsType(source, R.id.dj_btn, "field 'djBtn'", AppRadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.device_mic_start_btn, "field 'deviceMicStartBtn' and method 'onViewClicked'");
    target.deviceMicStartBtn = Utils.castView(view, R.id.device_mic_start_btn, "field 'deviceMicStartBtn'", ImageButton.class);
    deviceMicStartBtnView = view;
    // DebouncingOnClickListener ignores clicks on bound views that arrive before the main thread's
    // next turn after one is handled, so a fast double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_mic_stop_btn, "field 'deviceMicStopBtn' and method 'onViewClicked'");
    target.deviceMicStopBtn = Utils.castView(view, R.id.device_mic_stop_btn, "field 'deviceMicStopBtn'", ImageButton.class);
    deviceMicStopBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceMicFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.normalBtn = null;
    target.gentleBtn = null;
    target.dynamicBtn = null;
    target.djBtn = null;
    target.radioGroup = null;
    target.seekBar = null;
    target.deviceMicStartBtn = null;
    target.deviceMicStopBtn = null;

    deviceMicStartBtnView.setOnClickListener(null);
    deviceMicStartBtnView = null;
    deviceMicStopBtnView.setOnClickListener(null);
    deviceMicStopBtnView = null;
  }
}
