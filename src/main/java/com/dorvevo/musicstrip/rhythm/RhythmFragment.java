/*
 * Hosts the rhythm pages in a ViewPager under a sliding tab strip, and passes its own hidden and
 * shown changes on to every child fragment.
 */
package com.dorvevo.musicstrip.rhythm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.adapter.FragmentAdapter;
import com.dorvevo.musicstrip.base.BaseFragment;
import com.dorvevo.musicstrip.widget.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class RhythmFragment extends BaseFragment {
    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rhythm_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tab titles are taken by position from R.array.rhythm_title, so adding or moving a page
        // here needs the same change in that array.
        List<Fragment> mFragmentList = new ArrayList<>();
        //本地音乐
        mFragmentList.add(new LocalMusicFragment());
        // HTZM 麦克风
        mFragmentList.add(new HTZMMicFragment());
        // 运动模式
        mFragmentList.add(new SportsFragment());
        // 手机麦克风、设备麦克风、Spotify
        mFragmentList.add(new PhoneMicFragment());
        mFragmentList.add(new DeviceMicFragment());
        mFragmentList.add(new SpotifyMusicFragment());

        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
        // Setting the limit to the page count (six) keeps every page's view alive while swiping.
        // As a result, PhoneMicFragment's onDestroyView does not stop recording just because the
        // user moved to another tab.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());

        mTabLayout.setArrayId(R.array.rhythm_title);
        mTabLayout.setViewPager(mViewPager, getResources().getStringArray(R.array.rhythm_title));

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MainActivity shows and hides only this fragment: its pages claim the title bar again.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            // Each child receives the same flag this fragment got; children are not filtered by
            // page or visibility.
            fragment.onHiddenChanged(hidden);
        }
    }


}
