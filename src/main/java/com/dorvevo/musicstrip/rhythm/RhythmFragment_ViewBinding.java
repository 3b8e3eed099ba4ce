/*
 * Looks up the tab strip and the ViewPager in RhythmFragment's view and assigns them to its
 * fields; unbind nulls them again and throws if it is called twice.
 */
package com.dorvevo.musicstrip.rhythm;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.widget.tablayout.SlidingTabLayout;

public class RhythmFragment_ViewBinding implements Unbinder {
  private RhythmFragment target;

  public RhythmFragment_ViewBinding(RhythmFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    RhythmFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
