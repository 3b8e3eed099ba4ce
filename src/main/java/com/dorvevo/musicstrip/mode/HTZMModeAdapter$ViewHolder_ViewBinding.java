/*
 * Binds the two views of a mode list item holder: the constructor finds the text view and the
 * content layout in the item view and stores them in the holder's fields, and unbind clears them
 * again. The holder's constructor creates it through ButterKnife.bind.
 */
package com.dorvevo.musicstrip.mode;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.widget.international.AppTextView;

public class HTZMModeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HTZMModeAdapter.ViewHolder target;

  @UiThread
  public HTZMModeAdapter$ViewHolder_ViewBinding(HTZMModeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", AppTextView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HTZMModeAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
    target.contentLayout = null;
  }
}
