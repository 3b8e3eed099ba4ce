/*
 * Lists Spotify ListItem entries as rows of title, subtitle and cover art, with one row marked as
 * selected. The fragment sets the selected position through setSelected, which redraws all visible
 * rows. getView then paints that row in the highlight color and shows its flag. Rows are recycled
 * through the holder kept in the view tag. Each bind starts an image request whose answer updates
 * the row only if the row still shows the same item.
 */
package com.dorvevo.musicstrip.rhythm;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.ErrorCallback;
import com.spotify.protocol.types.Image;
import com.spotify.protocol.types.ListItem;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class SpotifyMusicAdapter extends BaseAdapter<ListItem> {

    /**
     * -1 matches no position, since positions start at 0, so no row is highlighted until
     * setSelected is called.
     */
    private int mIndex = -1;

    public SpotifyMusicAdapter(Context context) {
        super(context);
    }

    public SpotifyMusicAdapter(Context context, List<ListItem> data) {
        super(context, data);
    }

    public void setSelected(int index) {
        this.mIndex = index;
        // Redraws the rows so that the old highlight is cleared and the new one is drawn.
        notifyDataSetChanged();
    }

    public int getSelected() {
        return mIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final LocalMusicAdapter.ViewHolder viewHolder;

        // A fresh row gets a holder stored in its tag, and a recycled row reuses that holder, so
        // the view lookups run once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.local_music_item, null);

            viewHolder = new LocalMusicAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocalMusicAdapter.ViewHolder) convertView.getTag();
        }

        ListItem listItem = getItem(position);

        viewHolder.musicNameTv.setText(listItem.title);
        viewHolder.musicAuthorTv.setText(listItem.subtitle);
        // Cover art is requested asynchronously on every bind through the service's static
        // app-remote field, so the result can arrive after getView has returned, when the row may
        // show another item: the row keeps the item it shows, and only its own cover is drawn.
        viewHolder.musicImg.setTag(R.id.music_img, listItem);
        SpotifyMusicService.mSpotifyAppRemote.getImagesApi().getImage(listItem.imageUri, Image.Dimension.LARGE)
                .setResultCallback(new CallResult.ResultCallback<Bitmap>() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        if (viewHolder.musicImg.getTag(R.id.music_img) != listItem) {
                            return;
                        }

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Glide is given PNG bytes, so the bitmap is encoded first; the quality
                        // value of 100 is ignored for this lossless format.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                        Glide.with(getContext()).load(baos.toByteArray())
                                .placeholder(R.drawable.ic_music_default_image_)
                                .crossFade(1000)
                                .into(viewHolder.musicImg);

                        viewHolder.musicImg.setImageBitmap(bitmap);
                    }
                })
                .setErrorCallback(new ErrorCallback() {
                    @Override
                    public void onError(Throwable throwable) {

                    }
                });

        // Every branch sets both text colors and the flag, because a recycled row may still carry
        // the highlight of the item it showed before.
        if (mIndex == position) {
            viewHolder.musicAuthorTv.setTextColor(
                    MusicStrip.getInstance().color(R.color.color_00ffff)
            );
            viewHolder.musicNameTv.setTextColor(
                    MusicStrip.getInstance().color(R.color.color_00ffff)
            );
            viewHolder.flagImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.musicNameTv.setTextColor(
                    MusicStrip.getInstance().color(android.R.color.white)
            );
            viewHolder.musicAuthorTv.setTextColor(
                    MusicStrip.getInstance().color(R.color.color_cabfe9)
            );
            viewHolder.flagImg.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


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
         * ButterKnife fills the four annotated fields through
         * SpotifyMusicAdapter$ViewHolder_ViewBinding, which throws if a view is missing.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
