/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), whose decoder is native
 * Android code: shows the GIF's first frame as a bitmap and keeps the loop count and running state.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable implements Animatable {

    private int mLoopCount;
    private boolean mRunning;

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    /**
     * @param loopCount 播放次数，0为无限循环
     */
    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    @Override
    public void start() {
        mRunning = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        mRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }
}
