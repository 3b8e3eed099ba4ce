/*
 * Binds LocalMusicFragment's views for ButterKnife. The constructor fills the fragment's view
 * fields and attaches click listeners that forward to onViewClicked, and unbind undoes both steps.
 * The three mode buttons and the start/pause button are both fields and click targets. The
 * previous and next buttons are click targets only, and are kept in private fields here so their
 * listeners can be removed later.
 */
package com.dorvevo.musicstrip.rhythm;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;

/**
 * Looks up the page's views and routes the player buttons' clicks to onViewClicked. A missing id
 * or a view of the wrong type fails at bind time.
 */
public class LocalMusicFragment_ViewBinding implements Unbinder {
  /**
   * This is non-null from construction until unbind. unbind uses null here to tell that it has
   * already run.
   */
  private LocalMusicFragment target;

  private View inOrderPlayBtnView;

  private View singlePlayBtnView;

  private View randomPlayBtnView;

  private View startPauseBtnView;

  private View lastPlayView;

  private View nextPlayView;

  /**
   * source is the inflated root, and each view is looked up by id among its descendants.
   */
  public LocalMusicFragment_ViewBinding(final LocalMusicFragment target, View source) {
    this.target = target;

    View view;
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", SeekBar.class);
    target.mCurrentTimeTv = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'mCurrentTimeTv'", TextView.class);
    target.mTotalTimeTv = Utils.findRequiredViewAsType(source, R.id.total_time_tv, "field 'mTotalTimeTv'", TextView.class);
    // The lookup and the cast are separate steps so that one view can be stored in the fragment
    // and also given a listener. The description text names the field and the method in the
    // exception thrown for a missing id.
    view = Utils.findRequiredView(source, R.id.in_order_play_btn, "field 'mInOrderPlayBtn' and method 'onViewClicked'");
    target.mInOrderPlayBtn = Utils.castView(view, R.id.in_order_play_btn, "field 'mInOrderPlayBtn'", ImageButton.class);
    inOrderPlayBtnView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag among all such listeners. A
    // second tap on any bound button before the main thread re-enables that flag is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.single_play_btn, "field 'mSinglePlayBtn' and method 'onViewClicked'");
    target.mSinglePlayBtn = Utils.castView(view, R.id.single_play_btn, "field 'mSinglePlayBtn'", ImageButton.class);
    singlePlayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.random_play_btn, "field 'mRandomPlayBtn' and method 'onViewClicked'");
    target.mRandomPlayBtn = Utils.castView(view, R.id.random_play_btn, "field 'mRandomPlayBtn'", ImageButton.class);
    randomPlayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_pause_btn, "field 'mStartPauseBtn' and method 'onViewClicked'");
    target.mStartPauseBtn = Utils.castView(view, R.id.start_pause_btn, "field 'mStartPauseBtn'", ImageButton.class);
    startPauseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mHistoryCb = Utils.findRequiredViewAsType(source, R.id.history_cb, "field 'mHistoryCb'", CheckBox.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mLv'", ListView.class);
    target.mHistoryLv = Utils.findRequiredViewAsType(source, R.id.history_lv, "field 'mHistoryLv'", ListView.class);
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'mEmptyTv'", TextView.class);
    // The previous button has no fragment field. Only its listener is bound, and only this binding
    // holds the view.
    view = Utils.findRequiredView(source, R.id.last_play_btn, "method 'onViewClicked'");
    lastPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_play_btn, "method 'onViewClicked'");
    nextPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LocalMusicFragment target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the fragment's view fields are null, so code that runs after onDestroyView
    // must not use them.
    target.mProgressBar = null;
    target.mCurrentTimeTv = null;
    target.mTotalTimeTv = null;
    target.mInOrderPlayBtn = null;
    target.mSinglePlayBtn = null;
    target.mRandomPlayBtn = null;
    target.mStartPauseBtn = null;
    target.mHistoryCb = null;
    target.mLv = null;
    target.mHistoryLv = null;
    target.mEmptyTv = null;

    // Each listener is removed before its view reference is dropped, because a nulled field can no
    // longer be reached to clear it.
    inOrderPlayBtnView.setOnClickListener(null);
    inOrderPlayBtnView = null;
    singlePlayBtnView.setOnClickListener(null);
    singlePlayBtnView = null;
    randomPlayBtnView.setOnClickListener(null);
    randomPlayBtnView = null;
    startPauseBtnView.setOnClickListener(null);
    startPauseBtnView = null;
    lastPlayView.setOnClickListener(null);
    lastPlayView = null;
    nextPlayView.setOnClickListener(null);
    nextPlayView = null;
  }
}
