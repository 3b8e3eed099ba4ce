/*
 * Binds HTZMMicFragment's line bar visualiser and switch checkbox from the inflated view, throwing
 * if either id is missing or of another type; unbind nulls both fields.
 */
package com.dorvevo.musicstrip.rhythm;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.widget.LineBarVisualizer;

public class HTZMMicFragment_ViewBinding implements Unbinder {
  private HTZMMicFragment target;

  public HTZMMicFragment_ViewBinding(HTZMMicFragment target, View source) {
    this.target = target;

    target.mLineBarView = Utils.findRequiredViewAsType(source, R.id.line_bar_view, "field 'mLineBarView'", LineBarVisualizer.class);
    target.mSwitchCb = Utils.findRequiredViewAsType(source, R.id.switch_cb, "field 'mSwitchCb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    HTZMMicFragment target = this.target;
    // target is cleared before the fields, so a repeated unbind fails at once instead of nulling
    // them again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLineBarView = null;
    target.mSwitchCb = null;
  }
}
