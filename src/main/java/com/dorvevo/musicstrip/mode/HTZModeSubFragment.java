/*
 * Shows one family of light modes as a three column grid and reports the chosen mode to the rest
 * of the app. The parent creates it with newInstance, which puts the ModeData list in the
 * arguments Bundle. onCreate reads the list back, and onViewCreated builds the grid and its
 * HTZMModeAdapter from it. A tap highlights the item, posts EventAgent events that stop the
 * microphone, sports and music features and exit color mode, and finally posts a ModeDataEvent
 * with the tapped ModeData.
 */
package com.dorvevo.musicstrip.mode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvevo.infrastructure.commom.recyclerview.GridSpaceItemDecoration;
import com.dorvevo.infrastructure.commom.recyclerview.OnItemClickListener;
import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.base.BaseFragment;
import com.dorvevo.musicstrip.color.HTZMColorFragment;
import com.dorvevo.musicstrip.device.BleService;
import com.dorvevo.musicstrip.rhythm.DeviceMicFragment;
import com.dorvevo.musicstrip.rhythm.LocalMusicService;
import com.dorvevo.musicstrip.rhythm.PhoneMicFragment;
import com.dorvevo.musicstrip.rhythm.SportsFragment;
import com.dorvevo.musicstrip.rhythm.SpotifyMusicService;

import java.util.ArrayList;
import java.util.List;

public class HTZModeSubFragment extends BaseFragment {
    /**
     * Bundle key for the ModeData list; newInstance writes under it and onCreate reads from it.
     */
    private static final String DEFAULT_DATA_LIST = "HTZModeSubFragment_DATA_LIST";
    @BindView(R.id.mode_rv)
    RecyclerView mRv;
    Unbinder unbinder;
    List<HTZMModeAdapter.ModeData> mData;
    HTZMModeAdapter mAdapter;

    public static Fragment newInstance(ArrayList<HTZMModeAdapter.ModeData> data) {
        Fragment fragment = new HTZModeSubFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(DEFAULT_DATA_LIST, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments or without the key, mData stays null.
        if (getArguments() != null && getArguments().containsKey(DEFAULT_DATA_LIST)) {
            mData = getArguments().getParcelableArrayList(DEFAULT_DATA_LIST);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htzm_sub_mode_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Three columns; the span count passed to the spacing decoration below matches it.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
        mRv.setLayoutManager(manager);
        // The same dimension is used as both the horizontal and the vertical gap between cells.
        int len = MusicStrip.getInstance().dimen(R.dimen.dp_x40);
        GridSpaceItemDecoration decoration = new GridSpaceItemDecoration(3, len, len);
        mRv.addItemDecoration(decoration);
        mAdapter = new HTZMModeAdapter();
        mAdapter.addData(mData);
        manager.setOrientation(RecyclerView.VERTICAL);
        mAdapter.setOnItemClickListener(new OnItemClickListener<HTZMModeAdapter.ModeData>() {
            @Override
            public void onItemClick(int position, HTZMModeAdapter.ModeData data, View view) {
                // Highlights the tapped item; each page has its own adapter, so other pages keep
                // their own selection.
                mAdapter.setSelectedIndex(position);
                // The static flag is cleared before any event is posted.
                BleService.isMusic = false;
                EventAgent.post(new PhoneMicFragment.StopPhoneMicroEvent());
                EventAgent.post(new DeviceMicFragment.StopDeviceMicEvent());
                EventAgent.post(new SportsFragment.StopSportsEvent());
                EventAgent.post(new LocalMusicService.StopPlayLocalMusicEvent());
                EventAgent.post(new SpotifyMusicService.StopPlaySpotifyMusicEvent());
                EventAgent.post(new HTZMColorFragment.ExitColorEvent());
                // Posted last, after every stop and exit event, so it follows them in posting
                // order.
                EventAgent.post(new ModeDataEvent(data));
            }
        });
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public static class ModeDataEvent {
        public HTZMModeAdapter.ModeData data;

        public ModeDataEvent(HTZMModeAdapter.ModeData data) {
            this.data = data;
        }
    }
}
