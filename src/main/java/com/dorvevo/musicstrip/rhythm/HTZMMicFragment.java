/*
 * Runs phone-microphone visualisation: a checkbox starts and stops recording in the
 * MicMusicManager singleton with this fragment as its listener, and each FFT frame it delivers is
 * parsed by the manager and drawn on the line bar view. Checking the box needs RECORD_AUDIO; when
 * it is missing, a tips dialog leads to an RxPermissions request, and a grant starts recording as
 * if the box had been checked. Before recording starts, events are posted that stop the device
 * mic, colour mode, sports mode and local music. Unchecking the box, whether by the user, a
 * denial, onDestroyView or onEvent, runs the same stop path.
 */
package com.dorvevo.musicstrip.rhythm;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvevo.infrastructure.commom.logger.CLog;
import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.base.BaseFragment;
import com.dorvevo.musicstrip.base.TipsDialog;
import com.dorvevo.musicstrip.color.HTZMColorFragment;
import com.dorvevo.musicstrip.main.MainActivity;
import com.dorvevo.musicstrip.widget.LineBarVisualizer;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HTZMMicFragment extends BaseFragment implements MicMusicManager.MicMusicListener {
    private static final String TAG = "HTZMMicFragment";
    Unbinder unbinder;
    @BindView(R.id.line_bar_view) LineBarVisualizer mLineBarView;
    @BindView(R.id.switch_cb) CheckBox mSwitchCb;
    MainActivity mMainActivity;
    /**
     * Created in onCreate with the host activity, so neither permission helper may run before
     * onCreate.
     */
    RxPermissions rxPermissions; // 权限申请

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity; setTipsBtn needs this
        // reference.
        mMainActivity = (MainActivity) getActivity();
        EventAgent.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventAgent.unregister(this);
        mMainActivity = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again through show or hide re-applies the title and tips button, just
        // as onViewCreated does on first display.
        if (!hidden) {
            setTipsBtn();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rxPermissions = new RxPermissions(getActivity());
        // Prompts as soon as the fragment is created if permission is missing; this path only asks
        // and never starts recording.
        if (!hasMicPermission()) {
            checkMicPermission(R.string.mic_permission_tips);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htzm_mic_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unchecking ends the recording with the view; the box's saved state starts it again when
        // the view is made anew.
        mSwitchCb.setChecked(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTipsBtn();
        mSwitchCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Starts recording only when permission is already held; otherwise the box stays
                // checked while getMicPermission runs, and its cancel and denial branches uncheck
                // it.
                if (isChecked) {
                    if (hasMicPermission()) {
                        // The stop events go out before startRecord, so the other sources are told
                        // to stop before this fragment becomes the manager's listener.
                        EventAgent.post(new DeviceMicFragment.StopDeviceMicEvent());
                        EventAgent.post(new HTZMColorFragment.ExitColorEvent());
                        EventAgent.post(new SportsFragment.StopSportsEvent());
                        EventAgent.post(new LocalMusicService.StopPlayLocalMusicEvent());
                        EventAgent.post(new HTZMColorFragment.ExitColorEvent());
                        MicMusicManager.getInstance().setListener(HTZMMicFragment.this);
                        MicMusicManager.getInstance().startRecord();
                    } else {
                        getMicPermission(R.string.mic_permission_tips);
                    }
                } else {
                    // Runs on every uncheck, including those from onDestroyView, onEvent and the
                    // permission dialogs.
                    MicMusicManager.getInstance().setListener(null);
                    MicMusicManager.getInstance().stopRecord();
                }
            }
        });
    }

    private void setTipsBtn() {
        // Needs mMainActivity, so this must only be called while attached; the tips button opens
        // the music tips dialog.
        mMainActivity.showTitle(R.string.rhythm_title_strs);
        mMainActivity.showHideTipBtn(true);
        mMainActivity.getTipsBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsDialog.showDialog(mMainActivity, R.string.music_tips);
            }
        });
    }

    private void checkMicPermission(int messageId) {
        // Cancel does nothing; confirm requests RECORD_AUDIO, and a denial that can still be asked
        // about shows the dialog again with the no-tips message, repeating until the user grants,
        // cancels or denies for good. A grant here only grants the permission and starts nothing.
        showTipsDialog(messageId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rxPermissions.requestEachCombined(Manifest.permission.RECORD_AUDIO)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) {
                                if (!permission.granted && permission.shouldShowRequestPermissionRationale) {
                                    checkMicPermission(R.string.mic_permission_no_tips);
                                }
                            }
                        });
            }
        }, false);
    }

    /**
     * Same flow as checkMicPermission, but a grant starts recording straight away, just as
     * checking the box would; cancel or a permanent denial unchecks the box.
     */
    private void getMicPermission(int messageId) {
        showTipsDialog(messageId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消
                mSwitchCb.setChecked(false);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rxPermissions.requestEachCombined(Manifest.permission.RECORD_AUDIO)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) {
                                if (permission.granted) {
                                    EventAgent.post(new DeviceMicFragment.StopDeviceMicEvent());
                                    EventAgent.post(new HTZMColorFragment.ExitColorEvent());
                                    EventAgent.post(new SportsFragment.StopSportsEvent());
                                    EventAgent.post(new LocalMusicService.StopPlayLocalMusicEvent());
                                    EventAgent.post(new HTZMColorFragment.ExitColorEvent());
                                    MicMusicManager.getInstance().setListener(HTZMMicFragment.this);
                                    MicMusicManager.getInstance().startRecord();
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // Denied but still askable: loops back through the dialog with
                                    // the other message, and the box stays checked meanwhile.
                                    getMicPermission(R.string.mic_permission_no_tips);
                                } else {
                                    // Denied for good: unchecking fires the listener's else
                                    // branch, which stops recording and clears the listener.
                                    mSwitchCb.setChecked(false);
                                }
                            }
                        });
            }
        }, false);
    }

    /**
     * Runs on the main thread; it stops recording directly, then unchecking a checked box runs the
     * same stop path again through the listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhoneMicFragment.StopPhoneMicroEvent event) {
        MicMusicManager.getInstance().setListener(null);
        MicMusicManager.getInstance().stopRecord();
        mSwitchCb.setChecked(false);
    }

    /**
     * The start, stop and failure callbacks are empty, so a failed start leaves the box checked.
     */
    @Override
    public void onStartedSuccess() {

    }

    @Override
    public void onRecordStop() {

    }

    @Override
    public void onStartedFailure() {

    }

    /**
     * Logs each whole frame, has the manager parse it, then hands the redraw to MusicStrip.post;
     * the Runnable keeps the same fft array and reads mLineBarView only when it runs.
     */
    @Override
    public void onData(final byte[] fft) {
        CLog.i(TAG, "mAudioData" + Arrays.toString(fft));
        MicMusicManager.getInstance().parseFFTData(fft);
        MusicStrip.post(new Runnable() {
            @Override
            public void run() {
                mLineBarView.updateView(fft);
            }
        });
    }

    /**
     * Not the type onEvent subscribes to; that handler takes PhoneMicFragment.StopPhoneMicroEvent,
     * which is a separate class.
     */
    public static class StopPhoneMicroEvent {

    }
}
