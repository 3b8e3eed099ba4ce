/*
 * Connects the mode fragment's tab strip, pager and seek bar fields to views in its layout. The
 * fragment creates this through ButterKnife.bind in onCreateView and releases it with unbind in
 * onDestroyView, which nulls the three fields.
 */
package com.dorvevo.musicstrip.mode;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.widget.tablayout.SlidingTabLayout;

public class HTZMModeFragment_ViewBinding implements Unbinder {
  private HTZMModeFragment target;

  @UiThread
  public HTZMModeFragment_ViewBinding(HTZMModeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view id is missing from the layout or has another type,
    // so a layout mismatch fails at bind time.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HTZMModeFragment target = this.target;
    // A second unbind throws here, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mSeekBar = null;
  }
}
