/*
 * Sets cell insets so that every grid column keeps the same width and no space sits on the outer
 * edges. The left inset grows with the column index while the right inset shrinks, so the right
 * inset of one cell plus the left inset of its neighbour always add up to columnSpace. Only cells
 * after the first row get a top inset.
 */
package com.dorvevo.infrastructure.commom.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的间距：行与行之间rowSpace，列与列之间columnSpace，四周不留边，每列宽度相同
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mRowSpace;
    private final int mColumnSpace;

    public GridSpaceItemDecoration(int spanCount, int rowSpace, int columnSpace) {
        mSpanCount = spanCount;
        mRowSpace = rowSpace;
        mColumnSpace = columnSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount;
        // 每个item分到的左右间距之和都是 columnSpace * (spanCount - 1) / spanCount
        outRect.left = column * mColumnSpace / mSpanCount;
        outRect.right = mColumnSpace - (column + 1) * mColumnSpace / mSpanCount;
        // Row membership comes from position alone, which assumes every item takes exactly one
        // span.
        outRect.top = position >= mSpanCount ? mRowSpace : 0;
    }
}
