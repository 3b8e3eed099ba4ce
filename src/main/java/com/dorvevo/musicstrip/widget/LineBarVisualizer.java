package com.dorvevo.musicstrip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorvevo.musicstrip.R;

/**
 * A row of BARS vertical lines rising from the bottom, each the loudest bin of its slice of the
 * latest FFT frame (Visualizer's byte layout) in decibels.
 */
public class LineBarVisualizer extends View {
    private static final int BARS = 32;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] mFft;

    public LineBarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(context.getResources().getColor(R.color.color_00ffff));
    }

    public void updateView(byte[] fft) {
        mFft = fft;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFft == null) {
            return;
        }
        int bins = mFft.length / 2;
        float step = getWidth() / (float) BARS;
        mPaint.setStrokeWidth(step / 2);
        for (int bar = 0; bar < BARS; bar++) {
            double max = 0;
            for (int k = Math.max(1, bar * bins / BARS); k < (bar + 1) * bins / BARS; k++) {
                max = Math.max(max, Math.hypot(mFft[2 * k], mFft[2 * k + 1]));
            }
            // Decibels over the weakest level: 0 for silence, full height at a magnitude of 128.
            double level = max > 1 ? Math.min(1, 20 * Math.log10(max) / 42) : 0;
            float x = step * bar + step / 2;
            canvas.drawLine(x, getHeight(), x, getHeight() - (float) (getHeight() * level), mPaint);
        }
    }
}
