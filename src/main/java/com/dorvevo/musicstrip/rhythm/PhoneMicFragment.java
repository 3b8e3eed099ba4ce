/*
 * Drives the phone-microphone rhythm page: it asks for the record-audio permission, starts and
 * stops MicManager recording, and feeds each spectrum frame both to MicMusicManager and to an
 * on-screen bar-graph visualizer. The page has two visual states: either the start layout is
 * shown, or the stop layout and the visualizer are shown. The stop layout's visibility also serves
 * as the recording-is-running flag that onDestroyView reads. Before recording starts, the page
 * posts events that stop the device microphone, color, sports and local-music modes, and it
 * registers this fragment as MicManager's listener; every stop path clears that listener again.
 */
package com.dorvevo.musicstrip.rhythm;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorvevo.infrastructure.commom.logger.CLog;
import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.base.BaseFragment;
import com.dorvevo.musicstrip.color.HTZMColorFragment;
import com.dorvevo.musicstrip.main.MainActivity;
import com.dorvevo.musicstrip.utils.record.MicManager;
import com.dorvevo.musicstrip.utils.record.visualizer.render.BarGraphRenderer;
import com.dorvevo.musicstrip.widget.VisualizerView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneMicFragment extends BaseFragment implements MicManager.MicListener {
    @BindView(R.id.start_record_layout)
    FrameLayout mStartRecordLayout;
    @BindView(R.id.visualizerView)
    VisualizerView mVisualizerView;
    @BindView(R.id.stop_record_layout)
    FrameLayout mStopRecordLayout;
    /**
     * Set in onCreateView; onDestroyView calls unbind, which nulls the three bound views, so
     * callbacks that can arrive later must check them for null.
     */
    Unbinder unbinder;
    private static final String TAG = PhoneMicFragment.class.getSimpleName();
    /**
     * Cast from the host activity in onAttach and cleared in onDetach; the menu and settings
     * clicks call through it, so it is only usable while attached.
     */
    MainActivity mMainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration spans attach to detach rather than the view's lifetime, so
        // StopPhoneMicroEvent still reaches this fragment while its view is gone.
        EventAgent.register(this);
        mMainActivity = ((MainActivity) getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventAgent.unregister(this);
        mMainActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_mic_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupVisualizer();

    }

    /**
     * Built once in onCreate from the host activity and reused by both permission dialogs.
     */
    public RxPermissions rxPermissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rxPermissions = new RxPermissions(getActivity());
        //检查麦克风权限
        if (!hasMicPermission()) {
            // Shown on each creation while the permission is missing; this path only requests the
            // permission and never starts recording.
            checkMicPermission(R.string.mic_permission_tips);
        }
    }

    /**
     * The second listener requests RECORD_AUDIO. If the user denies it while Android will still
     * show a rationale, the dialog is shown again with the no-tips text, and this repeats until
     * the permission is granted or permanently denied. A grant or a permanent denial leaves the
     * page as it is.
     */
    private void checkMicPermission(int contentResId) {
        showTipsDialog(contentResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rxPermissions.requestEachCombined(Manifest.permission.RECORD_AUDIO)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) {
                                if (permission.granted) {
                                } else if (!permission.shouldShowRequestPermissionRationale) {
                                } else {
                                    checkMicPermission(R.string.mic_permission_no_tips);
                                }
                            }
                        });
            }
        }, false);
    }

    /**
     * Uses the same request loop as checkMicPermission, but the outcome drives the page. The first
     * listener and a permanent denial (shouldShowRequestPermissionRationale false) both reset the
     * page to the start state. A grant starts recording exactly as the start click does, and a
     * denial that can still be retried shows the dialog again with the no-tips text.
     */
    private void getMicPermission(int contentResId) {
        showTipsDialog(contentResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mStartRecordLayout.setVisibility(View.VISIBLE);
                mStopRecordLayout.setVisibility(View.GONE);
                mVisualizerView.setVisibility(View.GONE);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rxPermissions.requestEachCombined(Manifest.permission.RECORD_AUDIO)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) {
                                // The answer may come after the view is gone.
                                if (null == mStartRecordLayout) {
                                    return;
                                }
                                if (permission.granted) {

                                    // The other modes are told to stop before this one takes over
                                    // the strip; the sequence matches the start click.
                                    EventAgent.post(new DeviceMicFragment.StopDeviceMicEvent());
                                    EventAgent.post(new HTZMColorFragment.ExitColorEvent());
                                    EventAgent.post(new SportsFragment.StopSportsEvent());
                                    EventAgent.post(new LocalMusicService.StopPlayLocalMusicEvent());
                                    EventAgent.post(new HTZMColorFragment.ExitColorEvent());

                                    mStartRecordLayout.setVisibility(View.GONE);
                                    mStopRecordLayout.setVisibility(View.VISIBLE);
                                    mVisualizerView.setVisibility(View.VISIBLE);
                                    //开始采集录音数据

                                    MicManager.getInstance().setMicListener(PhoneMicFragment.this);
                                    MicManager.getInstance().startRecording();
                                } else if (!permission.shouldShowRequestPermissionRationale) {
                                    mStartRecordLayout.setVisibility(View.VISIBLE);
                                    mStopRecordLayout.setVisibility(View.GONE);
                                    mVisualizerView.setVisibility(View.GONE);
                                } else {
                                    getMicPermission(R.string.mic_permission_no_tips);
                                }
                            }
                        });
            }
        }, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This page's recording ends with its view.
        if (mStopRecordLayout.getVisibility() == View.VISIBLE) {
            MicManager.getInstance().setMicListener(null);
            MicManager.getInstance().stopRecording();
        }
        // Unbinding nulls the bound fields, so the visibility check above must run before it.
        unbinder.unbind();
    }


    /**
     * Called by MicManager for each captured frame while this fragment is its listener. The bytes
     * go straight to MicMusicManager here, while the view update is handed to MusicStrip.post as a
     * Runnable; fft is final so that the Runnable can capture it.
     */
    @Override
    public void onMicData(final byte[] fft) {
        CLog.i(TAG, "onMicData");
        // 根据上面参数 调用音频数据处理 所传数组就是音字节数组  自己解析算法
        MicMusicManager.getInstance().parseFFTData(fft);
        MusicStrip.post(new Runnable() {
            @Override
            public void run() {
                // A frame posted before the recording stopped can come after onDestroyView, when
                // the field is null; it is skipped.
                if (null != mVisualizerView) {
                    mVisualizerView.updateVisualizerFFT(fft);
                }
            }
        });
    }

    /**
     * The binding class wires this to debounced click listeners. Start records at once when the
     * permission is held and otherwise goes through getMicPermission. Stop reverses start: the
     * start layout comes back, the listener is cleared and recording stops.
     */
    @OnClick({R.id.menu_img_btn, R.id.right_img_btn, R.id.start_record_layout, R.id.stop_record_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.menu_img_btn:
                mMainActivity.showHideDevicePage();
                break;
            case R.id.right_img_btn:
                mMainActivity.goToSetting();
                break;
            case R.id.start_record_layout:
                if (hasMicPermission()) {
                    EventAgent.post(new DeviceMicFragment.StopDeviceMicEvent());
                    EventAgent.post(new HTZMColorFragment.ExitColorEvent());
                    EventAgent.post(new SportsFragment.StopSportsEvent());
                    EventAgent.post(new LocalMusicService.StopPlayLocalMusicEvent());
                    EventAgent.post(new HTZMColorFragment.ExitColorEvent());

                    mStartRecordLayout.setVisibility(View.GONE);
                    mStopRecordLayout.setVisibility(View.VISIBLE);
                    mVisualizerView.setVisibility(View.VISIBLE);
                    //开始采集录音数据
                    MicManager.getInstance().setMicListener(this);
                    MicManager.getInstance().startRecording();
                } else {
                    getMicPermission(R.string.mic_permission_tips);
                }
                break;
            case R.id.stop_record_layout:
                mStartRecordLayout.setVisibility(View.VISIBLE);
                mStopRecordLayout.setVisibility(View.GONE);
                mVisualizerView.setVisibility(View.GONE);

                MicManager.getInstance().setMicListener(null);
                MicManager.getInstance().stopRecording();
                break;
        }
    }

    //初始化演示View
    private void setupVisualizer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(10f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(200, 39, 188, 136));

        BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(4, paint, false);
        mVisualizerView.addRenderer(barGraphRendererBottom);
    }

    /**
     * Marker event with no payload; posting it stops this page's recording.
     */
    public static class StopPhoneMicroEvent {
    }

    /**
     * Delivered on the main thread. The views are reset only while they are bound, but the
     * recorder is stopped in every case, so the event ends recording even after the view is
     * destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StopPhoneMicroEvent event) {
        if (null != mStartRecordLayout) {
            mStartRecordLayout.setVisibility(View.VISIBLE);
            mStopRecordLayout.setVisibility(View.GONE);
            mVisualizerView.setVisibility(View.GONE);
        }

        MicManager.getInstance().setMicListener(null);
        MicManager.getInstance().stopRecording();
    }

}
