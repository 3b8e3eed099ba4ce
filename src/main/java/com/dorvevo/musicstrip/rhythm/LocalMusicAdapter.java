/*
 * Shows LocalMusicService tracks as rows with title, artist and album art loaded by Glide, and
 * highlights at most one row. setSelected stores an index and redraws the list. getView then
 * colors that row's text and shows its flag, and resets both on every other row, because rows are
 * recycled.
 */
package com.dorvevo.musicstrip.rhythm;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.adapter.BaseAdapter;

/**
 * Lists the tracks LocalMusicService finds; the playing row is highlighted.
 */
public class LocalMusicAdapter extends BaseAdapter<LocalMusicService.MusicItem> {
    /**
     * -1 means no row is highlighted.
     */
    private int mIndex = -1;

    public LocalMusicAdapter(Context context) {
        super(context);
    }

    /**
     * An index outside the list, such as -1, leaves every row plain.
     */
    public void setSelected(int index) {
        this.mIndex = index;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return mIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row keeps its holder in its tag, so the view lookups run only once per
        // inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.local_music_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LocalMusicService.MusicItem item = getItem(position);
        viewHolder.musicNameTv.setText(item.title);
        viewHolder.musicAuthorTv.setText(item.artist);
        // The album art, or the placeholder while it loads or when the track has none.
        Uri albumArt = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), item.albumId);
        Glide.with(getContext())
                .load(albumArt.toString())
                .placeholder(R.drawable.ic_music_default_image_)
                .crossFade(1000)
                .into(viewHolder.musicImg);
        // Both branches set the colors and the flag, because a recycled row may still show the
        // highlight from the position it held before.
        if (mIndex == position) {
            viewHolder.musicNameTv.setTextColor(MusicStrip.getInstance().color(R.color.color_00ffff));
            viewHolder.musicAuthorTv.setTextColor(MusicStrip.getInstance().color(R.color.color_00ffff));
            viewHolder.flagImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.musicNameTv.setTextColor(MusicStrip.getInstance().color(R.color.color_ffffff));
            viewHolder.musicAuthorTv.setTextColor(MusicStrip.getInstance().color(R.color.color_cabfe9));
            // INVISIBLE rather than GONE keeps the flag's space, so highlighted and plain rows are
            // laid out alike.
            viewHolder.flagImg.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Row holder shared with SpotifyMusicAdapter and HistoryMusicAdapter.
     */
    static class ViewHolder {
        @BindView(R.id.music_img)
        ImageView musicImg;
        @BindView(R.id.music_name_tv)
        TextView musicNameTv;
        @BindView(R.id.music_author_tv)
        TextView musicAuthorTv;
        @BindView(R.id.flag_img)
        ImageView flagImg;

        /**
         * Fills the four annotated fields from view; a missing id or wrong view type fails here.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
