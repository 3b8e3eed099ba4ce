/*
 * Backs a list of LocalMusicService.MusicItem rows, each showing title, artist and a circular
 * album cover loaded by Glide, with at most one row highlighted. setSelected stores the
 * highlighted position and redraws the list, and getView reads that position when it fills each
 * row.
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

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class HistoryMusicAdapter extends BaseAdapter<LocalMusicService.MusicItem> {
    /**
     * Position of the highlighted row; -1 matches no position, so nothing is highlighted until
     * setSelected is called.
     */
    private int mIndex = -1;

    public HistoryMusicAdapter(Context context) {
        super(context);
    }

    public HistoryMusicAdapter(Context context, List<LocalMusicService.MusicItem> list) {
        super(context, list);
    }

    public void setSelected(int index) {
        this.mIndex = index;
        // Redraws every visible row, since both the old and the new highlighted row have to
        // change.
        notifyDataSetChanged();
    }

    public int getSelected() {
        return mIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows hold a LocalMusicAdapter.ViewHolder, so history_music_item must contain every view
        // that holder looks up; the tag lets a recycled row skip the lookup.
        LocalMusicAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.history_music_item, null);
            viewHolder = new LocalMusicAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocalMusicAdapter.ViewHolder) convertView.getTag();
        }
        LocalMusicService.MusicItem item = getItem(position);
        viewHolder.musicNameTv.setText(item.title);
        viewHolder.musicAuthorTv.setText(item.artist);
        Glide.with(getContext())
                .load(getAlbumArtUri(item.albumId).toString())
                .placeholder(R.drawable.ic_music_default_image_)
                .bitmapTransform(new CropCircleTransformation(getContext()))
                .crossFade(1000)
                .into(viewHolder.musicImg);
        // Both branches set the colours and the flag visibility, because a recycled row may still
        // carry the highlight of the row it showed before.
        if (mIndex == position) {
            viewHolder.musicAuthorTv.setTextColor(MusicStrip.getInstance().color(R.color.color_00c4ff));
            viewHolder.musicNameTv.setTextColor(MusicStrip.getInstance().color(R.color.color_00c4ff));
            viewHolder.flagImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.musicNameTv.setTextColor(MusicStrip.getInstance().color(R.color.color_000000));
            viewHolder.musicAuthorTv.setTextColor(MusicStrip.getInstance().color(R.color.color_333333));
            viewHolder.flagImg.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private Uri getAlbumArtUri(long album_id) {
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        return ContentUris.withAppendedId(sArtworkUri, album_id);
    }

    /**
     * Binds the four row views through ButterKnife in its constructor, filling them from
     * music_img, music_name_tv, music_author_tv and flag_img.
     */
    static
    class ViewHolder {
        @BindView(R.id.music_img)
        ImageView musicImg;
        @BindView(R.id.music_name_tv)
        TextView musicNameTv;
        @BindView(R.id.music_author_tv)
        TextView musicAuthorTv;
        @BindView(R.id.flag_img)
        ImageView flagImg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
