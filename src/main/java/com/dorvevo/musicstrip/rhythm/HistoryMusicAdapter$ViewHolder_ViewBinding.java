/*
 * Fills the four view fields of HistoryMusicAdapter.ViewHolder from a row view and nulls them
 * again on unbind, throwing when an id is missing or has another type. It runs from that holder's
 * constructor through ButterKnife.bind.
 */
package com.dorvevo.musicstrip.rhythm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;

public class HistoryMusicAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HistoryMusicAdapter.ViewHolder target;

  public HistoryMusicAdapter$ViewHolder_ViewBinding(HistoryMusicAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.musicImg = Utils.findRequiredViewAsType(source, R.id.music_img, "field 'musicImg'", ImageView.class);
    target.musicNameTv = Utils.findRequiredViewAsType(source, R.id.music_name_tv, "field 'musicNameTv'", TextView.class);
    target.musicAuthorTv = Utils.findRequiredViewAsType(source, R.id.music_author_tv, "field 'musicAuthorTv'", TextView.class);
    target.flagImg = Utils.findRequiredViewAsType(source, R.id.flag_img, "field 'flagImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    HistoryMusicAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw rather than repeat the work.
    this.target = null;

    target.musicImg = null;
    target.musicNameTv = null;
    target.musicAuthorTv = null;
    target.flagImg = null;
  }
}
