/*
 * Sets a LocalMusicAdapter row holder's four view fields from its row view when constructed, and
 * sets them back to null on unbind. The binding keeps the holder only until unbind, which can
 * succeed once.
 */
package com.dorvevo.musicstrip.rhythm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;

/**
 * Fills the shared row holder's view fields by id. Each lookup is required, so a missing view or a
 * wrong type fails on construction.
 */
public class LocalMusicAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder until unbind nulls it, which is how a second unbind is caught.
   */
  private LocalMusicAdapter.ViewHolder target;

  public LocalMusicAdapter$ViewHolder_ViewBinding(LocalMusicAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.musicImg = Utils.findRequiredViewAsType(source, R.id.music_img, "field 'musicImg'", ImageView.class);
    target.musicNameTv = Utils.findRequiredViewAsType(source, R.id.music_name_tv, "field 'musicNameTv'", TextView.class);
    target.musicAuthorTv = Utils.findRequiredViewAsType(source, R.id.music_author_tv, "field 'musicAuthorTv'", TextView.class);
    target.flagImg = Utils.findRequiredViewAsType(source, R.id.flag_img, "field 'flagImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    LocalMusicAdapter.ViewHolder target = this.target;
    // A second call finds the target null and throws, so each binding is cleared once at most.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the holder's references to the row's views.
    target.musicImg = null;
    target.musicNameTv = null;
    target.musicAuthorTv = null;
    target.flagImg = null;
  }
}
