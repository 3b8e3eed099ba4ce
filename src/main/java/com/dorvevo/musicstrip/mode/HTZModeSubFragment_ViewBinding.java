/*
 * Finds the grid RecyclerView for the sub fragment and stores it in its field; unbind nulls the
 * field and throws if it is called twice.
 */
package com.dorvevo.musicstrip.mode;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;

public class HTZModeSubFragment_ViewBinding implements Unbinder {
  private HTZModeSubFragment target;

  @UiThread
  public HTZModeSubFragment_ViewBinding(HTZModeSubFragment target, View source) {
    this.target = target;

    // Throws at bind time if mode_rv is missing from the layout or is not a RecyclerView.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.mode_rv, "field 'mRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HTZModeSubFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
  }
}
