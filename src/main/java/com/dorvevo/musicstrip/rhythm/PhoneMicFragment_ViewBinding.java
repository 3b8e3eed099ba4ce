/*
 * Connects PhoneMicFragment to its inflated view. The constructor looks up the required views,
 * stores three of them in the fragment's fields, and gives four of them a debounced click listener
 * that forwards to onViewClicked. It keeps its own references to those four clickable views so
 * that unbind can detach their listeners after nulling the fragment's fields. unbind may run only
 * once; a second call throws.
 */
package com.dorvevo.musicstrip.rhythm;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.widget.VisualizerView;

public class PhoneMicFragment_ViewBinding implements Unbinder {
  /**
   * Nulled first in unbind; a null target marks the bindings as already cleared.
   */
  private PhoneMicFragment target;

  private View startRecordView;

  private View stopRecordView;

  private View menuView;

  private View rightView;

  public PhoneMicFragment_ViewBinding(PhoneMicFragment target, View source) {
    this.target = target;

    View view;
    // The start layout is looked up once and serves both as a field and as a click target;
    // findRequiredView throws if the id is missing from the view.
    view = Utils.findRequiredView(source, R.id.start_record_layout, "field 'mStartRecordLayout' and method 'onViewClicked'");
    target.mStartRecordLayout = Utils.castView(view, R.id.start_record_layout, "field 'mStartRecordLayout'", FrameLayout.class);
    startRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mVisualizerView = Utils.findRequiredViewAsType(source, R.id.visualizerView, "field 'mVisualizerView'", VisualizerView.class);
    view = Utils.findRequiredView(source, R.id.stop_record_layout, "field 'mStopRecordLayout' and method 'onViewClicked'");
    target.mStopRecordLayout = Utils.castView(view, R.id.stop_record_layout, "field 'mStopRecordLayout'", FrameLayout.class);
    stopRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The menu and settings buttons get no field; only their clicks are bound.
    view = Utils.findRequiredView(source, R.id.menu_img_btn, "method 'onViewClicked'");
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_img_btn, "method 'onViewClicked'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneMicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartRecordLayout = null;
    target.mVisualizerView = null;
    target.mStopRecordLayout = null;

    // Each kept view loses its listener here, so a click after unbind cannot reach the fragment.
    startRecordView.setOnClickListener(null);
    startRecordView = null;
    stopRecordView.setOnClickListener(null);
    stopRecordView = null;
    menuView.setOnClickListener(null);
    menuView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
