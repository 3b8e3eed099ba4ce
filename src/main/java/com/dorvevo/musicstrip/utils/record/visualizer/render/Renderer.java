package com.dorvevo.musicstrip.utils.record.visualizer.render;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws one FFT frame (Visualizer's byte layout) into the given area of a VisualizerView.
 */
public abstract class Renderer {
    public abstract void render(Canvas canvas, byte[] fft, Rect rect);
}
