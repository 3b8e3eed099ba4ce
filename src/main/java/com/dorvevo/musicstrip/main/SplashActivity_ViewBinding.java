/*
 * Binds SplashActivity's GIF view. The constructor finds it under the given root, or under the
 * decor view in the one-argument form, and throws if it is absent. unbind nulls the field once and
 * throws on any later call.
 */
package com.dorvevo.musicstrip.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevo.musicstrip.R;

import pl.droidsonroids.gif.GifImageView;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mGifIv = Utils.findRequiredViewAsType(source, R.id.gif_iv, "field 'mGifIv'", GifImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGifIv = null;
  }
}
