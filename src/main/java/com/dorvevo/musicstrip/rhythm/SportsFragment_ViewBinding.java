/*
 * Assigns SportsFragment's switch checkbox and sport image from its view; unbind clears them, and
 * a second unbind throws.
 */
package com.dorvevo.musicstrip.rhythm;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;

public class SportsFragment_ViewBinding implements Unbinder {
  private SportsFragment target;

  public SportsFragment_ViewBinding(SportsFragment target, View source) {
    this.target = target;

    target.mCb = Utils.findRequiredViewAsType(source, R.id.switch_cb, "field 'mCb'", CheckBox.class);
    target.mSportIv = Utils.findRequiredViewAsType(source, R.id.sport_iv, "field 'mSportIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SportsFragment target = this.target;
    // Nulling the target first is what makes a repeated unbind detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCb = null;
    target.mSportIv = null;
  }
}
