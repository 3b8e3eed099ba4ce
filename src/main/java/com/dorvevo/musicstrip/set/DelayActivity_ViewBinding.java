/*
 * Connects DelayActivity's view fields and back button to the views of a layout, and undoes that
 * on unbind. The constructor looks up each view by id, casts it to the field's type, and sets a
 * debounced click listener on the back button that calls onViewClicked. unbind clears the fields
 * and that listener, and may run only once.
 */
package com.dorvevo.musicstrip.set;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.widget.WheelView;

public class DelayActivity_ViewBinding implements Unbinder {
    private DelayActivity target;

    private View backBtnView;

    public DelayActivity_ViewBinding(DelayActivity activity) {
        // Uses the activity's decor view as the root for every lookup, so the content view must
        // already be set when this runs.
        this(activity, activity.getWindow().getDecorView());
    }

    public DelayActivity_ViewBinding(final DelayActivity target, View source) {
        this.target = target;
        // A missing view, or a view of the wrong type, makes the lookup throw with the field name
        // in the message.
        target.onSwitchBox = Utils.findRequiredViewAsType(source, R.id.on_switch_box, "field 'onSwitchBox'", CheckBox.class);
        target.onHourView = Utils.findRequiredViewAsType(source, R.id.on_hour_view, "field 'onHourView'", WheelView.class);
        target.onMinuteView = Utils.findRequiredViewAsType(source, R.id.on_minute_view, "field 'onMinuteView'", WheelView.class);
        target.onRg = Utils.findRequiredViewAsType(source, R.id.on_rg, "field 'onRg'", RadioGroup.class);
        target.offSwitchBox = Utils.findRequiredViewAsType(source, R.id.off_switch_box, "field 'offSwitchBox'", CheckBox.class);
        target.offHourView = Utils.findRequiredViewAsType(source, R.id.off_hour_view, "field 'offHourView'", WheelView.class);
        target.offMinuteView = Utils.findRequiredViewAsType(source, R.id.off_minute_view, "field 'offMinuteView'", WheelView.class);
        target.offRg = Utils.findRequiredViewAsType(source, R.id.off_rg, "field 'offRg'", RadioGroup.class);
        View view;
        view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
        backBtnView = view;
        // The debouncing listener ignores repeat clicks that arrive before it re-enables itself,
        // so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        DelayActivity target = this.target;
        // A second call finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.onSwitchBox = null;
        target.onHourView = null;
        target.onMinuteView = null;
        target.onRg = null;
        target.offSwitchBox = null;
        target.offHourView = null;
        target.offMinuteView = null;
        target.offRg = null;

        backBtnView.setOnClickListener(null);
        backBtnView = null;
    }
}
