package com.dorvevo.musicstrip.utils.record.visualizer.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bars over the FFT bins: one bar for every {@code divisions}-th bin, its height the bin's level
 * in decibels. The bars hang from the top edge when {@code top} is set, else they rise from the
 * bottom.
 */
public class BarGraphRenderer extends Renderer {
    private final int mDivisions;
    private final Paint mPaint;
    private final boolean mTop;

    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        mDivisions = divisions;
        mPaint = paint;
        mTop = top;
    }

    @Override
    public void render(Canvas canvas, byte[] fft, Rect rect) {
        int bins = fft.length / 2;
        for (int k = 1; k < bins; k += mDivisions) {
            int re = fft[2 * k], im = fft[2 * k + 1];
            int magnitude = re * re + im * im;
            // 10 * log10 of the squared magnitude: 0 for silence, about 45 for a full-scale bin.
            float db = magnitude > 0 ? (float) (10 * Math.log10(magnitude)) : 0;
            float height = rect.height() * db / 45f;
            float x = rect.left + rect.width() * k / (float) bins;
            if (mTop) {
                canvas.drawLine(x, rect.top, x, rect.top + height, mPaint);
            } else {
                canvas.drawLine(x, rect.bottom, x, rect.bottom - height, mPaint);
            }
        }
    }
}
