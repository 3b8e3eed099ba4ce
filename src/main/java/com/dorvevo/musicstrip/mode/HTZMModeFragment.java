/*
 * Builds the mode screen: a tab strip over a pager of five sub fragments, each listing one family
 * of light modes, plus one speed seek bar shared by all of them. loadSubFragments runs once the
 * view exists. It turns each family into a list of ModeData that pairs a string resource with the
 * list LightAUtils.getMode returns for a mode number, and hands each list to
 * HTZModeSubFragment.newInstance. Moving the seek bar stores the position and posts a SpeedEvent
 * through EventAgent. The host must be MainActivity, whose title and tip button are set whenever
 * this fragment's view is created or the fragment is shown.
 */
package com.dorvevo.musicstrip.mode;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.adapter.FragmentAdapter;
import com.dorvevo.musicstrip.base.BaseFragment;
import com.dorvevo.musicstrip.main.MainActivity;
import com.dorvevo.musicstrip.utils.LightAUtils;
import com.dorvevo.musicstrip.widget.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class HTZMModeFragment extends BaseFragment {


    /**
     * Preference key for the seek bar position; it is read back with a default of 127 when nothing
     * is stored.
     */
    private static String SPEED = "HTZM_SPEED";
    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.seek_bar)
    SeekBar mSeekBar;
    Unbinder unbinder;
    MainActivity mMainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not MainActivity; setTipsBtn depends
        // on this reference, which is cleared again on detach.
        mMainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mMainActivity = null;
    }

    /**
     * With show/hide transactions onViewCreated does not run again, so the title is reapplied here
     * each time the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setTipsBtn();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htzm_mode_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the title first and then the pages; loadSubFragments needs the views bound in
        // onCreateView.
        setTipsBtn();
        loadSubFragments();
    }

    private void setTipsBtn() {
        mMainActivity.showTitle(R.string.mode_title_strs);
        mMainActivity.showHideTipBtn(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views so they are not used after the view is gone; a second unbind
        // would throw.
        unbinder.unbind();
    }

    private void loadSubFragments() {
        // Read before the listener is attached and applied at the end, so the restored speed goes
        // through the same save-and-post path as a user change.
        int progress = MusicStrip.getInstance().readInt(SPEED, 127);
        List<Fragment> list = new ArrayList<>();

        // Each family is a list of ModeData built from consecutive mode numbers: flash uses 1 to
        // 7, breathing 8 to 14, burst 15 to 21, shade 22 to 29, and cool 30 to 40 plus 0xF0. Pages
        // appear in the order the lists are added.
        ArrayList<HTZMModeAdapter.ModeData> flashMode = new ArrayList<>();
        flashMode.add(new HTZMModeAdapter
                .ModeData(R.string.flash_mode_blue, LightAUtils.getMode(1)));
        flashMode.add(new HTZMModeAdapter
                .ModeData(R.string.flash_mode_green, LightAUtils.getMode(2)));
        flashMode.add(new HTZMModeAdapter
                .ModeData(R.string.flash_mode_red, LightAUtils.getMode(3)));
        flashMode.add(new HTZMModeAdapter
                .ModeData(R.string.flash_mode_cyan, LightAUtils.getMode(4)));
        flashMode.add(new HTZMModeAdapter
                .ModeData(R.string.flash_mode_purple, LightAUtils.getMode(5)));
        flashMode.add(new HTZMModeAdapter
                .ModeData(R.string.flash_mode_yellow, LightAUtils.getMode(6)));
        flashMode.add(new HTZMModeAdapter
                .ModeData(R.string.flash_mode_white, LightAUtils.getMode(7)));
        Fragment flash = HTZModeSubFragment.newInstance(flashMode);
        list.add(flash);

        ArrayList<HTZMModeAdapter.ModeData> breathingMode = new ArrayList<>();
        breathingMode.add(new HTZMModeAdapter
                .ModeData(R.string.breath_mode_blue, LightAUtils.getMode(8)));
        breathingMode.add(new HTZMModeAdapter
                .ModeData(R.string.breath_mode_green, LightAUtils.getMode(9)));
        breathingMode.add(new HTZMModeAdapter
                .ModeData(R.string.breath_mode_red, LightAUtils.getMode(10)));
        breathingMode.add(new HTZMModeAdapter
                .ModeData(R.string.breath_mode_cyan, LightAUtils.getMode(11)));
        breathingMode.add(new HTZMModeAdapter
                .ModeData(R.string.breath_mode_purple, LightAUtils.getMode(12)));
        breathingMode.add(new HTZMModeAdapter
                .ModeData(R.string.breath_mode_yellow, LightAUtils.getMode(13)));
        breathingMode.add(new HTZMModeAdapter
                .ModeData(R.string.breath_mode_white, LightAUtils.getMode(14)));
        Fragment breathing = HTZModeSubFragment.newInstance(breathingMode);
        list.add(breathing);

        ArrayList<HTZMModeAdapter.ModeData> burstMode = new ArrayList<>();
        burstMode.add(new HTZMModeAdapter
                .ModeData(R.string.burst_mode_blue, LightAUtils.getMode(15)));
        burstMode.add(new HTZMModeAdapter
                .ModeData(R.string.burst_mode_green, LightAUtils.getMode(16)));
        burstMode.add(new HTZMModeAdapter
                .ModeData(R.string.burst_mode_red, LightAUtils.getMode(17)));
        burstMode.add(new HTZMModeAdapter
                .ModeData(R.string.burst_mode_cyan, LightAUtils.getMode(18)));
        burstMode.add(new HTZMModeAdapter
                .ModeData(R.string.burst_mode_purple, LightAUtils.getMode(19)));
        burstMode.add(new HTZMModeAdapter
                .ModeData(R.string.burst_mode_yellow, LightAUtils.getMode(20)));
        burstMode.add(new HTZMModeAdapter
                .ModeData(R.string.burst_mode_white, LightAUtils.getMode(21)));
        Fragment burst = HTZModeSubFragment.newInstance(burstMode);
        list.add(burst);

        ArrayList<HTZMModeAdapter.ModeData> shadeMode = new ArrayList<>();
        shadeMode.add(new HTZMModeAdapter
                .ModeData(R.string.shade_mode_rbr, LightAUtils.getMode(22)));
        shadeMode.add(new HTZMModeAdapter
                .ModeData(R.string.shade_mode_wvw, LightAUtils.getMode(23)));
        shadeMode.add(new HTZMModeAdapter
                .ModeData(R.string.shade_mode_gvg, LightAUtils.getMode(24)));
        shadeMode.add(new HTZMModeAdapter
                .ModeData(R.string.shade_mode_byb, LightAUtils.getMode(25)));
        shadeMode.add(new HTZMModeAdapter
                .ModeData(R.string.shade_mode_rcr, LightAUtils.getMode(26)));
        shadeMode.add(new HTZMModeAdapter
                .ModeData(R.string.shade_mode_ycy, LightAUtils.getMode(27)));
        shadeMode.add(new HTZMModeAdapter
                .ModeData(R.string.shade_mode_vcv, LightAUtils.getMode(28)));
        shadeMode.add(new HTZMModeAdapter
                .ModeData(R.string.shade_mode_vyv, LightAUtils.getMode(29)));
        Fragment shade = HTZModeSubFragment.newInstance(shadeMode);
        list.add(shade);

        ArrayList<HTZMModeAdapter.ModeData> coolMode = new ArrayList<>();
        coolMode.add(new HTZMModeAdapter
                .ModeData(R.string.cool_mode_1, LightAUtils.getMode(30)));
        coolMode.add(new HTZMModeAdapter
                .ModeData(R.string.cool_mode_2, LightAUtils.getMode(31)));
        coolMode.add(new HTZMModeAdapter
                .ModeData(R.string.cool_mode_3, LightAUtils.getMode(32)));
        coolMode.add(new HTZMModeAdapter
                .ModeData(R.string.cool_mode_4, LightAUtils.getMode(33)));
        coolMode.add(new HTZMModeAdapter
                .ModeData(R.string.cool_mode_5, LightAUtils.getMode(34)));
        coolMode.add(new HTZMModeAdapter
                .ModeData(R.string.cool_mode_6, LightAUtils.getMode(35)));
        coolMode.add(new HTZMModeAdapter
                .ModeData(R.string.cool_mode_7, LightAUtils.getMode(36)));
        coolMode.add(new HTZMModeAdapter
                .ModeData(R.string.cool_mode_8, LightAUtils.getMode(37)));
        coolMode.add(new HTZMModeAdapter
                .ModeData(R.string.cool_mode_9, LightAUtils.getMode(38)));
        coolMode.add(new HTZMModeAdapter
                .ModeData(R.string.cool_mode_10, LightAUtils.getMode(39)));
        coolMode.add(new HTZMModeAdapter
                .ModeData(R.string.cool_mode_11, LightAUtils.getMode(40)));
        // The automatic entry uses mode number 0xF0 instead of continuing the 30 to 40 sequence.
        coolMode.add(new HTZMModeAdapter
                .ModeData(R.string.cool_mode_auto, LightAUtils.getMode(0xF0)));
        Fragment cool = HTZModeSubFragment.newInstance(coolMode);
        list.add(cool);


        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), list);
        mViewPager.setAdapter(adapter);
        // With a limit equal to the page count, 5, every sub fragment stays created while swiping,
        // so each grid keeps its highlighted item.
        mViewPager.setOffscreenPageLimit(list.size());

        // Tab titles come from the default_new_mode_type array and are matched to pages by index,
        // so the array's order must follow the order of list.
        mTabLayout.setArrayId(R.array.default_new_mode_type);
        mTabLayout.setViewPager(mViewPager, getResources().getStringArray(R.array.default_new_mode_type));

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change is saved, whether it comes from the user or from setProgress, so
                // the stored value is the last position shown.
                MusicStrip.getInstance().savePreference(SPEED, progress);
                // Speed is inverted: progress 200 posts 55 and the default 127 posts 128, so
                // moving the bar up lowers the value sent.
                EventAgent.post(new SpeedEvent(255 - progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // setProgress fires onProgressChanged only when the value differs from the bar's current
        // one; if the stored value already matches, no SpeedEvent is posted on load.
        mSeekBar.setProgress(progress);
    }

    /**
     * Event posted on each seek bar change; value is 255 minus the progress.
     */
    public static class SpeedEvent {
        public SpeedEvent(int value) {
            this.value = value;
        }

        public int value;

    }
}
