/*
 * Binds SpotifyMusicFragment's views for ButterKnife. The constructor stores seventeen views in
 * the fragment's fields and gives eleven of them a click listener that forwards to onViewClicked,
 * keeping those eleven in private fields. unbind nulls all seventeen fields and then removes the
 * eleven listeners. A missing id, or a view of the wrong type, throws while binding.
 */
package com.dorvevo.musicstrip.rhythm;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.widget.international.AppTextView;

/**
 * Looks up the required views and routes the clicks of the fragment's @OnClick ids to
 * onViewClicked. It is built by ButterKnife.bind and released once by unbind.
 */
public class SpotifyMusicFragment_ViewBinding implements Unbinder {
  /**
   * This is non-null from construction until unbind, which reads null here as a sign that it has
   * already run.
   */
  private SpotifyMusicFragment target;
  /**
   * These views carry click listeners and are held only so that unbind can detach those listeners.
   */
  private View inOrderPlayBtnView;
  private View singlePlayBtnView;
  private View randomPlayBtnView;
  private View lastPlayBtnView;
  private View startPauseBtnView;
  private View nextPlayBtnView;
  private View userImageIvView;
  private View userNameTvView;
  private View emptyLayoutView;
  private View loginTvView;
  private View exitTvView;

  /**
   * source is the inflated root, and every id below must be found under it.
   */
  public SpotifyMusicFragment_ViewBinding(final SpotifyMusicFragment target, View source) {
    this.target = target;

    View view;
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", SeekBar.class);
    target.mCurrentTimeTv = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'mCurrentTimeTv'", TextView.class);
    target.mTotalTimeTv = Utils.findRequiredViewAsType(source, R.id.total_time_tv, "field 'mTotalTimeTv'", TextView.class);
    // The view is looked up once, then cast, stored in the fragment and given a listener. The
    // quoted text names the field and the method in the error raised for a missing id.
    view = Utils.findRequiredView(source, R.id.in_order_play_btn, "field 'mInOrderPlayBtn' and method 'onViewClicked'");
    target.mInOrderPlayBtn = Utils.castView(view, R.id.in_order_play_btn, "field 'mInOrderPlayBtn'", ImageButton.class);
    inOrderPlayBtnView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag among all such listeners, so
    // a tap that lands before the main thread re-enables it is dropped.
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
    // Unlike on the local page, the previous and next buttons are also stored in fields here, as
    // lastPlayBtn and nextPlayBtn.
    view = Utils.findRequiredView(source, R.id.last_play_btn, "field 'lastPlayBtn' and method 'onViewClicked'");
    target.lastPlayBtn = Utils.castView(view, R.id.last_play_btn, "field 'lastPlayBtn'", ImageButton.class);
    lastPlayBtnView = view;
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
    view = Utils.findRequiredView(source, R.id.next_play_btn, "field 'nextPlayBtn' and method 'onViewClicked'");
    target.nextPlayBtn = Utils.castView(view, R.id.next_play_btn, "field 'nextPlayBtn'", ImageButton.class);
    nextPlayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The collect box is looked up only. Its clicks do not go through onViewClicked.
    target.mCollectBtn = Utils.findRequiredViewAsType(source, R.id.collect_btn, "field 'mCollectBtn'", CheckBox.class);
    // The user's picture and name share the one click handler, so onViewClicked tells them apart
    // by id.
    view = Utils.findRequiredView(source, R.id.user_image_iv, "field 'mUserImageIv' and method 'onViewClicked'");
    target.mUserImageIv = Utils.castView(view, R.id.user_image_iv, "field 'mUserImageIv'", ImageView.class);
    userImageIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_name_tv, "field 'mUserNameTv' and method 'onViewClicked'");
    target.mUserNameTv = Utils.castView(view, R.id.user_name_tv, "field 'mUserNameTv'", TextView.class);
    userNameTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The empty layout itself is clickable, so a tap anywhere on the empty state reaches
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout' and method 'onViewClicked'");
    target.mEmptyLayout = Utils.castView(view, R.id.empty_layout, "field 'mEmptyLayout'", RelativeLayout.class);
    emptyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The content layout and the list are lookups only and have no listeners.
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", LinearLayout.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.login_tv, "field 'mLoginTv' and method 'onViewClicked'");
    // The view is cast to the app's AppTextView, so a plain TextView at login_tv fails at this
    // point.
    target.mLoginTv = Utils.castView(view, R.id.login_tv, "field 'mLoginTv'", AppTextView.class);
    loginTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_tv, "field 'mExitTv' and method 'onViewClicked'");
    target.mExitTv = Utils.castView(view, R.id.exit_tv, "field 'mExitTv'", AppTextView.class);
    exitTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SpotifyMusicFragment target = this.target;
    // Unbinding a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines the fragment's view fields are null, and code that runs after unbind must
    // not use them.
    target.mProgressBar = null;
    target.mCurrentTimeTv = null;
    target.mTotalTimeTv = null;
    target.mInOrderPlayBtn = null;
    target.mSinglePlayBtn = null;
    target.mRandomPlayBtn = null;
    target.lastPlayBtn = null;
    target.mStartPauseBtn = null;
    target.nextPlayBtn = null;
    target.mCollectBtn = null;
    target.mUserImageIv = null;
    target.mUserNameTv = null;
    target.mEmptyLayout = null;
    target.mContentLayout = null;
    target.mLv = null;
    target.mLoginTv = null;
    target.mExitTv = null;

    // The listeners are detached while the references are still held, and only then are the
    // references dropped.
    inOrderPlayBtnView.setOnClickListener(null);
    inOrderPlayBtnView = null;
    singlePlayBtnView.setOnClickListener(null);
    singlePlayBtnView = null;
    randomPlayBtnView.setOnClickListener(null);
    randomPlayBtnView = null;
    lastPlayBtnView.setOnClickListener(null);
    lastPlayBtnView = null;
    startPauseBtnView.setOnClickListener(null);
    startPauseBtnView = null;
    nextPlayBtnView.setOnClickListener(null);
    nextPlayBtnView = null;
    userImageIvView.setOnClickListener(null);
    userImageIvView = null;
    userNameTvView.setOnClickListener(null);
    userNameTvView = null;
    emptyLayoutView.setOnClickListener(null);
    emptyLayoutView = null;
    loginTvView.setOnClickListener(null);
    loginTvView = null;
    exitTvView.setOnClickListener(null);
    exitTvView = null;
  }
}
