/*
 * Wires SetActivity to its layout. The constructor finds the version and language text views and
 * stores them in the activity, then gives each of eight rows a debouncing click listener that
 * forwards the tapped view to onViewClicked, keeping each row in its own field. unbind may run
 * only once. It clears both activity fields and detaches and forgets all eight listeners, so every
 * row must have been found in the constructor, which throws if any required view is absent.
 */
package com.dorvevo.musicstrip.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.widget.international.AppTextView;

public class SetActivity_ViewBinding implements Unbinder {
  private SetActivity target;

  private View view7f090052;

  private View view7f090146;

  private View view7f090144;

  private View view7f090142;

  private View view7f09023f;

  private View view7f09023e;

  private View view7f090141;

  private View view7f09023d;

  public SetActivity_ViewBinding(SetActivity target) {
    // Uses the window's decor view as the root, so rows anywhere in the window are found.
    this(target, target.getWindow().getDecorView());
  }

  public SetActivity_ViewBinding(final SetActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view is of another
    // type, so the screen fails at bind time rather than on first use.
    target.mVersionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'mVersionTv'", TextView.class);
    target.mLanguageTv = Utils.findRequiredViewAsType(source, R.id.language_tv, "field 'mLanguageTv'", AppTextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view7f090052 = view;
    // Every row gets the same forwarding listener, and onViewClicked tells the rows apart by view
    // id. A tap landing before the previous one has finished being dispatched is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.language_layout, "method 'onViewClicked'");
    view7f090146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_layout, "method 'onViewClicked'");
    view7f090144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_layout, "method 'onViewClicked'");
    view7f090142 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter_layout, "method 'onViewClicked'");
    view7f09023f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook_layout, "method 'onViewClicked'");
    view7f09023e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_update_layout, "method 'onViewClicked'");
    view7f090141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_layout, "method 'onViewClicked'");
    view7f09023d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetActivity target = this.target;
    // A second unbind throws here, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVersionTv = null;
    target.mLanguageTv = null;

    // Detaching drops the anonymous listeners, each of which holds the activity through the
    // captured target.
    view7f090052.setOnClickListener(null);
    view7f090052 = null;
    view7f090146.setOnClickListener(null);
    view7f090146 = null;
    view7f090144.setOnClickListener(null);
    view7f090144 = null;
    view7f090142.setOnClickListener(null);
    view7f090142 = null;
    view7f09023f.setOnClickListener(null);
    view7f09023f = null;
    view7f09023e.setOnClickListener(null);
    view7f09023e = null;
    view7f090141.setOnClickListener(null);
    view7f090141 = null;
    view7f09023d.setOnClickListener(null);
    view7f09023d = null;
  }
}
