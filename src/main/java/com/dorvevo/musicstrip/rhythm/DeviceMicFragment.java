/*
 * Lets the user run a microphone mode through BleService events: four radio buttons pick a mic
 * mode (saved under MIC_TYPE as 1 to 4), a seek bar sets a speed, and start and stop buttons
 * switch the mode on and off. Every change goes out as an event through EventAgent, with its value
 * taken from LightUtils, so this fragment never touches the connection itself. The fragment
 * receives events from onAttach to onDetach, but its views exist only from onCreateView to
 * onDestroyView, so handlers that can run without a view check the buttons for null first.
 */
package com.dorvevo.musicstrip.rhythm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.base.BaseFragment;
import com.dorvevo.musicstrip.color.HTZMColorFragment;
import com.dorvevo.musicstrip.device.BleService;
import com.dorvevo.musicstrip.main.MainActivity;
import com.dorvevo.musicstrip.utils.LightUtils;
import com.dorvevo.musicstrip.widget.international.AppRadioButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceMicFragment extends BaseFragment {
    @BindView(R.id.normal_btn) AppRadioButton normalBtn;
    @BindView(R.id.gentle_btn) AppRadioButton gentleBtn;
    @BindView(R.id.dynamic_btn) AppRadioButton dynamicBtn;
    @BindView(R.id.dj_btn) AppRadioButton djBtn;
    @BindView(R.id.radio_group) RadioGroup radioGroup;
    @BindView(R.id.seek_bar) SeekBar seekBar;
    @BindView(R.id.device_mic_start_btn) ImageButton deviceMicStartBtn;
    @BindView(R.id.device_mic_stop_btn) ImageButton deviceMicStopBtn;
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    MainActivity mMainActivity;
    Unbinder unbinder;
    private static final String MIC_TYPE = "MIC_TYPE"; // 麦克风类型 1 普通，2 柔和，3 动态， 4 DJ

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering at attach time rather than with the view means a StopDeviceMicEvent can
        // arrive while no view is bound.
        EventAgent.register(this);
        mMainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventAgent.unregister(this);
        mMainActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_phone_fragment, null);
        // Binding here and unbinding in onDestroyView is what leaves the @BindView fields null
        // between one view and the next.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each choice posts its mapped mode and saves its number, so the start button and the next
        // view can replay it; an id outside the four cases does nothing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.normal_btn:
                        EventAgent.post(new BleService.MicModeEvent(LightUtils.getMicMode(1)));
                        MusicStrip.getInstance().savePreference(MIC_TYPE, 1);
                        break;
                    case R.id.gentle_btn:
                        EventAgent.post(new BleService.MicModeEvent(LightUtils.getMicMode(2)));
                        MusicStrip.getInstance().savePreference(MIC_TYPE, 2);
                        break;
                    case R.id.dynamic_btn:
                        EventAgent.post(new BleService.MicModeEvent(LightUtils.getMicMode(3)));
                        MusicStrip.getInstance().savePreference(MIC_TYPE, 3);
                        break;
                    case R.id.dj_btn:
                        EventAgent.post(new BleService.MicModeEvent(LightUtils.getMicMode(4)));
                        MusicStrip.getInstance().savePreference(MIC_TYPE, 4);
                        break;
                }
            }
        });
        // Replays the saved choice, defaulting to 1 (normal) when nothing was saved; a saved value
        // outside 1 to 4 leaves every button unchecked and posts nothing. Because the listener
        // above is already attached, checking a button that was not yet checked also fires it,
        // posting the mode a second time and re-saving the same number.
        int mic_type = MusicStrip.getInstance().readInt(MIC_TYPE, 1);
        if (mic_type == 1) {
            normalBtn.setChecked(true);
            EventAgent.post(new BleService.MicModeEvent(LightUtils.getMicMode(1)));
        } else if (mic_type == 2) {
            gentleBtn.setChecked(true);
            EventAgent.post(new BleService.MicModeEvent(LightUtils.getMicMode(2)));
        } else if (mic_type == 3) {
            dynamicBtn.setChecked(true);
            EventAgent.post(new BleService.MicModeEvent(LightUtils.getMicMode(3)));
        } else if (mic_type == 4) {
            djBtn.setChecked(true);
            EventAgent.post(new BleService.MicModeEvent(LightUtils.getMicMode(4)));
        }
        // fromUser is ignored, so progress changes made in code post a speed event just as drags
        // do.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EventAgent.post(new BleService.MicSpeedEvent(LightUtils.getMicSpeed(progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Posts the final position once more when the drag ends, after the stream of
                // per-step events above.
                EventAgent.post(new BleService.MicSpeedEvent(LightUtils.getMicSpeed(seekBar.getProgress())));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every @BindView field; the delayed runnable and onEvent depend on
        // deviceMicStartBtn being null after this.
        unbinder.unbind();
    }

    @OnClick({R.id.device_mic_start_btn, R.id.device_mic_stop_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.device_mic_start_btn:
                // Tells the phone mic, colour mode, sports mode and both music players to stop
                // before this mode is switched on.
                EventAgent.post(new PhoneMicFragment.StopPhoneMicroEvent()); // 停止手机声音
                EventBus.getDefault().post(new HTZMColorFragment.ExitColorEvent()); // 退出 设备色彩
                EventAgent.post(new SportsFragment.StopSportsEvent()); // 停止 运动模式
                EventAgent.post(new LocalMusicService.StopPlayLocalMusicEvent()); // 停止播放本地音乐
                EventAgent.post(new SpotifyMusicService.StopPlaySpotifyMusicEvent()); // 停止播放Spotify音乐
                EventBus.getDefault().post(new HTZMColorFragment.ExitColorEvent()); // 退出 设备色彩
                // The saved mode is re-sent on every start, so a mode event always comes before
                // the switch-on event posted below.
                int mic_type = MusicStrip.getInstance().readInt(MIC_TYPE, 1);
                if (mic_type == 1) {
                    EventAgent.post(new BleService.MicModeEvent(LightUtils.getMicMode(1)));
                } else if (mic_type == 2) {
                    EventAgent.post(new BleService.MicModeEvent(LightUtils.getMicMode(2)));
                } else if (mic_type == 3) {
                    EventAgent.post(new BleService.MicModeEvent(LightUtils.getMicMode(3)));
                } else if (mic_type == 4) {
                    EventAgent.post(new BleService.MicModeEvent(LightUtils.getMicMode(4)));
                }
                // Without a view the delayed step is skipped entirely, so neither the switch-on
                // event nor the button swap happens.
                if (getView() != null) {
                    // The switch-on event and the swap to the stop button come 500 ms after the
                    // mode event.
                    getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventAgent.post(new BleService.MicSwitchEvent(LightUtils.getMicSwitch(1)));
                            // The buttons are unbound once the view is destroyed.
                            if (deviceMicStartBtn != null) {
                                deviceMicStartBtn.setVisibility(View.GONE);
                                deviceMicStopBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    },500);
                }
                break;
            case R.id.device_mic_stop_btn:
                // No null check is needed here because this branch only runs from a click on a
                // bound button.
                EventAgent.post(new BleService.MicSwitchEvent(LightUtils.getMicSwitch(0)));
                deviceMicStartBtn.setVisibility(View.VISIBLE);
                deviceMicStopBtn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs on the main thread, so touching the buttons is allowed; it posts the off event even if
     * the mic was never started, and swaps the buttons only while the view is bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StopDeviceMicEvent event) {
        EventAgent.post(new BleService.MicSwitchEvent(LightUtils.getMicSwitch(0)));
        if (deviceMicStartBtn != null) {
            deviceMicStartBtn.setVisibility(View.VISIBLE);
            deviceMicStopBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Empty marker event; HTZMMicFragment posts it before it starts phone recording, and onEvent
     * above answers by switching this mode off.
     */
    public static class StopDeviceMicEvent {

    }
}
