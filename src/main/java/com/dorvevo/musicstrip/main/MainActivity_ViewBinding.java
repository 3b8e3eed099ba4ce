/*
 * Connects MainActivity's annotated fields and clicks to its views. The constructor looks up each
 * required view under the given root and stores it in the activity, then routes the menu and
 * settings buttons to onViewClicked through debouncing listeners. unbind reverses this by nulling
 * the fields and detaching the listeners; it may run once, and a second call throws because target
 * is already null.
 */
package com.dorvevo.musicstrip.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.widget.international.AppTextView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view7f09024b;

  private View view7f0902c8;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so views anywhere in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or of another type; the quoted text names the
    // member in that error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", AppTextView.class);
    target.mSwitchBtn = Utils.findRequiredViewAsType(source, R.id.switch_btn, "field 'mSwitchBtn'", CheckBox.class);
    target.mMenuRg = Utils.findRequiredViewAsType(source, R.id.menu_rg, "field 'mMenuRg'", RadioGroup.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mDeviceLayout = Utils.findRequiredViewAsType(source, R.id.device_layout, "field 'mDeviceLayout'", FrameLayout.class);
    target.mTipsBtn = Utils.findRequiredViewAsType(source, R.id.tips_btn, "field 'mTipsBtn'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.menu_btn, "method 'onViewClicked'");
    view7f09024b = view;
    // The debouncing listener ignores a click that arrives before the previous click has finished
    // being dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_btn, "method 'onViewClicked'");
    view7f0902c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mSwitchBtn = null;
    target.mMenuRg = null;
    target.mDrawerLayout = null;
    target.mDeviceLayout = null;
    target.mTipsBtn = null;

    // The stored views let unbind detach the listeners, which hold the activity through the
    // captured target.
    view7f09024b.setOnClickListener(null);
    view7f09024b = null;
    view7f0902c8.setOnClickListener(null);
    view7f0902c8 = null;
  }
}
