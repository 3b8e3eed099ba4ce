/*
 * Runs the sports mode: a checkbox turns on a ShakeColorCreator and an animated image, and each
 * shake color is posted on EventBus as a BleService.ColorEvent. The detector is built in onCreate
 * from the activity captured in onAttach, so attach must come before create. StopSportsEvent turns
 * the mode off from outside without re-entering the checkbox callback.
 */
package com.dorvevo.musicstrip.rhythm;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvevo.infrastructure.commom.logger.CLog;
import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.base.BaseFragment;
import com.dorvevo.musicstrip.device.BleService;
import com.dorvevo.musicstrip.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SportsFragment extends BaseFragment implements ShakeColorCreator.OnShakeListener, CompoundButton.OnCheckedChangeListener {
    MainActivity mMainActivity;
    @BindView(R.id.switch_cb)
    CheckBox mCb;
    @BindView(R.id.sport_iv)
    ImageView mSportIv;
    Unbinder unbinder;
    /**
     * Taken from the image's drawable in onViewCreated; that drawable must be an
     * AnimationDrawable, or the cast throws.
     */
    AnimationDrawable mAnimation;
    private static final String TAG = "SportsFragment";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mMainActivity = ((MainActivity) getActivity());
        EventAgent.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventAgent.unregister(this);
        stopShake();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initShake();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sport_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAnimation = (AnimationDrawable) mSportIv.getDrawable();
        mCb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Created once per fragment instance and reused across view recreations; startShake and
     * stopShake register and unregister this fragment as its listener.
     */
    ShakeColorCreator mShakeDetector;

    private void initShake() {
        mShakeDetector = new ShakeColorCreator(mMainActivity);
    }

    private void startShake() {
        mAnimation.start();
        if (null != mShakeDetector) {
            mShakeDetector.registerOnShakeListener(this);
            try {
                // start also throws UnsupportedOperationException when the sensor service is
                // absent or registration is refused.
                mShakeDetector.start();
            } catch (UnsupportedOperationException e) {
                // No accelerometer to be had: the switch goes back off.
                CLog.i(TAG, "startShake>>>" + e);
                stopShake();
                // Unchecking here fires onCheckedChanged(false), which calls stopShake a second
                // time.
                mCb.setChecked(false);
            }
        }
    }

    private void stopShake() {
        mAnimation.stop();
        if (null != mShakeDetector) {
            mShakeDetector.unregisterOnShakeListener(this);
            mShakeDetector.stop();
        }
    }

    @Override
    public void onShakeColorCreated(int red, int green, int blue) {
        CLog.i(TAG, "onShakeColorCreated>>>red>>>" + red + ">>>green>>>" + green + ">>>blue>>>" + blue);
        // Each shake that passes the threshold sends one color event; nothing here limits the rate
        // beyond the detector's 100 ms interval.
        EventBus.getDefault().post(new BleService.ColorEvent(red, green, blue));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            startShake();
        } else {
            stopShake();
        }
    }

    public static class StopSportsEvent {
    }

    /**
     * Delivered on the main thread; it does nothing while the view is unbound, because mCb is then
     * null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StopSportsEvent event) {

        if (null != mCb) {
            // With the listener detached, the box is reset without a callback; the shake ends here.
            mCb.setOnCheckedChangeListener(null);
            mCb.setChecked(false);
            mCb.setOnCheckedChangeListener(this);
            stopShake();
        }
    }
}
