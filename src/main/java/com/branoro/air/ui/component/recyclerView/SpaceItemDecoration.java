/*
 * Splits the gap between columns so that every column gives up the same width, and adds a top gap
 * to every row but the first; it assumes each item takes exactly one span.
 */
package com.branoro.air.ui.component.recyclerView;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts an even space between the items of a grid, none on its outer edges.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacePx;
    private final int spanCount;

    public SpaceItemDecoration(int spacePx, int spanCount) {
        this.spacePx = spacePx;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // For example, with spacePx 30 and spanCount 3, column 0 gets left 0 and right 20, column
        // 1 gets 10 and 10, and column 2 gets 20 and 0. Each column gives up 20, and each gap
        // between neighbours comes to 30.
        outRect.left = column * spacePx / spanCount;
        outRect.right = spacePx - (column + 1) * spacePx / spanCount;
        // The first spanCount positions form the top row, which gets no top gap.
        if (position >= spanCount) {
            outRect.top = spacePx;
        }
    }
}
