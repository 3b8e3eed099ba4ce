/*
 * Shows a grid of mode entries, one item per ModeData, and highlights at most one of them. The
 * owner sets a click listener on the base adapter. Each bind attaches a click handler to the
 * item's content layout that reports the position and the ModeData. The owner answers by calling
 * setSelectedIndex, which redraws every item so only the chosen one keeps the selected background.
 * ModeData is Parcelable so that lists of it can travel in a fragment's argument Bundle.
 */
package com.dorvevo.musicstrip.mode;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvevo.infrastructure.commom.adapter.BaseRecycleAdapter;
import com.dorvevo.infrastructure.commom.recyclerview.IViewHolder;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.widget.international.AppTextView;

import java.util.List;

public class HTZMModeAdapter extends BaseRecycleAdapter<HTZMModeAdapter.ModeData> {

    /**
     * Position of the highlighted item; -1 matches no position, so nothing is highlighted until
     * the first selection.
     */
    int mIndex = -1;

    /**
     * Redraws the whole list rather than only the changed item, so the previously highlighted item
     * also gets its default background back.
     */
    public void setSelectedIndex(int index) {
        mIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public IViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.htzm_mode_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IViewHolder iViewHolder, int i) {
        ModeData data = getDataSet().get(i);
        ViewHolder holder = (ViewHolder) iViewHolder;
        // The handler captures the position and data of this bind; a recycled holder gets a fresh
        // handler on its next bind.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(i, data, holder.contentLayout);
                }
            }
        });
        // The background is set in both branches, so a recycled holder never keeps a stale
        // highlight.
        if (mIndex == i)
            holder.tv.setBackgroundResource(R.drawable.ic_mode_item_bg_selected);
        else
            holder.tv.setBackgroundResource(R.drawable.ic_mode_item_default);
        // id holds a string resource id, so the label comes from resources rather than from
        // modeData.
        holder.tv.setTextById(data.id);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }


    static class ViewHolder extends IViewHolder {
        @BindView(R.id.tv)
        AppTextView tv;
        @BindView(R.id.content_layout)
        RelativeLayout contentLayout;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class ModeData implements Parcelable {
        public List<String> modeData;
        public int id;

        public ModeData(int id, List<String> data) {
            this.modeData = data;
            this.id = id;
        }

        /**
         * Reads the fields in the order writeToParcel writes them, int first and then the string
         * list; changing one order without the other corrupts the restored object.
         */
        public ModeData(Parcel in) {
            id = in.readInt();
            modeData = in.createStringArrayList();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeStringList(modeData);
        }

        /**
         * Parcel and Bundle use this to rebuild ModeData when a sub fragment reads its arguments.
         */
        public static final Parcelable.Creator<ModeData> CREATOR = new Parcelable
                .Creator<ModeData>() {
            @Override
            public ModeData createFromParcel(Parcel in) {
                return new ModeData(in);
            }

            @Override
            public ModeData[] newArray(int size) {
                return new ModeData[size];
            }
        };
    }
}
