/*
 * Screen that signs in to Spotify, lists the items SpotifyMusicService finds and controls their
 * playback. onCreate starts the service if it is not running, and onViewCreated binds to it. Once
 * connected, the fragment registers itself as the service's listener, hands over the progress
 * views, then asks for login and a remote connection. Until that connection mService is null, and
 * every control does nothing. The service answers through the MusicPlayListener callbacks, each of
 * which moves its work onto the UI thread before touching views; isLoginSuccess, set by those
 * callbacks, decides whether tapping the empty view logs in before searching.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.dorvevo.infrastructure.commom.logger.CLog;
import com.dorvevo.infrastructure.commom.tools.ServiceUtils;
import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.base.BaseFragment;
import com.dorvevo.musicstrip.base.TipsDialog;
import com.dorvevo.musicstrip.color.HTZMColorFragment;
import com.dorvevo.musicstrip.main.MainActivity;
import com.dorvevo.musicstrip.widget.international.AppTextView;
import com.spotify.protocol.types.ListItem;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SpotifyMusicFragment extends BaseFragment
        implements SpotifyMusicService.MusicPlayListener, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = LocalMusicFragment.class.getSimpleName();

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
    @BindView(R.id.last_play_btn)
    ImageButton lastPlayBtn;
    @BindView(R.id.start_pause_btn)
    ImageButton mStartPauseBtn;
    @BindView(R.id.next_play_btn)
    ImageButton nextPlayBtn;
    @BindView(R.id.collect_btn)
    CheckBox mCollectBtn;
    @BindView(R.id.user_image_iv)
    ImageView mUserImageIv;
    @BindView(R.id.user_name_tv)
    TextView mUserNameTv;
    @BindView(R.id.empty_layout)
    RelativeLayout mEmptyLayout;
    @BindView(R.id.content_layout)
    LinearLayout mContentLayout;
    @BindView(R.id.lv)
    ListView mLv;
    @BindView(R.id.login_tv)
    AppTextView mLoginTv;
    @BindView(R.id.exit_tv)
    AppTextView mExitTv;


    SpotifyMusicAdapter mAdapter;

    MainActivity mMainActivity;
    SpotifyMusicService mService;
    Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to MainActivity: any other host fails here with
        // ClassCastException, and setTipsBtn relies on this field.
        mMainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is not held; setTipsBtn cannot run after this point.
        mMainActivity = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title and tips button belong to the activity, and other fragments may change them,
        // so they are set again each time this fragment is shown.
        if (!hidden) {
            setTipsBtn();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started as well as bound, so unbinding alone does not end the service; onDestroy stops
        // it explicitly. The check avoids a repeat start request.
        if (!ServiceUtils.isServiceRunning(getActivity(), SpotifyMusicService.class.getName())) {
            startSpotifyMusicService();
        }
    }

    private void startSpotifyMusicService() {
        getActivity().startService(new Intent(getActivity(), SpotifyMusicService.class));
    }

    private void bindSpotifyMusicService() {
        // BIND_AUTO_CREATE creates the service if it is not running; the connection arrives later
        // through mServiceConnection, not from this call.
        getActivity().bindService(new Intent(getActivity(), SpotifyMusicService.class), mServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.spotify_music_fragment, null);
        // Kept so that onDestroyView can release the bound views; after that, the annotated view
        // fields are null.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTipsBtn();
        // The adapter starts empty; onMusicSearchSuccess fills it.
        mAdapter = new SpotifyMusicAdapter(getActivity());
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(this);

        mCollectBtn.setOnCheckedChangeListener(this);

        // The stored name is shown at once, or nothing if no name was saved; loginSuccess replaces
        // it with the signed-in name.
        String spotifyUserName = MusicStrip.getInstance().readString("SPOTIFY_USER_NAME", "");
        mUserNameTv.setText(spotifyUserName);

        // Bound last, since onServiceConnected reads mProgressBar and the time views, which must
        // already be bound.
        bindSpotifyMusicService();
    }

    private void setTipsBtn() {
        // Requires mMainActivity, so this works only between onAttach and onDetach.
        mMainActivity.showTitle(R.string.rhythm_title_strs);
        mMainActivity.showHideTipBtn(true);
        mMainActivity.getTipsBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TipsDialog.showDialog(mMainActivity, R.string.music_tips);
            }
        });
    }

    /**
     * SpotifyMusicService connect
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            // The cast works only if the service returns its own binder class, that is, if it runs
            // in the same process.
            SpotifyMusicService.SpotifyMusicServiceBinder binder = (SpotifyMusicService.SpotifyMusicServiceBinder) iBinder;
            mService = binder.getService();
            // The listener and progress views are handed over before login and the remote
            // connection, so any callbacks those calls trigger find the listener already set.
            mService.setMusicPlayListener(SpotifyMusicFragment.this);
            mService.setProgressBar(new SpotifyMusicService.TrackProgressBar(mProgressBar,
                                                                             mTotalTimeTv, mCurrentTimeTv
            ));
            mService.loginSpotify(mMainActivity);
            mService.connectSpotifyRemote();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this only when the service is lost unexpectedly, not on unbindService;
            // mService becomes null so the controls stop forwarding.
            mService.setMusicPlayListener(null);
            mService = null;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CLog.i(TAG, TAG + ">>>onActivityResult");
        // Results are passed to the service only while it is bound; a result arriving before
        // onServiceConnected is dropped.
        if (mService != null) {
            mService.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity may already be null here, in which case the service is neither stopped nor
        // unbound.
        if (getActivity() != null) {
            if (ServiceUtils.isServiceRunning(getActivity(), SpotifyMusicService.class.getName())) {
                getActivity().stopService(new Intent(getActivity(), SpotifyMusicService.class));
                getActivity().unbindService(mServiceConnection);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Shows the empty layout, which the user can tap to search, when the adapter has no items, and
     * the content layout otherwise.
     */
    private void checkIsEmpty() {

        if (mAdapter.isEmpty()) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.last_play_btn, R.id.start_pause_btn, R.id.next_play_btn, R.id.empty_layout, R.id.in_order_play_btn,
                     R.id.single_play_btn, R.id.random_play_btn, R.id.login_tv, R.id.exit_tv, R.id.user_image_iv,
                     R.id.user_name_tv})
    public void onViewClicked(View view) {
        // Every action is guarded by mService, so taps made before the connection, or after it is
        // lost, do nothing.
        switch (view.getId()) {
            case R.id.last_play_btn:
                if (mService != null) {
                    mService.playLast();
                }
                break;
            case R.id.start_pause_btn:
                if (mService != null) {
                    mService.doPauseResume();
                }
                break;
            case R.id.next_play_btn:
                if (mService != null) {
                    mService.playNext();
                }
                break;
            case R.id.empty_layout:
                if (mService != null) {
                    // Both branches search; when no login has succeeded yet, a login request goes
                    // first.
                    if (isLoginSuccess) {
                        mService.searchMusic();
                    } else {
                        mService.loginSpotify(mMainActivity);
                        mService.searchMusic();
                    }
                }
                break;
            // The three mode buttons form a cycle with one visible at a time, showing the current
            // mode. Tapping in-order sets single play and shows the single button, single moves to
            // random, and random goes back to in-order.
            case R.id.in_order_play_btn:
                if (mService != null) {
                    mService.setPlayMode(LocalMusicService.PlayMode.SINGLE_PLAY.getMode());
                    mInOrderPlayBtn.setVisibility(View.GONE);
                    mSinglePlayBtn.setVisibility(View.VISIBLE);
                    mRandomPlayBtn.setVisibility(View.GONE);
                }
                break;
            case R.id.single_play_btn:
                if (mService != null) {
                    mService.setPlayMode(LocalMusicService.PlayMode.RANDOM_PLAY.getMode());
                    mInOrderPlayBtn.setVisibility(View.GONE);
                    mSinglePlayBtn.setVisibility(View.GONE);
                    mRandomPlayBtn.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.random_play_btn:
                if (mService != null) {
                    mService.setPlayMode(LocalMusicService.PlayMode.IN_ORDER_PLAY.getMode());
                    mInOrderPlayBtn.setVisibility(View.VISIBLE);
                    mSinglePlayBtn.setVisibility(View.GONE);
                    mRandomPlayBtn.setVisibility(View.GONE);
                }
                break;
            case R.id.login_tv:
                if (mService != null) {
                    // Same sequence as in onServiceConnected, so a failed login can be retried.
                    mService.loginSpotify(mMainActivity);
                    mService.connectSpotifyRemote();
                }
                break;
            case R.id.exit_tv:
                if (mService != null) {
                    mService.logoutSpotify(mMainActivity);
                }
                break;
        }
    }

    /**
     * Written by the login callbacks, which may run off the UI thread, and read by the
     * empty-layout click.
     */
    boolean isLoginSuccess = false;

    @Override
    public void loginSuccess(String userName, String imgUrl) {
        // The flag is set before the UI work is posted, so a tap handled in between already sees
        // the login.
        isLoginSuccess = true;
        // The callback may come from another thread, so views are touched only inside the posted
        // runnable; getActivity must still be non-null at this point.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoginTv.setVisibility(View.INVISIBLE);
                mExitTv.setVisibility(View.VISIBLE);

                MusicStrip.toast(MusicStrip.getInstance().string(R.string.login_success));
                mUserNameTv.setText(userName);

                // The avatar is cropped to a circle, with a default image shown while it loads.
                Glide.with(getContext()).load(imgUrl)
                        .placeholder(R.drawable.ic_default_user_image)
                        .bitmapTransform(new CropCircleTransformation(getContext()))
                        .crossFade(1000)
                        .into(mUserImageIv);
            }
        });
    }

    @Override
    public void loginFailure(String er) {
        // Cleared so that a later tap on the empty layout logs in before searching.
        isLoginSuccess = false;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MusicStrip.toast(er);
                // Swaps back to the login link so the user can sign in again.
                mLoginTv.setVisibility(View.VISIBLE);
                mExitTv.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public void onMusicsSearchFailure(String er) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MusicStrip.toast(er);
            }
        });
    }

    @Override
    public void onMusicSearchSuccess(List<ListItem> musicInfos, String message) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The list emptied at sign-out comes without a message: loginFailure tells it.
                if (message != null) {
                    MusicStrip.toast(message);
                }
                if (mService != null) {
                    // Syncs the mode buttons with the service's mode whenever a list arrives; a
                    // mode matching none of the three leaves them unchanged.
                    int mode = mService.getPlayMode();
                    if (mode == LocalMusicService.PlayMode.IN_ORDER_PLAY.getMode()) {
                        CLog.i(TAG, "onSpotifyMusicsFound>>>getPlayMode>>>" + mode + ">>>>" +
                                LocalMusicService.PlayMode.IN_ORDER_PLAY.getName());
                        mInOrderPlayBtn.setVisibility(View.VISIBLE);
                        mSinglePlayBtn.setVisibility(View.GONE);
                        mRandomPlayBtn.setVisibility(View.GONE);
                    } else if (mode == LocalMusicService.PlayMode.SINGLE_PLAY.getMode()) {
                        CLog.i(TAG, "onSpotifyMusicsFound>>>getPlayMode>>>" + mode + ">>>>" +
                                LocalMusicService.PlayMode.SINGLE_PLAY.getName());
                        mInOrderPlayBtn.setVisibility(View.GONE);
                        mSinglePlayBtn.setVisibility(View.VISIBLE);
                        mRandomPlayBtn.setVisibility(View.GONE);
                    } else if (mode == LocalMusicService.PlayMode.RANDOM_PLAY.getMode()) {
                        CLog.i(TAG, "onSpotifyMusicsFound>>>getPlayMode>>>" + mode + ">>>>" +
                                LocalMusicService.PlayMode.RANDOM_PLAY.getName());
                        mInOrderPlayBtn.setVisibility(View.GONE);
                        mSinglePlayBtn.setVisibility(View.GONE);
                        mRandomPlayBtn.setVisibility(View.VISIBLE);
                    }
                }

                // The list is replaced, not appended to, and checkIsEmpty then picks the empty or
                // content layout from the new size.
                mAdapter.removeAll();
                mAdapter.addData(musicInfos);
                mAdapter.notifyDataSetChanged();
                checkIsEmpty();
            }
        });

    }

    @Override
    public void onMusicPlayed(final int index) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Marks the row at the index the service reports as playing; an index outside the
                // list, such as -1, highlights no row.
                mAdapter.setSelected(index);
            }
        });
    }

    @Override
    public void onPlayModeUpdate(final int mode) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mService != null) {
                    // The argument is not used: the local mode shadows it and is read back from
                    // the service.
                    int mode = mService.getPlayMode();
                    CLog.i(TAG, "onSpotifyMusicsFound>>>getPlayMode>>>" + mode);
                    // Same button mapping as in onMusicSearchSuccess.
                    if (mode == LocalMusicService.PlayMode.IN_ORDER_PLAY.getMode()) {
                        mInOrderPlayBtn.setVisibility(View.VISIBLE);
                        mSinglePlayBtn.setVisibility(View.GONE);
                        mRandomPlayBtn.setVisibility(View.GONE);
                    } else if (mode == LocalMusicService.PlayMode.SINGLE_PLAY.getMode()) {
                        mInOrderPlayBtn.setVisibility(View.GONE);
                        mSinglePlayBtn.setVisibility(View.VISIBLE);
                        mRandomPlayBtn.setVisibility(View.GONE);
                    } else if (mode == LocalMusicService.PlayMode.RANDOM_PLAY.getMode()) {
                        mInOrderPlayBtn.setVisibility(View.GONE);
                        mSinglePlayBtn.setVisibility(View.GONE);
                        mRandomPlayBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onPlayStateChanged(final boolean isPlaying) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When Spotify playback starts, stop and exit events are posted to the mic, color
                // and sports fragments and to the local music service, so those features are asked
                // to stop while Spotify plays.
                if (isPlaying) {
                    EventAgent.post(new DeviceMicFragment.StopDeviceMicEvent());
                    EventAgent.post(new PhoneMicFragment.StopPhoneMicroEvent());
                    EventAgent.post(new HTZMColorFragment.ExitColorEvent());
                    EventAgent.post(new SportsFragment.StopSportsEvent());

                    EventAgent.post(new LocalMusicService.StopPlayLocalMusicEvent());
                    EventAgent.post(new HTZMColorFragment.ExitColorEvent());

                    // The button shows the stop icon while playing and the play icon otherwise.
                    mStartPauseBtn.setImageResource(R.drawable.ic_music_stop);
                } else {
                    mStartPauseBtn.setImageResource(R.drawable.ic_music_play);
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row is highlighted at once, before the service reports the play; onMusicPlayed may
        // move the highlight again when that report arrives.
        mAdapter.setSelected(position);
        if (mService != null) {
            mService.play(position);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        if (mService != null) {

            // Applies to the track the service is playing, not to a clicked row. The listener also
            // runs when the check state is changed from code, not only by a tap.
            int index = mService.getCurrentPlayIndex();
            mService.setMusicCollected(index, b);
        }
    }
}
