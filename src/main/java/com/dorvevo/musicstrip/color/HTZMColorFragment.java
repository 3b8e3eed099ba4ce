/*
 * Lets the user set one static colour and a brightness for the strip, and keep a row of saved
 * custom colours. Picking a colour from the wheel, a fixed swatch or a custom swatch stops every
 * music, mic and sports mode by event, then posts a ColorEvent with the RGB parts. The seek bar
 * does the same with a BrightEvent. Custom colours live in mCustomAdapter: they are read from the
 * cache on a worker thread when the view is created, and the whole list is rewritten after each
 * add or delete. The fragment must be attached before setTipsBtn runs, because that method uses
 * the activity stored in onAttach.
 */
package com.dorvevo.musicstrip.color;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorvevo.infrastructure.commom.cache.CacheManager;
import com.dorvevo.infrastructure.commom.logger.CLog;
import com.dorvevo.infrastructure.commom.recyclerview.OnItemClickListener;
import com.dorvevo.infrastructure.commom.recyclerview.OnItemLongClickListener;
import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.base.BaseFragment;
import com.dorvevo.musicstrip.base.TipsDialog;
import com.dorvevo.musicstrip.device.BleService;
import com.dorvevo.musicstrip.device.DeviceType;
import com.dorvevo.musicstrip.main.MainActivity;
import com.dorvevo.musicstrip.rhythm.DeviceMicFragment;
import com.dorvevo.musicstrip.rhythm.LocalMusicService;
import com.dorvevo.musicstrip.rhythm.PhoneMicFragment;
import com.dorvevo.musicstrip.rhythm.SportsFragment;
import com.dorvevo.musicstrip.rhythm.SpotifyMusicService;
import com.dorvevo.musicstrip.rhythm.VibratorUtil;
import com.dorvevo.musicstrip.set.DelayActivity;
import com.dorvevo.musicstrip.widget.ColorPickerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HTZMColorFragment extends BaseFragment implements ColorDialog.ColorListener,
        ColorPickerView.OnColorChangedListener{
    private static final String TAG = HTZMColorFragment.class.getSimpleName();

    /**
     * Preference key holding the level the last drag ended on; it is read with 255 as the fallback
     * when nothing is saved.
     */
    private static final String BRIGHT = "HTZM_BRIGHTNESS";
    /**
     * Cache key under which the whole custom colour list is written as one ColorItems object.
     */
    private static final String CUSTOM_COLOR = "HTZM_CUSTOM_COLOR";
    @BindView(R.id.night_cb)
    CheckBox mNightCb;
    @BindView(R.id.color_view)
    ColorPickerView mColorView;
    @BindView(R.id.custom_r_v)
    RecyclerView mCustomRV;
    @BindView(R.id.common_r_v)
    RecyclerView mCommonRV;
    @BindView(R.id.seek_bar)
    SeekBar mSeekBar;
    @BindView(R.id.clock_ib)
    ImageButton mClockIb;
    /**
     * Last colour sent to the strip, split into 0–255 parts. The add button seeds ColorDialog with
     * it, so before any pick the dialog opens at 127, 127, 127.
     */
    int mRed = 127;
    int mGreen = 127;
    int mBlue = 127;

    /**
     * The saved level at start, then updated only when a drag ends, never by setProgress calls
     * such as night mode's 30, so unchecking night mode returns to the last level.
     */
    int mBrightProgress;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    ColorAdapter mCommonAdapter;
    ColorAdapter mCustomAdapter;

    MainActivity mMainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered from attach to detach, so DeviceTypeEvent replies are delivered to onEvent
        // while the fragment is attached.
        EventAgent.register(this);
        // The cast requires the host to be MainActivity; setTipsBtn depends on this reference.
        this.mMainActivity = (MainActivity)getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventAgent.unregister(this);
        this.mMainActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the BLE service for the connected device type on every resume. The answer arrives
        // in onEvent(DeviceTypeEvent) and decides whether the clock button shows.
        EventAgent.post(new BleService.GetDeviceTypeEvent());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title and tips button belong to the activity, so they are set again each time this
        // fragment becomes visible.
        if (!hidden){
            setTipsBtn();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htzm_color_fragment,null);
        // Fills the @BindView fields; they remain set until unbinder.unbind() in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTipsBtn();

        mColorView.setCornorCircleType(0);
        mColorView.setColorChangeListenr(this);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                BleService.isMusic = false;
                EventAgent.post(new PhoneMicFragment.StopPhoneMicroEvent());
                EventAgent.post(new DeviceMicFragment.StopDeviceMicEvent());
                EventAgent.post(new SportsFragment.StopSportsEvent());
                EventAgent.post(new LocalMusicService.StopPlayLocalMusicEvent());
                EventAgent.post(new SpotifyMusicService.StopPlaySpotifyMusicEvent());
                EventAgent.post(new BleService.BrightEvent(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only a finished drag is stored. For example, dragging to 200 saves 200, and 200
                // becomes the level night mode returns to.
                mBrightProgress = seekBar.getProgress();
                MusicStrip.getInstance().savePreference(BRIGHT, seekBar.getProgress());
            }
        });

        // With nothing saved the bar starts at 255. If this differs from the bar's current value,
        // setProgress fires onProgressChanged, so the stored level is sent to the device as the
        // view is created.
        int progress = MusicStrip.getInstance().readInt(BRIGHT, 255);
        mBrightProgress = progress;
        mSeekBar.setProgress(progress);

        // Night mode dims to a fixed level; unchecking restores the last user brightness
        mNightCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // For example, checking sends BrightEvent(30) but leaves mBrightProgress, say
                    // 200, unchanged; unchecking sets 200 again and sends it.
                    mSeekBar.setProgress(30);
                }else {
                    mSeekBar.setProgress(mBrightProgress);
                }
            }
        });

        LinearLayoutManager commonLayoutManager = new LinearLayoutManager(getActivity());
        mCommonRV.setLayoutManager(commonLayoutManager);
        // Both colour rows use a horizontal linear layout.
        commonLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mCommonAdapter = new ColorAdapter();
        mCommonAdapter.addData(new ColorAdapter.ColorItem(MusicStrip.getInstance().color(R.color.color_ffffff)));
        mCommonAdapter.addData(new ColorAdapter.ColorItem(MusicStrip.getInstance().color(R.color.color_e60012)));
        mCommonAdapter.addData(new ColorAdapter.ColorItem(MusicStrip.getInstance().color(R.color.color_f8b500)));
        mCommonAdapter.addData(new ColorAdapter.ColorItem(MusicStrip.getInstance().color(R.color.color_fff100)));
        mCommonAdapter.addData(new ColorAdapter.ColorItem(MusicStrip.getInstance().color(R.color.color_009944)));
        mCommonAdapter.addData(new ColorAdapter.ColorItem(MusicStrip.getInstance().color(R.color.color_0068b7)));
        mCommonAdapter.addData(new ColorAdapter.ColorItem(MusicStrip.getInstance().color(R.color.color_1d2088)));
        mCommonAdapter.addData(new ColorAdapter.ColorItem(MusicStrip.getInstance().color(R.color.color_9c0183)));
        mCommonRV.setAdapter(mCommonAdapter);
        mCommonAdapter.notifyDataSetChanged();

        // A tap highlights the tapped swatch through setClickIndex, then sends its colour through
        // switchColor.
        mCommonAdapter.setOnItemClickListener(new OnItemClickListener<ColorAdapter.ColorItem>() {
            @Override
            public void onItemClick(int position, ColorAdapter.ColorItem data, View view) {
                mCommonAdapter.setClickIndex(position);
                switchColor(data.color);
            }
        });

        LinearLayoutManager customeLayoutManager = new LinearLayoutManager(getActivity());
        mCustomRV.setLayoutManager(customeLayoutManager);
        customeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Starts empty. Saved colours are filled in when the background load below finishes, and
        // new ones are added by onColorChoose.
        mCustomAdapter = new ColorAdapter();

        mCustomRV.setAdapter(mCustomAdapter);
        mCustomAdapter.notifyDataSetChanged();
        mCustomAdapter.setOnItemClickListener(new OnItemClickListener<ColorAdapter.ColorItem>() {
            @Override
            public void onItemClick(int position, ColorAdapter.ColorItem data, View view) {
                mCustomAdapter.setClickIndex(position);
                switchColor(data.color);
            }
        });

        mCustomAdapter.setOnItemLongClickListener(new OnItemLongClickListener<ColorAdapter.ColorItem>() {
            @Override
            public void onItemLongClick(int position, ColorAdapter.ColorItem data, View view) {
                // A long press vibrates for 500 ms and asks for confirmation. Only the listener
                // handed to the dialog deletes, using the position captured when the item was
                // pressed.
                VibratorUtil.Vibrate(getActivity(), 500L);
                showTipsDialog(R.string.sure_to_delete, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCustomColor(position);
                    }
                });
            }
        });

        // Load saved custom colors off the UI thread
        MusicStrip.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                ColorAdapter.ColorItems colorItems = (ColorAdapter.ColorItems) CacheManager.readObject(CUSTOM_COLOR);
                // Nothing is saved before the first custom colour.
                final List<ColorAdapter.ColorItem> colorItemList = colorItems == null ? null : colorItems.colorItems;
                // The cache read runs on the executor, and the adapter is changed only inside
                // MusicStrip.post. The loaded list replaces whatever the row holds instead of
                // being appended.
                if (colorItemList != null && colorItemList.size() > 0){
                    MusicStrip.post(new Runnable() {
                        @Override
                        public void run() {
                            mCustomAdapter.removeAll();
                            mCustomAdapter.addData(colorItemList);
                            mCustomAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    private void setTipsBtn(){
        // Needs mMainActivity from onAttach. The tips button listener is replaced on each call, so
        // the button shows this fragment's delete tip.
        mMainActivity.showTitle(R.string.color_title_strs);
        mMainActivity.showHideTipBtn(true);
        mMainActivity.getTipsBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsDialog.showDialog(mMainActivity, R.string.delete_custom_color);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Removes the entry, refreshes the row and rewrites the remaining list; deleting the last
     * colour saves an empty list.
     */
    private void deleteCustomColor(int position){
        mCustomAdapter.remove(position);
        mCustomAdapter.notifyDataSetChanged();
        saveCustomColors();
    }

    private void saveCustomColors(){
        // Serialises the adapter's list on the executor thread. getDataSet is called when the task
        // runs, so the list is written as it stands at that moment.
        MusicStrip.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                List<ColorAdapter.ColorItem> items = mCustomAdapter.getDataSet();
                ColorAdapter.ColorItems colorItems = new ColorAdapter.ColorItems(items);
                CacheManager.writeObject(colorItems, CUSTOM_COLOR);
            }
        });
    }

    @Override
    public void onColorChoose(int color) {
        // Called back by ColorDialog. The new colour is appended to the end of the custom row and
        // the full list is saved; the colour is not sent to the strip.
        mCustomAdapter.addData(new ColorAdapter.ColorItem(color));
        mCustomAdapter.notifyDataSetChanged();

        saveCustomColors();
    }

    @Override
    public void onColorChanged(final int rgb) {
        EventAgent.post(new PhoneMicFragment.StopPhoneMicroEvent());
        EventAgent.post(new DeviceMicFragment.StopDeviceMicEvent());
        EventAgent.post(new SportsFragment.StopSportsEvent());
        EventAgent.post(new LocalMusicService.StopPlayLocalMusicEvent());
        EventAgent.post(new SpotifyMusicService.StopPlaySpotifyMusicEvent());

        mRed = Color.red(rgb);
        mGreen = Color.green(rgb);
        mBlue = Color.blue(rgb);

        CLog.i(TAG, "" + mRed + ">>>>" + mGreen + ">>>>" + mBlue);
        BleService.isMusic = false;

        // ColorEvent goes straight through the default EventBus, while the stop events go through
        // EventAgent.
        EventBus.getDefault().post(new BleService.ColorEvent(mRed, mGreen, mBlue));
    }

    /**
     * Swatch taps follow the same steps as the wheel: stop all rhythm modes, store the parts for
     * the add dialog, clear isMusic, then send the colour.
     */
    private void switchColor(int color){
        EventAgent.post(new PhoneMicFragment.StopPhoneMicroEvent());
        EventAgent.post(new DeviceMicFragment.StopDeviceMicEvent());
        EventAgent.post(new SportsFragment.StopSportsEvent());
        EventAgent.post(new LocalMusicService.StopPlayLocalMusicEvent());
        EventAgent.post(new SpotifyMusicService.StopPlaySpotifyMusicEvent());

        mRed = Color.red(color);
        mGreen = Color.green(color);
        mBlue = Color.blue(color);

        CLog.i(TAG, "" + mRed + ">>>>" + mGreen + ">>>>" + mBlue);
        BleService.isMusic = false;

        EventBus.getDefault().post(new BleService.ColorEvent(mRed, mGreen, mBlue));
    }

    @OnClick({R.id.clock_ib, R.id.add_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clock_ib:
                DelayActivity.startActivity(getActivity());
                break;
            case R.id.add_btn:
                // Color.rgb rebuilds an opaque colour from the stored parts, so the dialog opens
                // at the last colour sent.
                ColorDialog.showDialog(getActivity(), Color.rgb(mRed, mGreen, mBlue), this);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BleService.DeviceTypeEvent deviceTypeEvent){
        // Only CRGB and COOL_STRIP_MIC devices show the clock button that opens DelayActivity;
        // every other type hides it.
        if (deviceTypeEvent.getDeviceType() == DeviceType.CRGB.getIndex() ||
                deviceTypeEvent.getDeviceType() == DeviceType.COOL_STRIP_MIC.getIndex()){
            mClockIb.setVisibility(View.VISIBLE);
        }else {
            mClockIb.setVisibility(View.GONE);
        }
    }

    public static class ExitColorEvent{}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitColorEvent exitColorEvent){

    }
}
