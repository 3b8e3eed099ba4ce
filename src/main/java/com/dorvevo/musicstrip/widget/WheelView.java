/*
 * Holds a copy of the items and a selected index that setSeletion clamps into the list. onDraw
 * lays the items out one row height apart around the centre row. onTouchEvent turns the drag
 * distance since touch down into a change of index from the one held at touch down. onMeasure asks
 * for 2 * mOffset + 1 rows of height.
 */
package com.dorvevo.musicstrip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the selected item sits in the middle, its neighbours above and below.
 * Dragging up or down moves the selection one item per row height; lifting the finger on a new
 * item reports it. setSeletion moves the wheel without reporting.
 */
public class WheelView extends View {

    public interface OnWheelViewListener {
        void onSelected(int position, String item);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Twice the 18sp text size, fixed at construction; drag steps, the centre band and the wanted
     * height all use it.
     */
    private final float mItemHeight;
    private List<String> mItems = new ArrayList<>();
    /**
     * Items shown on each side of the selection when the layout leaves the height to the wheel.
     */
    private int mOffset;
    /**
     * setSeletion keeps it in 0..size-1; with an empty list it is clamped to 0 all the same.
     */
    private int mSelection;
    /**
     * Every move is measured from the index and y at touch down, not from the previous event, so
     * rounding errors do not add up.
     */
    private int mDownSelection;
    private float mDownY;
    private OnWheelViewListener mListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = mPaint.getTextSize() * 2;
    }

    public void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
    }

    public void setItems(List<String> items) {
        // The copy keeps later changes to the caller's list out of the wheel; the old selection is
        // clamped again, so a shorter list moves it to its last item.
        mItems = new ArrayList<>(items);
        setSeletion(mSelection);
    }

    public void setSeletion(int position) {
        mSelection = Math.max(0, Math.min(mItems.size() - 1, position));
        invalidate();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize takes the wanted height unless the spec fixes it or caps it lower; e.g.
        // offset 2 with a 36 px row asks for 5 * 36 = 180 px.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * (2 * mOffset + 1)), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        mPaint.setColor(0xFFAAAAAA);
        // Two grey lines one row apart frame the centre row where the selection sits.
        canvas.drawLine(0, middle - mItemHeight / 2, getWidth(), middle - mItemHeight / 2, mPaint);
        canvas.drawLine(0, middle + mItemHeight / 2, getWidth(), middle + mItemHeight / 2, mPaint);
        for (int i = 0; i < mItems.size(); i++) {
            // Item i is drawn (i - mSelection) rows from the centre; e.g. with selection 3, item 1
            // is two rows above it.
            float y = middle + (i - mSelection) * mItemHeight;
            // Items more than one row past either edge are skipped; the one-row margin keeps
            // partly visible text drawn.
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            mPaint.setColor(i == mSelection ? 0xFF333333 : 0xFFAAAAAA);
            // Shifting by half of ascent plus descent (ascent is negative) centres the glyphs
            // vertically on y.
            canvas.drawText(mItems.get(i), getWidth() / 2f, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                mDownY = event.getY();
                mDownSelection = mSelection;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Dragging down shows earlier items, hence the minus; e.g. a 36 px row dragged 80
                // px down from 5 gives 5 - round(2.22) = 3, clamped by setSeletion.
                setSeletion(mDownSelection - Math.round((event.getY() - mDownY) / mItemHeight));
                // A drag that comes back to its start index reports nothing.
                if (event.getAction() == MotionEvent.ACTION_UP && mSelection != mDownSelection && mListener != null) {
                    mListener.onSelected(mSelection, mItems.get(mSelection));
                }
                break;
        }
        // Every action is claimed, so the whole gesture stays with the wheel.
        return true;
    }
}
