/*
 * RecyclerView adapter for a row of colour swatches, built on BaseRecycleAdapter. Each bind paints
 * the inner view with the item's colour and the item's own background black when it sits at the
 * click index, so the outer view shows as a frame. Taps and long presses are routed to the
 * listeners held by the base class. ColorItem and ColorItems are Serializable so that the row can
 * be written with Java serialization.
 */
package com.dorvevo.musicstrip.color;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorvevo.infrastructure.commom.adapter.BaseRecycleAdapter;
import com.dorvevo.infrastructure.commom.recyclerview.IViewHolder;
import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of colour swatches. The swatch at the click index is framed; -1 frames none.
 */
public class ColorAdapter extends BaseRecycleAdapter<ColorAdapter.ColorItem> {

    int mClickIndex = -1;

    public void setClickIndex(int index) {
        // Rebinds every row, because both the previously framed swatch and the newly framed one
        // need repainting.
        mClickIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public IViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.color_item, viewGroup, false);
        // An empty anonymous subclass; the swatch view is looked up again on each bind.
        return new IViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull IViewHolder holder, int i) {
        ColorItem data = getDataSet().get(i);
        holder.itemView.findViewById(R.id.color_item_view).setBackgroundColor(data.color);
        // Black from the app's colour resources marks the selection, and transparent hides the
        // frame on every other row.
        holder.itemView.setBackgroundColor(mClickIndex == i ? MusicStrip.getInstance().color(R.color.color_000000) : Color.TRANSPARENT);
        // The listener captures the position i and the item as they were at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(i, data, v);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick(i, data, v);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public static class ColorItem implements Serializable {
        /**
         * A fixed serialVersionUID keeps files written earlier readable as long as the fields stay
         * compatible.
         */
        private static final long serialVersionUID = 1L;
        public int color;

        public ColorItem(int color) {
            this.color = color;
        }
    }

    /**
     * The custom row as it is cached; the list is copied so a later change of the row does not
     * reach a write in progress.
     */
    public static class ColorItems implements Serializable {
        private static final long serialVersionUID = 1L;
        public List<ColorItem> colorItems;

        public ColorItems(List<ColorItem> colorItems) {
            // A null argument makes the ArrayList copy throw NullPointerException.
            this.colorItems = new ArrayList<>(colorItems);
        }
    }
}
