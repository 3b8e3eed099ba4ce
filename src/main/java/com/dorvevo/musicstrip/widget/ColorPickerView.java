/*
 * Turns touches into colours on a hue wheel with a white fade on top. onSizeChanged derives the
 * wheel radius and builds both gradient shaders around the view centre. onTouchEvent pulls the
 * touch onto the wheel, stores the marker offset and the colour, redraws and reports. onDraw
 * paints the wheel, then the marker at the stored offset from the centre. Until a size gives a
 * positive radius, touches are refused.
 */
package com.dorvevo.musicstrip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel: the angle gives the hue, the distance from the centre the saturation (white in
 * the middle). Touching or dragging moves the marker circle and reports the colour under it.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int rgb);
    }

    private final Paint mHuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener mListener;
    /**
     * Look of the marker circle: 0 a white ring, any other value a dot filled with the colour.
     */
    private int mCornorCircleType;
    /**
     * Wheel radius in pixels, set by onSizeChanged; zero or less means the view is too small to
     * pick from.
     */
    private float mRadius;
    /**
     * The marker is kept as an offset from the view centre, never farther than mRadius, not as
     * absolute coordinates.
     */
    private float mMarkX;
    private float mMarkY;
    /**
     * Starts white, which matches the marker's starting place at the centre, where saturation is
     * 0.
     */
    private int mColor = Color.WHITE;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scales with screen density; the marker radius (two widths) and the margin around the
        // wheel (three widths) both follow from it.
        mMarkPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setCornorCircleType(int type) {
        mCornorCircleType = type;
        invalidate();
    }

    public void setColorChangeListenr(OnColorChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The three-width margin keeps the marker ring inside the view at the rim; e.g. a 300x400
        // view at density 2 has a stroke of 8 and a radius of 150 - 24 = 126.
        mRadius = Math.min(w, h) / 2f - mMarkPaint.getStrokeWidth() * 3;
        if (mRadius <= 0) {
            return;
        }
        // Red at both ends closes the circle without a seam; with null positions the seven colours
        // are spread evenly, 60 degrees apart, matching the hue angle onTouchEvent computes.
        int[] hues = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
        mHuePaint.setShader(new SweepGradient(w / 2f, h / 2f, hues, null));
        // Opaque white at the centre fading to clear at the rim, drawn over the hues, matches the
        // saturation onTouchEvent computes as distance / mRadius.
        mWhitePaint.setShader(new RadialGradient(w / 2f, h / 2f, mRadius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, mRadius, mHuePaint);
        canvas.drawCircle(cx, cy, mRadius, mWhitePaint);
        float markRadius = mMarkPaint.getStrokeWidth() * 2;
        // The filled dot is drawn only for a non-zero type; the white ring below is drawn in both
        // cases and outlines the dot.
        if (mCornorCircleType != 0) {
            mMarkPaint.setStyle(Paint.Style.FILL);
            mMarkPaint.setColor(mColor);
            canvas.drawCircle(cx + mMarkX, cy + mMarkY, markRadius, mMarkPaint);
        }
        // The paint is shared with the dot, so style and colour must be set again before the ring.
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx + mMarkX, cy + mMarkY, markRadius, mMarkPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no positive radius there is no wheel to map onto, and distance / mRadius below
        // could not give a saturation.
        if (mRadius <= 0) {
            return false;
        }
        // The wheel keeps the drag, so a scrolling parent does not take it.
        getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float distance = (float) Math.hypot(dx, dy);
        // A touch outside the wheel is moved along its ray onto the rim, keeping its hue at full
        // saturation; e.g. with mRadius 100 a touch at (200, 0) becomes (100, 0).
        if (distance > mRadius) {
            dx = dx * mRadius / distance;
            dy = dy * mRadius / distance;
            distance = mRadius;
        }
        // atan2 gives -180..180 degrees, with y pointing down; adding 360 and taking the remainder
        // gives 0..360, e.g. straight up, -90, becomes 270.
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        mColor = Color.HSVToColor(new float[]{hue, distance / mRadius, 1f});
        mMarkX = dx;
        mMarkY = dy;
        invalidate();
        // The listener is told on each touch event that reaches here, during the drag as well as
        // at its end.
        if (mListener != null) {
            mListener.onColorChanged(mColor);
        }
        // Returning true keeps the later move and up events of the gesture coming to this view.
        return true;
    }
}
