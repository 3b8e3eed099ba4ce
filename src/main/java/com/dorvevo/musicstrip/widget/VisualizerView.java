/*
 * Keeps only the latest FFT frame. Each draw passes it with the full view bounds to every renderer
 * in the order added, so later renderers paint over earlier ones. Nothing is drawn before the
 * first frame arrives.
 */
package com.dorvevo.musicstrip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dorvevo.musicstrip.utils.record.visualizer.render.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the latest FFT frame through each renderer added to it.
 */
public class VisualizerView extends View {
    private final List<Renderer> mRenderers = new ArrayList<>();
    private final Rect mRect = new Rect();
    private byte[] mFft;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRenderer(Renderer renderer) {
        mRenderers.add(renderer);
    }

    public void updateVisualizerFFT(byte[] fft) {
        mFft = fft;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFft == null) {
            return;
        }
        // The shared Rect is reset on each draw, so a resized view is covered whole.
        mRect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : mRenderers) {
            renderer.render(canvas, mFft, mRect);
        }
    }
}
