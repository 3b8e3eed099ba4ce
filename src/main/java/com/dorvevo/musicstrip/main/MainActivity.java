/*
 * Runs the main screen: a drawer holding the device list, three tab pages swapped by a radio
 * group, and a power switch that talks to BleService over the event bus. onCreate binds the views,
 * registers for events, wires the listeners, shows the colour page and the device list, then
 * starts the Bluetooth and location setup, whose success callback starts BleService; onDestroy
 * stops it again. The switch state flows both ways. A user toggle posts events out, while
 * SetSwitchEvent from the service sets the box with mSwitchFromStrip raised, so nothing is echoed
 * back.
 */
package com.dorvevo.musicstrip.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvevo.infrastructure.commom.logger.CLog;
import com.dorvevo.infrastructure.commom.tools.ServiceUtils;
import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.base.BaseActivity;
import com.dorvevo.musicstrip.color.HTZMColorFragment;
import com.dorvevo.musicstrip.device.BleService;
import com.dorvevo.musicstrip.device.DeviceFragment;
import com.dorvevo.musicstrip.device.DeviceType;
import com.dorvevo.musicstrip.mode.HTZMModeFragment;
import com.dorvevo.musicstrip.rhythm.DeviceMicFragment;
import com.dorvevo.musicstrip.rhythm.LocalMusicService;
import com.dorvevo.musicstrip.rhythm.PhoneMicFragment;
import com.dorvevo.musicstrip.rhythm.RhythmFragment;
import com.dorvevo.musicstrip.rhythm.SportsFragment;
import com.dorvevo.musicstrip.rhythm.SpotifyMusicService;
import com.dorvevo.musicstrip.widget.international.AppTextView;
import com.dorvevo.musicstrip.widget.international.ViewUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Page ids used by showFragment and kept in mCurrentPage; any other value leaves every page
     * hidden.
     */
    private static final int HTZM_COLOR = 1;
    private static final int HTZM_MODE = 2;
    private static final int RHYTHM = 3;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.device_layout)
    FrameLayout mDeviceLayout;
    @BindView(R.id.title_tv)
    AppTextView mTitleTv;
    @BindView(R.id.tips_btn)
    ImageButton mTipsBtn;
    @BindView(R.id.menu_rg)
    RadioGroup mMenuRg;
    @BindView(R.id.switch_btn)
    CheckBox mSwitchBtn;

    /**
     * Starts at HTZM_COLOR, the page onCreate shows first; it is reset to this value whenever the
     * activity is created again.
     */
    private int mCurrentPage = HTZM_COLOR;
    /**
     * Time in ms of the press that armed the exit prompt. At 0, the first back press always arms
     * the prompt, because the current time minus 0 is far above 2000.
     */
    private long mLastClickTime = 0;
    /**
     * Overwritten by each DeviceTypeEvent.
     */
    private int mDeviceType = DeviceType.HTZM.getIndex();
    // True while the switch shows the strip's own report, so the listener sends nothing back.
    private boolean mSwitchFromStrip = false;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Binding must come before initView and showFragment, which use the bound views; register
        // pairs with unregister in onDestroy.
        ButterKnife.bind(this);
        EventAgent.register(this);
        initView();
        showFragment(mCurrentPage);
        showDeviceFragment();
        // The overridden initBleLocationSuccess below is where BleService gets started, so the
        // service is not started directly from here.
        initBleAndLocation();
    }

    private void initView() {
        // Ids other than the three tab buttons are ignored, so the shown page stays as it was.
        mMenuRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.color_btn:
                        showFragment(HTZM_COLOR);
                        break;
                    case R.id.mode_btn:
                        showFragment(HTZM_MODE);
                        break;
                    case R.id.rhythm_btn:
                        showFragment(RHYTHM);
                        break;
                }
            }
        });

        mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSwitchFromStrip) {
                    return;
                }
                // Every toggle clears BleService.isMusic and posts the switch event. Switching off
                // first posts stop events to every rhythm source.
                BleService.isMusic = false;
                if (!isChecked) {
                    EventAgent.post(new PhoneMicFragment.StopPhoneMicroEvent());
                    EventAgent.post(new DeviceMicFragment.StopDeviceMicEvent());
                    EventAgent.post(new SportsFragment.StopSportsEvent());
                    EventAgent.post(new LocalMusicService.StopPlayLocalMusicEvent());
                    EventAgent.post(new SpotifyMusicService.StopPlaySpotifyMusicEvent());
                }
                EventAgent.post(new BleService.SwitchEvent(isChecked));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here means events posted after the screen is gone no longer reach these
        // handlers.
        EventAgent.unregister(this);
        stopBleService();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screens opened from this activity for a page (Spotify's sign-in) answer here: the
        // result is handed on to every page, nested ones included.
        handOnResult(getSupportFragmentManager(), requestCode, resultCode, data);
    }

    /**
     * Depth first: each fragment gets the result, then every fragment in its child manager gets
     * it, and so on down. Hidden tab pages receive it too, because the fragment list holds added
     * pages whether shown or not.
     */
    private void handOnResult(FragmentManager fragmentManager, int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
            handOnResult(fragment.getChildFragmentManager(), requestCode, resultCode, data);
        }
    }

    @Override
    public void initBleLocationSuccess() {
        super.initBleLocationSuccess();
        CLog.i(TAG, "initBleLocationSuccess");
        startBleService();
    }

    /**
     * Uses the application context, so the start request does not depend on this activity's
     * window.
     */
    private void startBleService() {
        CLog.i(TAG, "startBleService");
        // From Android 8 (O) on, startForegroundService is used, which obliges the service to call
        // startForeground soon after starting; older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getApplicationContext().startForegroundService(new Intent(this, BleService.class));
        } else {
            getApplicationContext().startService(new Intent(this, BleService.class));
        }
    }

    private void stopBleService() {
        CLog.i(TAG, "stopBleService");
        // The service is stopped only when it is found running, so a screen closed before setup
        // succeeded makes no stop call.
        if (ServiceUtils.isServiceRunning(getApplicationContext(), BleService.class.getName())) {
            CLog.i(TAG, "stopBleService");
            getApplicationContext().stopService(new Intent(this, BleService.class));
        }
    }

    private void showDeviceFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A screen made anew from saved state (turning the phone) has its device list back already.
        if (fragmentManager.findFragmentByTag(DeviceFragment.class.getSimpleName()) != null) {
            return;
        }
        // Added with the class simple name as its tag, which is exactly what the check above looks
        // up.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment deviceFragment = new DeviceFragment();

        transaction.add(R.id.device_layout, deviceFragment, DeviceFragment.class.getSimpleName());
        // Allowing state loss lets the commit run after state was saved without throwing, at the
        // cost that the change may be missing if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides every existing page, then adds the requested one on its first visit or shows it
     * afterwards. Pages are kept alive while hidden, so their state survives tab changes. Example:
     * going from colour to mode the first time hides colour and adds mode; going back hides mode
     * and shows colour.
     */
    private void showFragment(int type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Lookups are by the class simple name, which is also the tag each page is added with, so
        // a page restored after recreation is found and shown rather than added twice.
        Fragment colorFragment = fragmentManager.findFragmentByTag(HTZMColorFragment.class.getSimpleName());
        Fragment modeFragment = fragmentManager.findFragmentByTag(HTZMModeFragment.class.getSimpleName());
        Fragment rhythmFragment = fragmentManager.findFragmentByTag(RhythmFragment.class.getSimpleName());

        if (modeFragment != null) {
            transaction.hide(modeFragment);
        }
        if (colorFragment != null) {
            transaction.hide(colorFragment);
        }
        if (rhythmFragment != null) {
            transaction.hide(rhythmFragment);
        }

        switch (type) {
            case HTZM_COLOR:
                if (colorFragment == null) {
                    colorFragment = new HTZMColorFragment();
                    transaction.add(R.id.content_layout, colorFragment, HTZMColorFragment.class.getSimpleName());
                } else {
                    transaction.show(colorFragment);
                }
                // Set only for the three known ids.
                mCurrentPage = type;
                break;
            case HTZM_MODE:
                if (modeFragment == null) {
                    modeFragment = new HTZMModeFragment();
                    transaction.add(R.id.content_layout, modeFragment, HTZMModeFragment.class.getSimpleName());
                } else {
                    transaction.show(modeFragment);
                }
                mCurrentPage = type;
                break;
            case RHYTHM:
                if (rhythmFragment == null) {
                    rhythmFragment = new RhythmFragment();
                    transaction.add(R.id.content_layout, rhythmFragment, RhythmFragment.class.getSimpleName());
                } else {
                    transaction.show(rhythmFragment);
                }
                mCurrentPage = type;
                break;
        }
        // Hide and show or add go in one commit, so two pages are not visible together.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the drawer if it is open. Otherwise a second press within 2000 ms is
        // needed to finish; returning true consumes the key so super does not close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (mDrawerLayout.isDrawerOpen(mDeviceLayout)) {
                mDrawerLayout.closeDrawer(Gravity.START);
                return true;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Example: a press at 10000 ms arms the prompt and toasts. A press at 11500 gives 1500
            // ≤ 2000 and finishes; a press at 12500 instead gives 2500 > 2000, re-arms the prompt
            // and toasts again.
            if (currentTimeMillis - mLastClickTime > 2000) {
                mLastClickTime = currentTimeMillis;
                MusicStrip.toastSafe(MusicStrip.getInstance().string(R.string.click_one_more_time_and_exit_strs));
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showTitle(int resId) {
        mTitleTv.setTextById(resId);
    }

    public void showHideTipBtn(boolean show) {
        mTipsBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public ImageButton getTipsBtn() {
        return mTipsBtn;
    }

    public void goToSetting() {
        SetActivity.startActivity(this);
    }

    /**
     * The open state is read from the drawer holding mDeviceLayout; opening and closing act on the
     * START edge.
     */
    public void showHideDevicePage() {
        if (mDrawerLayout.isDrawerOpen(mDeviceLayout)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    @OnClick({R.id.menu_btn, R.id.set_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.menu_btn:
                showHideDevicePage();
                break;
            case R.id.set_btn:
                goToSetting();
                break;
        }
    }

    /**
     * Reapplies text through the whole content tree after a language change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeLanguageEvent event) {
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
    }

    /**
     * setChecked calls the listener synchronously when the state changes. The raised flag makes
     * the listener return early, so a state reported by the strip does not post SwitchEvent back
     * or stop the rhythm sources.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BleService.SetSwitchEvent event) {
        mSwitchFromStrip = true;
        mSwitchBtn.setChecked(event.isFlag());
        mSwitchFromStrip = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BleService.DeviceTypeEvent event) {
        mDeviceType = event.getDeviceType();
    }
}
