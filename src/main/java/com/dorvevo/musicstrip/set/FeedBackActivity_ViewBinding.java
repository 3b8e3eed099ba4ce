/*
 * Wires a FeedBackActivity to its views for the Butter Knife library. The constructor fills mLv
 * and installs click listeners on two views, and unbind clears the field and removes those
 * listeners. The two view fields exist only so unbind can reach those views again.
 */
package com.dorvevo.musicstrip.set;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;

/**
 * Binds FeedBackActivity's question list and routes the back button and the feedback text to
 * onViewClicked, which dispatches on the view id.
 */
public class FeedBackActivity_ViewBinding implements Unbinder {
    private FeedBackActivity target;

    private View backBtnView;

    private View feedBackTvView;

    public FeedBackActivity_ViewBinding(FeedBackActivity target) {
        // Resolves views from the window's decor view, so the activity's layout must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
        this.target = target;

        View view;
        // Throws when the layout lacks this id or the view found is not a ListView.
        target.mLv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mLv'", ListView.class);
        view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.feed_back_tv, "method 'onViewClicked'");
        feedBackTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FeedBackActivity target = this.target;
        // Unbinding twice throws, since the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLv = null;

        // Each anonymous listener holds a reference to the activity, so clearing them drops those
        // references.
        backBtnView.setOnClickListener(null);
        backBtnView = null;
        feedBackTvView.setOnClickListener(null);
        feedBackTvView = null;
    }
}
