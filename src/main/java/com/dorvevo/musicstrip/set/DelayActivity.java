/*
 * Lets the user set a delayed turn-on and a delayed turn-off, each as an hour, a minute and an
 * enabled flag, and sends every change over the event bus. On start, stored values are read from
 * MusicStrip's preferences into fields and shown in two checkboxes and four wheels. Each control
 * (switch, preset radio button or wheel) updates the matching field, saves it under its preference
 * key and then calls setOnData or setOffData. Those post a BleService.OnOffEvent built from the
 * current on or off fields. The on and off halves share no fields, and no listener of one half
 * touches the other.
 */
package com.dorvevo.musicstrip.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.base.BaseActivity;
import com.dorvevo.musicstrip.device.BleService;
import com.dorvevo.musicstrip.utils.LightCRGBUtils;
import com.dorvevo.musicstrip.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class DelayActivity extends BaseActivity {
    /**
     * Preference key for the on-delay enabled flag, stored as 1 for checked and 0 for unchecked;
     * the hour and minute keys below are saved and read the same way.
     */
    private static final String ON_FLAG = "on_flag";

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, DelayActivity.class));
    }
    @BindView(R.id.on_switch_box)
    CheckBox onSwitchBox;
    @BindView(R.id.on_hour_view)
    WheelView onHourView;
    @BindView(R.id.on_minute_view)
    WheelView onMinuteView;
    @BindView(R.id.on_rg)
    RadioGroup onRg;
    private static final String OFF_FLAG = "off_flag";
    @BindView(R.id.off_switch_box)
    CheckBox offSwitchBox;
    @BindView(R.id.off_hour_view)
    WheelView offHourView;
    @BindView(R.id.off_minute_view)
    WheelView offMinuteView;
    @BindView(R.id.off_rg)
    RadioGroup offRg;
    private static final String ON_HOUR_FLAG = "ON_HOUR_FLAG";
    private static final String ON_MINUTE_FLAG = "ON_MINUTE_FLAG";
    private static final String OFF_HOUR_FLAG = "OFF_HOUR_FLAG";
    private static final String OFF_MINUTE_FLAG = "OFF_MINUTE_FLAG";

    /**
     * Enabled flags use 1 for on and 0 for off. The initial 1 is replaced in initView by the
     * stored value, which also defaults to 1, so with nothing saved both switches start checked.
     */
    private int onFlag = 1;
    private int offFlag = 1;
    /**
     * Within this class these are set only from wheel positions or fixed presets, so hours run 0
     * to 23 and minutes 0 to 59. initView loads them from preferences with 0 as the default.
     */
    private int onHour;
    private int onMinute;
    private int offHour;
    private int offMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delay_activity);
        // Binding has to happen before initView, which uses every bound view.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Restores saved state into the fields and views, then attaches a listener to each control. It
     * calls neither setOnData nor setOffData directly.
     */
    private void initView() {
        onHour = MusicStrip.getInstance().readInt(ON_HOUR_FLAG, 0);
        onMinute = MusicStrip.getInstance().readInt(ON_MINUTE_FLAG, 0);
        offHour = MusicStrip.getInstance().readInt(OFF_HOUR_FLAG, 0);
        offMinute = MusicStrip.getInstance().readInt(OFF_MINUTE_FLAG, 0);
        onFlag = MusicStrip.getInstance().readInt(ON_FLAG, 1);
        offFlag = MusicStrip.getInstance().readInt(OFF_FLAG, 1);
        // Checked state is restored before the listeners below are attached, so restoring it
        // neither saves a preference nor posts an event.
        onSwitchBox.setChecked(onFlag == 1);
        offSwitchBox.setChecked(offFlag == 1);
        onSwitchBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is saved and then posted together with the current hour and minute, so
                // unchecking still sends a full setting, only with flag 0.
                if (isChecked) {
                    onFlag = 1;
                } else {
                    onFlag = 0;
                }
                MusicStrip.getInstance().savePreference(ON_FLAG, onFlag);
                setOnData();
            }
        });

        offSwitchBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    offFlag = 1;
                } else {
                    offFlag = 0;
                }
                MusicStrip.getInstance().savePreference(OFF_FLAG, offFlag);
                setOffData();
            }
        });

        // Each preset writes both hour and minute, saves them, moves both wheels to match and
        // posts. For example, on_four_tv gives 4:00 and on_senven_tv gives 23:59. An id not listed
        // here, such as -1 when the group is cleared, matches no case and changes nothing.
        onRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.on_one_tv:
                        // Minute is set explicitly even where it is 0, so a preset always replaces
                        // both values rather than keeping a minute chosen earlier on the wheel.
                        onHour = 0;
                        onMinute = 30;
                        MusicStrip.getInstance().savePreference(ON_HOUR_FLAG, onHour);
                        MusicStrip.getInstance().savePreference(ON_MINUTE_FLAG, onMinute);
                        onHourView.setSeletion(onHour);
                        onMinuteView.setSeletion(onMinute);
                        setOnData();
                        break;
                    case R.id.on_two_tv:
                        onHour = 1;
                        onMinute = 0;
                        MusicStrip.getInstance().savePreference(ON_HOUR_FLAG, onHour);
                        MusicStrip.getInstance().savePreference(ON_MINUTE_FLAG, onMinute);
                        onHourView.setSeletion(onHour);
                        onMinuteView.setSeletion(onMinute);
                        setOnData();
                        break;
                    case R.id.on_three_tv:
                        onHour = 2;
                        onMinute = 0;
                        MusicStrip.getInstance().savePreference(ON_HOUR_FLAG, onHour);
                        MusicStrip.getInstance().savePreference(ON_MINUTE_FLAG, onMinute);
                        onHourView.setSeletion(onHour);
                        onMinuteView.setSeletion(onMinute);
                        setOnData();
                        break;
                    case R.id.on_four_tv:
                        onHour = 4;
                        onMinute = 0;
                        MusicStrip.getInstance().savePreference(ON_HOUR_FLAG, onHour);
                        MusicStrip.getInstance().savePreference(ON_MINUTE_FLAG, onMinute);
                        onHourView.setSeletion(onHour);
                        onMinuteView.setSeletion(onMinute);
                        setOnData();
                        break;
                    case R.id.on_five_tv:
                        onHour = 8;
                        onMinute = 0;
                        MusicStrip.getInstance().savePreference(ON_HOUR_FLAG, onHour);
                        MusicStrip.getInstance().savePreference(ON_MINUTE_FLAG, onMinute);
                        onHourView.setSeletion(onHour);
                        onMinuteView.setSeletion(onMinute);
                        setOnData();
                        break;
                    case R.id.on_six_tv:
                        onHour = 16;
                        onMinute = 0;
                        MusicStrip.getInstance().savePreference(ON_HOUR_FLAG, onHour);
                        MusicStrip.getInstance().savePreference(ON_MINUTE_FLAG, onMinute);
                        onHourView.setSeletion(onHour);
                        onMinuteView.setSeletion(onMinute);
                        setOnData();
                        break;
                    case R.id.on_senven_tv:
                        onHour = 23;
                        onMinute = 59;
                        MusicStrip.getInstance().savePreference(ON_HOUR_FLAG, onHour);
                        MusicStrip.getInstance().savePreference(ON_MINUTE_FLAG, onMinute);
                        onHourView.setSeletion(onHour);
                        onMinuteView.setSeletion(onMinute);
                        setOnData();
                        break;
                }
            }
        });

        // Same seven presets as the on group, applied to the off fields and posted through
        // setOffData.
        offRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.off_one_tv:
                        offHour = 0;
                        offMinute = 30;
                        MusicStrip.getInstance().savePreference(OFF_HOUR_FLAG, offHour);
                        MusicStrip.getInstance().savePreference(OFF_MINUTE_FLAG, offMinute);
                        offHourView.setSeletion(offHour);
                        offMinuteView.setSeletion(offMinute);
                        setOffData();
                        break;
                    case R.id.off_two_tv:
                        offHour = 1;
                        offMinute = 0;
                        MusicStrip.getInstance().savePreference(OFF_HOUR_FLAG, offHour);
                        MusicStrip.getInstance().savePreference(OFF_MINUTE_FLAG, offMinute);
                        offHourView.setSeletion(offHour);
                        offMinuteView.setSeletion(offMinute);
                        setOffData();
                        break;
                    case R.id.off_three_tv:
                        offHour = 2;
                        offMinute = 0;
                        MusicStrip.getInstance().savePreference(OFF_HOUR_FLAG, offHour);
                        MusicStrip.getInstance().savePreference(OFF_MINUTE_FLAG, offMinute);
                        offHourView.setSeletion(offHour);
                        offMinuteView.setSeletion(offMinute);
                        setOffData();
                        break;
                    case R.id.off_four_tv:
                        offHour = 4;
                        offMinute = 0;
                        MusicStrip.getInstance().savePreference(OFF_HOUR_FLAG, offHour);
                        MusicStrip.getInstance().savePreference(OFF_MINUTE_FLAG, offMinute);
                        offHourView.setSeletion(offHour);
                        offMinuteView.setSeletion(offMinute);
                        setOffData();
                        break;
                    case R.id.off_five_tv:
                        offHour = 8;
                        offMinute = 0;
                        MusicStrip.getInstance().savePreference(OFF_HOUR_FLAG, offHour);
                        MusicStrip.getInstance().savePreference(OFF_MINUTE_FLAG, offMinute);
                        offHourView.setSeletion(offHour);
                        offMinuteView.setSeletion(offMinute);
                        setOffData();
                        break;
                    case R.id.off_six_tv:
                        offHour = 16;
                        offMinute = 0;
                        MusicStrip.getInstance().savePreference(OFF_HOUR_FLAG, offHour);
                        MusicStrip.getInstance().savePreference(OFF_MINUTE_FLAG, offMinute);
                        offHourView.setSeletion(offHour);
                        offMinuteView.setSeletion(offMinute);
                        setOffData();
                        break;
                    case R.id.off_senven_tv:
                        offHour = 23;
                        offMinute = 59;
                        MusicStrip.getInstance().savePreference(OFF_HOUR_FLAG, offHour);
                        MusicStrip.getInstance().savePreference(OFF_MINUTE_FLAG, offMinute);
                        offHourView.setSeletion(offHour);
                        offMinuteView.setSeletion(offMinute);
                        setOffData();
                        break;
                }
            }
        });

        // Items are the numbers as text, counting up from 0: 24 hours and 60 minutes. The same two
        // lists are passed to both the on and off wheels.
        List<String> hourItems = new ArrayList<>();
        List<String> minuteItems = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hourItems.add(String.valueOf(i));
        }
        for (int i = 0; i < 60; i++) {
            minuteItems.add(String.valueOf(i));
        }

        onHourView.setOffset(0);
        onHourView.setItems(hourItems);
        onHourView.setSeletion(onHour);
        // The listener takes the position itself as the hour, relying on item n being the text n;
        // picking "7" gives position 7 and onHour 7.
        onHourView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String text) {
                Log.d(TAG, "selectedIndex: " + position + ", item: " + text);
                // The field is updated before the save and the post, because setOnData reads the
                // fields rather than taking arguments.
                onHour = position;

                MusicStrip.getInstance().savePreference(ON_HOUR_FLAG, onHour);
                setOnData();
            }
        });

        onMinuteView.setOffset(0);
        onMinuteView.setItems(minuteItems);
        onMinuteView.setSeletion(onMinute);
        onMinuteView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String text) {
                Log.d(TAG, "selectedIndex: " + position + ", item: " + text);
                // Moving a wheel leaves the radio group's checked preset as it is, so the checked
                // button may no longer match the wheels.
                onMinute = position;

                MusicStrip.getInstance().savePreference(ON_MINUTE_FLAG, onMinute);
                setOnData();
            }
        });

        offHourView.setOffset(0);
        offHourView.setItems(hourItems);
        offHourView.setSeletion(offHour);
        offHourView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String text) {
                Log.d(TAG, "selectedIndex: " + position + ", item: " + text);
                offHour = position;

                MusicStrip.getInstance().savePreference(OFF_HOUR_FLAG, offHour);
                setOffData();
            }
        });
        offMinuteView.setOffset(0);
        offMinuteView.setItems(minuteItems);
        offMinuteView.setSeletion(offMinute);
        offMinuteView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String text) {
                Log.d(TAG, "selectedIndex: " + position + ", item: " + text);
                offMinute = position;

                MusicStrip.getInstance().savePreference(OFF_MINUTE_FLAG, offMinute);
                setOffData();
            }
        });
    }

    /**
     * Builds the payload with LightCRGBUtils.getDelayOpen from the current on fields and posts it
     * through EventAgent. Each call sends the whole on setting, not only the value that changed.
     */
    private void setOnData() {
        EventAgent.post(new BleService.OnOffEvent(LightCRGBUtils.getDelayOpen(onHour, onMinute, onFlag)));
    }

    /**
     * Off counterpart of setOnData, built with getDelayClose from the off fields.
     */
    private void setOffData() {
        EventAgent.post(new BleService.OnOffEvent(LightCRGBUtils.getDelayClose(offHour, offMinute, offFlag)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Bound to the back button. Closing the screen loses nothing, because each change was saved
     * when it happened.
     */
    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finish();
    }
}
