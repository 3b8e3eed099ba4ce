/*
 * Lists the tracks that LocalMusicService finds and drives that service's player. onCreate starts
 * the service if it is not running, and onViewCreated binds to it. Once connected, the fragment
 * becomes the service's listener, and the service's callbacks (track list, play state, progress)
 * refill both adapters and the controls. Buttons, list taps and the seek bar reach the service
 * only while mService is set. Each action that can start sound first posts stop events to the
 * other rhythm and colour sources.
 */
package com.dorvevo.musicstrip.rhythm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorvevo.infrastructure.commom.tools.ServiceUtils;
import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.base.BaseFragment;
import com.dorvevo.musicstrip.color.HTZMColorFragment;

import java.util.List;

/**
 * The phone's own music: the tracks LocalMusicService finds, the player controls and the
 * played-history list.
 */
public class LocalMusicFragment extends BaseFragment implements LocalMusicService.MusicPlayListener,
        AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.progress_bar)
    SeekBar mProgressBar;
    @BindView(R.id.current_time_tv)
    TextView mCurrentTimeTv;
    @BindView(R.id.total_time_tv)
    TextView mTotalTimeTv;
    @BindView(R.id.in_order_play_btn)
    ImageButton mInOrderPlayBtn;
    @BindView(R.id.single_play_btn)
    ImageButton mSinglePlayBtn;
    @BindView(R.id.random_play_btn)
    ImageButton mRandomPlayBtn;
    @BindView(R.id.start_pause_btn)
    ImageButton mStartPauseBtn;
    @BindView(R.id.history_cb)
    CheckBox mHistoryCb;
    @BindView(R.id.lv)
    ListView mLv;
    @BindView(R.id.history_lv)
    ListView mHistoryLv;
    @BindView(R.id.empty_tv)
    TextView mEmptyTv;

    /**
     * Both adapters are created in onViewCreated. onPlayMusicFound and showHistory refill them
     * whole rather than patching them.
     */
    LocalMusicAdapter mAdapter;
    HistoryMusicAdapter mHistoryAdapter;
    /**
     * This is null until onServiceConnected and again after onServiceDisconnected, so the click,
     * list and seek handlers check it first. The listener callbacks read it without a check
     * because the service calls them only after onServiceConnected has set it.
     */
    LocalMusicService mService;
    /**
     * This is held from onCreateView to onDestroyView. unbind sets the view fields to null, so
     * nothing may touch them afterwards.
     */
    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started as well as bound, as the Spotify page does, so playback outlives the binding.
        if (!ServiceUtils.isServiceRunning(getActivity(), LocalMusicService.class.getName())) {
            getActivity().startService(new Intent(getActivity(), LocalMusicService.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_music_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new LocalMusicAdapter(getActivity());
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(this);
        mHistoryAdapter = new HistoryMusicAdapter(getActivity());
        mHistoryLv.setAdapter(mHistoryAdapter);
        mHistoryLv.setOnItemClickListener(this);
        mHistoryCb.setOnCheckedChangeListener(this);
        mProgressBar.setOnSeekBarChangeListener(this);
        // Binding comes after the adapters and listeners are set up, because the connection asks
        // for a scan at once and its result fills mAdapter.
        getActivity().bindService(new Intent(getActivity(), LocalMusicService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mService = ((LocalMusicService.LocalMusicServiceBinder) iBinder).getService();
            // From here on the service reports to this fragment. The three listener callbacks
            // below depend on this registration.
            mService.setMusicPlayListener(LocalMusicFragment.this);
            showPlayMode(mService.getPlayMode());
            // A fresh scan hands the list to this page, also when the service ran before it.
            mService.searchMusic();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mService.setMusicPlayListener(null);
            mService = null;
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is dropped before unbind nulls the views, so a service callback that
        // arrives after this does not reach the fragment's cleared view fields.
        if (mService != null) {
            mService.setMusicPlayListener(null);
        }
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service is stopped and unbound only while it runs, and that ends local playback
        // together with this page.
        if (getActivity() != null && ServiceUtils.isServiceRunning(getActivity(), LocalMusicService.class.getName())) {
            getActivity().stopService(new Intent(getActivity(), LocalMusicService.class));
            getActivity().unbindService(mServiceConnection);
        }
    }

    /**
     * Local music takes over the strip: every other rhythm and colour source stops.
     */
    private void stopOtherSources() {
        // Each event goes out through EventAgent, and every source that subscribes to one stops
        // itself. This page does not wait for them.
        EventAgent.post(new DeviceMicFragment.StopDeviceMicEvent());
        EventAgent.post(new PhoneMicFragment.StopPhoneMicroEvent());
        EventAgent.post(new HTZMColorFragment.ExitColorEvent());
        EventAgent.post(new SportsFragment.StopSportsEvent());
        EventAgent.post(new SpotifyMusicService.StopPlaySpotifyMusicEvent());
    }

    @OnClick({R.id.last_play_btn, R.id.start_pause_btn, R.id.next_play_btn, R.id.in_order_play_btn,
            R.id.single_play_btn, R.id.random_play_btn})
    public void onViewClicked(View view) {
        // Clicks before the service connects, or after it disconnects, do nothing, and the mode
        // display is not updated either.
        if (mService == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.last_play_btn:
                stopOtherSources();
                mService.playLast();
                break;
            case R.id.start_pause_btn:
                // Other sources are stopped only when this press will start sound. A press that
                // pauses leaves them alone.
                if (!mService.isPlaying()) {
                    stopOtherSources();
                }
                // Nothing opened yet: the track played last (or the first) starts.
                if (mService.getCurrentPlayMusic() == null && !mAdapter.isEmpty()) {
                    int index = mService.getCurrentPlayIndex();
                    // An index past the end of the current list falls back to row 0. For example,
                    // a remembered index of 7 with 5 tracks plays track 0.
                    mService.play(index < mAdapter.getCount() ? index : 0);
                } else {
                    // In every other case (a track is already open, or there are no tracks to
                    // start) the service toggles between pause and resume.
                    mService.doPauseResume();
                }
                break;
            case R.id.next_play_btn:
                stopOtherSources();
                mService.playNext();
                break;
            // The mode buttons cycle as on the Spotify page: in order, single, random.
            case R.id.in_order_play_btn:
                mService.setPlayMode(LocalMusicService.PlayMode.SINGLE_PLAY.getMode());
                break;
            case R.id.single_play_btn:
                mService.setPlayMode(LocalMusicService.PlayMode.RANDOM_PLAY.getMode());
                break;
            case R.id.random_play_btn:
                mService.setPlayMode(LocalMusicService.PlayMode.IN_ORDER_PLAY.getMode());
                break;
        }
        // The display is redrawn from the mode the service reports, not from the one just
        // requested, so the visible button matches what the service kept.
        showPlayMode(mService.getPlayMode());
    }

    private void showPlayMode(int mode) {
        // Each mode button is shown only in its own mode, so tapping the visible one moves the
        // cycle on. A mode value that matches no PlayMode hides all three buttons.
        mInOrderPlayBtn.setVisibility(mode == LocalMusicService.PlayMode.IN_ORDER_PLAY.getMode() ? View.VISIBLE : View.GONE);
        mSinglePlayBtn.setVisibility(mode == LocalMusicService.PlayMode.SINGLE_PLAY.getMode() ? View.VISIBLE : View.GONE);
        mRandomPlayBtn.setVisibility(mode == LocalMusicService.PlayMode.RANDOM_PLAY.getMode() ? View.VISIBLE : View.GONE);
    }

    private void showHistory() {
        // The history list is rebuilt from scratch on every call.
        mHistoryAdapter.removeAll();
        mHistoryAdapter.addData(mService.getHistoryMusicPlayed());
        // The newest entry comes first, so the track being played is row 0.
        mHistoryAdapter.setSelected(mService.getCurrentPlayMusic() != null ? 0 : -1);
    }

    @Override
    public void onPlayMusicFound(List<LocalMusicService.MusicItem> items, int playIndex) {
        mEmptyTv.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.removeAll();
        mAdapter.addData(items);
        // playIndex is highlighted only while a track is open. Otherwise -1 clears the selection,
        // even if the service remembers an index.
        mAdapter.setSelected(mService.getCurrentPlayMusic() != null ? playIndex : -1);
        showHistory();
    }

    @Override
    public void onPlayStateChanged(int playIndex, LocalMusicService.MusicItem musicItem, boolean isPlaying) {
        mStartPauseBtn.setImageResource(isPlaying ? R.drawable.ic_music_stop : R.drawable.ic_music_play);
        // Pause and resume keep the same index, so in those cases the selection is left as it is.
        if (mAdapter.getSelected() != playIndex) {
            mAdapter.setSelected(playIndex);
        }
        // The history is rebuilt only when its first row is not the reported track, that is, when
        // a different track has started. A pause or resume of the same track leaves it unchanged.
        if (mHistoryAdapter.isEmpty() || !mHistoryAdapter.getItem(0).equals(musicItem)) {
            showHistory();
        }
    }

    @Override
    public void onPlayProgressChanged(long duration, long progress, String formatProgress, String formatDuration) {
        // The bar's max is the track length, so progress divided by max is the played fraction
        // that onStopTrackingTouch sends back.
        mProgressBar.setMax((int) duration);
        mProgressBar.setProgress((int) progress);
        mCurrentTimeTv.setText(formatProgress);
        mTotalTimeTv.setText(formatDuration);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mService == null) {
            return;
        }
        stopOtherSources();
        // Rows of the main list play by position. History rows count newest first, so the item
        // itself is handed to the service instead.
        if (parent == mLv) {
            mAdapter.setSelected(position);
            mService.play(position);
        } else {
            mService.play(mHistoryAdapter.getItem(position));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Exactly one of the two lists is visible, and the checked state alone decides which.
        mHistoryLv.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        mLv.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The service's progress reports pause while the thumb is held.
        if (mService != null) {
            mService.setDragLing(true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mService != null) {
            // The seek is sent as a fraction. For example, a thumb released at 30000 with a max of
            // 120000 sends 0.25.
            mService.seekTo(seekBar.getProgress() / (float) seekBar.getMax());
            // Progress reports resume only after the seek has been requested.
            mService.setDragLing(false);
        }
    }
}
