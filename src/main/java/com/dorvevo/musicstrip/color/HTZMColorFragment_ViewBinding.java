/*
 * Connects HTZMColorFragment to its inflated layout. The constructor looks up each required view
 * by id, casts it and stores it in the fragment's field, and it routes clicks on clock_ib and
 * add_btn to onViewClicked. unbind reverses this by clearing those fields and both click
 * listeners; the fragment calls it from onDestroyView.
 */
package com.dorvevo.musicstrip.color;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.widget.ColorPickerView;

public class HTZMColorFragment_ViewBinding implements Unbinder {
  private HTZMColorFragment target;

  /**
   * Kept only so unbind can remove the clock button's listener.
   */
  private View view7f090076;

  private View view7f090047;

  public HTZMColorFragment_ViewBinding(final HTZMColorFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the view is missing or of another type, so
    // the layout must contain all six ids.
    target.mNightCb = Utils.findRequiredViewAsType(source, R.id.night_cb, "field 'mNightCb'", CheckBox.class);
    target.mColorView = Utils.findRequiredViewAsType(source, R.id.color_view, "field 'mColorView'", ColorPickerView.class);
    target.mCustomRV = Utils.findRequiredViewAsType(source, R.id.custom_r_v, "field 'mCustomRV'", RecyclerView.class);
    target.mCommonRV = Utils.findRequiredViewAsType(source, R.id.common_r_v, "field 'mCommonRV'", RecyclerView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.clock_ib, "field 'mClockIb' and method 'onViewClicked'");
    target.mClockIb = Utils.castView(view, R.id.clock_ib, "field 'mClockIb'", ImageButton.class);
    view7f090076 = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap does not open
    // DelayActivity or ColorDialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // add_btn has no field; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.add_btn, "method 'onViewClicked'");
    view7f090047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    HTZMColorFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNightCb = null;
    target.mColorView = null;
    target.mCustomRV = null;
    target.mCommonRV = null;
    target.mSeekBar = null;
    target.mClockIb = null;

    view7f090076.setOnClickListener(null);
    view7f090076 = null;
    view7f090047.setOnClickListener(null);
    view7f090047 = null;
  }
}
